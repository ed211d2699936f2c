/*
 * Keeps the content URI, its ClipDescription and the link URI as plain fields, the same three
 * values that InputContentApi25 passes to InputContentInfo.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

// The input content before API 25, where InputContentInfo is missing.
public final class InputContentBase {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public InputContentBase(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
