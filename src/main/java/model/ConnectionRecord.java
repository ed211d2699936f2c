/*
 * One ranged part of a download: the download id, the part index, and the part's start, current
 * and end byte offsets.
 */
package model;

import android.content.ContentValues;

public final class ConnectionRecord {
    public int id;
    public int index;
    public long startOffset;
    public long currentOffset;
    public long endOffset;

    public ContentValues toContentValues() {
        // The keys match the connections table's columns, so the values can be inserted there as
        // they are.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("connection_index", index);
        cv.put("start_offset", startOffset);
        cv.put("current_offset", currentOffset);
        cv.put("end_offset", endOffset);
        return cv;
    }
}
