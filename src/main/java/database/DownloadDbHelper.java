/*
 * Creates and opens downloads.db at schema version 1, with a downloads table keyed by id and a
 * connections table keyed by download id plus connection index.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The download database: one row a download, one row a connection of a download.
public final class DownloadDbHelper extends SQLiteOpenHelper {
    public DownloadDbHelper(Context context) {
        super(context, "downloads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names match the keys that DownloadEntry.toContentValues writes, and SQLite
        // gives TINYINT(n) integer affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads (id INTEGER PRIMARY KEY, url VARCHAR, title VARCHAR,"
                + " downloaded TINYINT(1), status TINYINT(7), sofar INTEGER, total INTEGER, error VARCHAR,"
                + " etag VARCHAR, display_name VARCHAR, connections INTEGER)");
        // The composite key allows one row per connection_index for each download id, so inserting
        // a repeated pair fails a plain insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS connections (id INTEGER, connection_index INTEGER,"
                + " start_offset INTEGER, current_offset INTEGER, end_offset INTEGER,"
                + " PRIMARY KEY (id, connection_index))");
    }

    /**
     * The constructor keeps the version at 1, so this runs only once that number rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
