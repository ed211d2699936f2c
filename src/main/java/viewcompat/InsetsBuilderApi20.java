/*
 * The empty base of the API-level insets builder chain.
 */
package viewcompat;

public class InsetsBuilderApi20 {
}
