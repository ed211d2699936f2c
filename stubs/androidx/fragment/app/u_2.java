// Stand-in for AndroidX's obfuscated font-selector tag (androidx.fragment.app.u_2): 0 reads FontFileInfo, else FontEntry.
package androidx.fragment.app;

public final class u_2 {
    public final int a;

    public u_2(int a) {
        this.a = a;
    }
}
