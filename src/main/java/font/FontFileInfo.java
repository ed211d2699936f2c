/*
 * Holds a font file's URI with the weight and italic flag used to choose among styles.
 */
package font;

import android.net.Uri;

public final class FontFileInfo {
    public final Uri uri;
    public final int weight;
    public final boolean italic;

    public FontFileInfo(Uri uri, int weight, boolean italic) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
    }
}
