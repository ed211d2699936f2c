/*
 * The mutable state of one download and its mapping to a row of the downloads table.
 */
package model;

import android.content.ContentValues;

public final class DownloadEntry {
    public int id;
    public String url;
    public String title;
    public boolean downloaded;
    public byte status;
    public long soFarBytes;
    public long totalBytes;
    public String errorMessage;
    public String etag;
    public String displayName;
    public int partCount;

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setSoFarBytes(long soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * The keys are the downloads table's column names, which differ from some field names:
     * soFarBytes goes to sofar, totalBytes to total, errorMessage to error and partCount to
     * connections. downloaded goes in as a Boolean, which SQLite stores as 1 or 0.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("url", url);
        cv.put("title", title);
        cv.put("downloaded", downloaded);
        cv.put("status", status);
        cv.put("sofar", soFarBytes);
        cv.put("total", totalBytes);
        cv.put("error", errorMessage);
        cv.put("etag", etag);
        cv.put("display_name", displayName);
        cv.put("connections", partCount);
        return cv;
    }
}
