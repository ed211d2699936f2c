// Stand-in for AndroidX's obfuscated null-accepting check (androidx.activity.f_2): it accepts any value, null too.
package androidx.activity;

public final class f_2 {
    public static void f(Object value) {
    }
}
