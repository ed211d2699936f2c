/*
 * Holds a shared HttpDataSource built with 8 and a cache of up to 16 typefaces, keyed by
 * createCacheKey.
 */
package typefaces;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.db.HttpDataSource;

public final class TypefaceHelper {
    public static final HttpDataSource impl = new HttpDataSource(8);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    public static String createCacheKey(Resources resources, int id, String path, int cookie, int style) {
        // Joins id, path, cookie and style with dashes, as in 12-font.ttf-0-1; resources is not
        // part of the key.
        return id + "-" + path + "-" + cookie + "-" + style;
    }
}
