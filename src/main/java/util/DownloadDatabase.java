/*
 * Storage operations for download entries and their connection records: finding, saving, inserting
 * and deleting by id, updating status, size, progress and timestamps, and recording errors.
 */
package util;

import model.ConnectionRecord;
import model.DownloadEntry;

import java.util.ArrayList;

public interface DownloadDatabase {
    /**
     * Returns a raw ArrayList, so the compiler does not check its element type.
     */
    ArrayList findConnections(int id);

    void deleteLoadRecord(int id);

    DownloadEntry findEntryById(int id);

    void saveEntry(DownloadEntry entry);

    void insertConnection(ConnectionRecord data);

    void deleteById(int id);

    void clear();

    void updateRecordStatus(int id, long size, String localPath, String url);

    void updateStatusColumn(int id, int status);

    void updateTimestampOnly(int id, long startTime);

    void updateSize(int id, long contentLength);

    void updateProgress(int id, int progress, long size);

    void recordError(int id, Exception exception);

    void markFailed(int id, long size, Exception exception);

    boolean remove(int id);

    void insertDownloadRecord(int id, String filePath, long currentFileSize, long totalSize, int status);
}
