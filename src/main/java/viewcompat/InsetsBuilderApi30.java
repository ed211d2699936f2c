/*
 * The empty top of the insets builder chain, extending the API 29 one.
 */
package viewcompat;

public class InsetsBuilderApi30 extends InsetsBuilderApi29 {
}
