/*
 * An empty level of the insets builder chain, extending the API 20 one.
 */
package viewcompat;

public class InsetsBuilderApi29 extends InsetsBuilderApi20 {
}
