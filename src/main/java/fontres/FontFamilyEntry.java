/*
 * A font family as the array of its FontEntry members.
 */
package fontres;

public final class FontFamilyEntry {
    public final FontEntry[] entries;

    public FontFamilyEntry(FontEntry[] entries) {
        this.entries = entries;
    }
}
