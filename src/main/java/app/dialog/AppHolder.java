/*
 * An empty final class; AppRegistry keeps one shared instance of it.
 */
package app.dialog;

public final class AppHolder {
}
