package font;

// What selectClosestMatch reads weight and italic from: kind 0 a FontFileInfo, else a FontEntry.
public final class StyleExtractor {
    public final int kind;

    public StyleExtractor(int kind) {
        this.kind = kind;
    }
}
