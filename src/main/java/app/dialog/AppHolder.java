package app.dialog;

public final class AppHolder {
    public static final Object lock = new Object();
}
