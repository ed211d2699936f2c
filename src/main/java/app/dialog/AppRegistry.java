/*
 * Keeps one AppHolder in a mutable static field, created at class load.
 */
package app.dialog;

public final class AppRegistry {
    public static AppHolder instance = new AppHolder();
}
