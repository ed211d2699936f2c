/*
 * A marker interface with no methods.
 */
package app.task;

public interface MenuItemClickListener {
}
