/*
 * A marker interface with no methods.
 */
package listeners;

public interface StatusListener {
}
