/*
 * Read access to a content transfer's clip, flags, source and wrapped ContentInfo.
 */
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentPayload {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getWrappedInfo();
}
