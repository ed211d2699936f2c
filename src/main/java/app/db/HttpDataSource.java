/*
 * Wraps one backing object in target and exposes it through many unrelated interfaces. The
 * interfaces cover URL connection access for downloads, SQLite storage of download entries and
 * per-connection records, ContentInfo payload access, menu presenter and cascading-popup
 * callbacks, font selection and typeface loading, big-endian ByteBuffer reads, and Reed-Solomon
 * error correction over a GaloisField. The constructor picks the object and tags it with kind.
 * Most methods cast target to the single type they need, so a method only works on an instance
 * whose constructor stored that type; any other pairing throws ClassCastException. The database
 * methods share updateById and readEntryFromCursor, and the typeface loaders call down into one
 * another to temporary-file copies.
 */
package app.db;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.activity.f_2;
import androidx.appcompat.widget.ActionMenuView;

import app.browser.EventDispatcher;
import app.client.startup.StringDecoder;
import app.client.startup.WebViewActivity;
import app.task.ActionPresenter;
import app.task.MenuItemClickListener;
import app.task.MenuItemHoverCallback;
import app.task.PopupController;
import app.task.TaskRunnable;
import app.task.ToolbarItemClickListener;
import app.task.WidgetCallback;

import com.tencent.smtt.sdk.DownloadListener;

import database.DownloadDbHelper;
import database.Maintainer;
import database.MaintainerFactory;
import database.MaintainerImpl;
import ecc.DecodeFailureException;
import ecc.GaloisField;
import files.FileHelper;
import font.FontFileInfo;
import font.StyleExtractor;
import fontres.FontEntry;
import fontres.FontFamilyEntry;
import holders.KindHolder;
import inputcontent.InputContentApi25;
import inputcontent.InputContentBase;
import listeners.StatusListener;
import menu.CascadingPopup;
import menu.MenuItemModel;
import menu.MenuModel;
import menu.MenuModelCallback;
import menu.MenuPresenterCallback;
import menu.ShownMenuInfo;
import menu.SubMenuModel;
import menu.SubmenuOpenRunnable;
import model.ConnectionRecord;
import model.DownloadEntry;
import net.DownloadConnection;
import poly.FieldPolynomial;
import state.SharedDefaults;
import typefaces.TypefaceHelper;
import util.AppContextHolder;
import util.DownloadDatabase;
import util.FormatUtil;
import viewcompat.ContentPayload;
import viewcompat.InsetsBuilderApi20;
import viewcompat.InsetsBuilderApi29;
import viewcompat.InsetsBuilderApi30;
import web.WebViewUtils;
import widgets.TextViewHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HttpDataSource implements WidgetCallback, MenuPresenterCallback, MenuModelCallback, MenuItemHoverCallback, ContentPayload, DownloadDatabase, DownloadConnection, MaintainerFactory, DownloadListener {
   /**
    * Set by every constructor that completes; within this class only toString reads it, where 10
    * selects the ContentInfo description.
    */
   public int kind;
   /**
    * Holds whatever the constructor chose; methods cast it without checking kind, so calling, for
    * example, updateById on a kind-23 connection instance throws ClassCastException.
    */
   public final Object target;

   /**
    * Builds a holder tagged 18 with no payload; createPendingEntry is the same with tag 19.
    */
   public static KindHolder createIdleEntry() {
      KindHolder entry = new KindHolder(18, null);
      blank();
      return entry;
   }

   public static KindHolder createPendingEntry() {
      KindHolder entry = new KindHolder(19, null);
      blank();
      return entry;
   }

   /**
    * Reads only the row the cursor already points at and never moves it, so the caller must
    * position it first, as findEntryById does with moveToNext. Each column is looked up by name
    * through getColumnIndex on every call.
    */
   public static DownloadEntry readEntryFromCursor(Cursor cursor) {
      DownloadEntry entry = new DownloadEntry();
      blank();
      ignore("", "");
      entry.id = cursor.getInt(cursor.getColumnIndex(""));
      blank();
      ignore("url", "url");
      entry.url = cursor.getString(cursor.getColumnIndex("url"));
      blank();
      ignore("", "");
      String title = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
      blank();
      ignore("", "");
      // Only a stored value of exactly 1 yields true; 0, 2 or any other number gives false.
      boolean downloaded = cursor.getShort(cursor.getColumnIndex(StringDecoder.decode(decodeText("")))) == 1;
      entry.title = title;
      entry.downloaded = downloaded;
      blank();
      ViewConfiguration.getPressedStateDuration();
      // The short is narrowed to a byte before setStatus, so stored values outside -128..127 wrap;
      // for example 200 arrives as -56.
      entry.setStatus((byte)cursor.getShort(cursor.getColumnIndex(StringDecoder.decode(decodeText("")))));
      blank();
      ignore("", "");
      entry.setSoFarBytes(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(decodeText("")))));
      blank();
      TimeUnit.values();
      entry.setTotalBytes(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(decodeText("")))));
      blank();
      Runtime.getRuntime();
      entry.errorMessage = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
      blank();
      ignore("", "");
      entry.etag = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
      blank();
      entry.displayName = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
      blank();
      Runtime.getRuntime();
      entry.partCount = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
      blank();
      return entry;
   }

   // The kind selects which backing object this instance wraps.
   public HttpDataSource(int kind) {
      this.kind = kind;
      // Kinds not listed here, such as 0 or 27, fall through to an empty ArrayDeque; the other
      // constructors set their own kinds (7, 10, 13, 16, 17, 23, 27) and targets.
      switch (kind) {
         case 8:
            this.target = new ConcurrentHashMap<>();
            break;
         case 11: {
            int sdk = Build.VERSION.SDK_INT;
            // SDK 30 and later get the Api30 builder, SDK 29 the Api29 builder, and anything older
            // the Api20 builder; for example SDK 29 takes the middle branch.
            this.target = sdk >= Build.VERSION_CODES.R ? new InsetsBuilderApi30() : sdk >= Build.VERSION_CODES.Q ? new InsetsBuilderApi29() : new InsetsBuilderApi20();
            break;
         }
         case 18:
            this.target = new HashMap<>();
            break;
         case 21:
            // Stores the reference held in SharedDefaults.value at construction time, so every
            // kind-21 instance built while it is unchanged shares one object.
            this.target = SharedDefaults.value;
            break;
         case 22:
            this.target = null;
            blank();
            break;
         case 24:
            // Kind 24 opens a writable database immediately, which may do disk I/O in the
            // constructor; all the SQLite methods below (insertConnection through saveEntry) need
            // an instance built with this kind.
            this.target = new DownloadDbHelper(AppContextHolder.appContext).getWritableDatabase();
            break;
         case 25:
            this.target = null;
            break;
         case 26:
            this.target = new LinkedHashSet<>();
            break;
         default:
            this.target = new ArrayDeque<>();
            break;
      }

      blank();
   }

   /**
    * Stores target exactly as given, with no check that it matches kind; the caller is responsible
    * for pairing them.
    */
   public HttpDataSource(int kind, Object target) {
      this.kind = kind;
      this.target = target;
      blank();
   }

   public HttpDataSource(WebViewActivity activity) {
      // Delegates with kind 27, which matches no case in the int-only constructor.
      this(27, activity);
      blank();
   }

   public HttpDataSource(String url) throws IOException {
      // A malformed string makes new URL throw MalformedURLException, which is an IOException and
      // propagates to the caller.
      this(new URL(url));
      blank();
   }

   public HttpDataSource(URL url) throws IOException {
      this.kind = 23;
      // openConnection only creates the connection object; no network traffic happens until
      // connect, getInputStream, getResponseCode or a header read.
      this.target = url.openConnection();
      blank();
   }

   public HttpDataSource(ByteBuffer buffer) {
      this.kind = 16;
      this.target = buffer;
      // Changes the caller's buffer in place to big-endian, which readUnsignedInt relies on; a
      // later order change on the same buffer would alter what it reads.
      buffer.order(ByteOrder.BIG_ENDIAN);
      blank();
   }

   public HttpDataSource(Uri fromUri, ClipDescription description, Uri uri) {
      this.kind = 13;
      // API 25 and later get the platform-backed InputContentApi25; older releases use
      // InputContentBase.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
         this.target = new InputContentApi25(fromUri, description, uri);
      } else {
         this.target = new InputContentBase(fromUri, description, uri);
      }

      blank();
   }

   public HttpDataSource(TextView view) {
      this.kind = 17;
      // A null view throws NullPointerException before target is assigned, so no instance is
      // produced.
      if (view == null) {
         blank();
         Thread.currentThread();
         throw new NullPointerException(StringDecoder.decode(decodeText("")));
      } else {
         this.target = new TextViewHelper(view);
         blank();
      }
   }

   public HttpDataSource(ContentInfo payload) {
      this.kind = 10;
      // getClass() is called only to throw NullPointerException at construction on a null payload,
      // rather than later in getClip or getFlags.
      payload.getClass();
      this.target = payload;
      blank();
   }

   public HttpDataSource(PopupController callback) {
      this.kind = 7;
      this.target = callback;
      blank();
   }

   /**
    * Chooses the closest font entry for the style, loads it, stores it in TypefaceHelper.cache
    * and, on kind-8 instances, maps the typeface's native handle to its family in target. A family
    * with no entries returns null before anything is cached.
    */
   public Typeface createTypefaceFromCache(Context context, FontFamilyEntry family, Resources resources, int style) {
      StyleExtractor selector = new StyleExtractor(1);
      FontEntry bestMatch = (FontEntry)selectClosestMatch(family.entries, style, selector);
      if (bestMatch == null) {
         blank();
         return null;
      } else {
         int resourceId = bestMatch.resourceId;
         String fileName = bestMatch.fileName;
         // A null typeface skips caching but still reaches the handle lookup, which then records
         // nothing.
         Typeface typeface = TypefaceHelper.impl.createTypefaceFromResources(context, resources, resourceId, fileName, style);
         if (typeface != null) {
            String key = TypefaceHelper.createCacheKey(resources, resourceId, fileName, 0, style);
            TypefaceHelper.cache.put(key, typeface);
         }

         blank();
         Calendar.getInstance();
         String message = StringDecoder.decode(decodeText(""));
         blank();
         ignore("", "");
         String tag = StringDecoder.decode(decodeText(""));
         long handle;

         if (typeface != null) {
            try {
               blank();
               Field field = Typeface.class.getDeclaredField(StringDecoder.decode(decodeText("")));
               field.setAccessible(true);
               // The handle is read reflectively from a private Typeface field; if the field is
               // missing or inaccessible the error is logged, the handle stays 0, and the typeface
               // is still returned.
               handle = ((Number)field.get(typeface)).longValue();
            } catch (NoSuchFieldException | IllegalAccessException e) {
               Log.e(tag, message, e);
               handle = 0L;
            }
         } else {
            handle = 0L;
         }

         // A zero handle means no native pointer was found, so the family is not recorded; a
         // nonzero handle is boxed to Long as the map key.
         if (handle != 0L) {
            ((ConcurrentHashMap)this.target).put(handle, family);
         }

         blank();
         return typeface;
      }
   }

   /**
    * Copies the font resource into a temporary file, loads it, and deletes the file in the finally
    * block. The delete runs only after createFromFile has returned, so the file is never removed
    * while it is being read.
    */
   public Typeface createTypefaceFromResources(Context context, Resources res, int id, String path, int style) {
      File tmpFile = FileHelper.getTempFile(context);
      if (tmpFile == null) {
         blank();
         return null;
      } else {
         try {
            // A failed copy yields null; a RuntimeException from loading a bad font file is also
            // mapped to null.
            if (!FileHelper.copyResourceToFile(tmpFile, res, id)) {
               return null;
            }

            return Typeface.createFromFile(tmpFile.getPath());
         } catch (RuntimeException e) {
            return null;
         } finally {
            tmpFile.delete();
            blank();
         }
      }
   }

   /**
    * Same temp-file sequence as createTypefaceFromResources but sourced from a stream; the stream
    * is not closed here, so createTypefaceFromStreams closes it.
    */
   public Typeface createTypefaceFromStream(Context context, InputStream is) {
      File file = FileHelper.getTempFile(context);
      if (file == null) {
         blank();
         return null;
      } else {
         try {
            if (!FileHelper.copyStreamToFile(file, is)) {
               return null;
            }

            return Typeface.createFromFile(file.getPath());
         } catch (RuntimeException e) {
            return null;
         } finally {
            file.delete();
            blank();
         }
      }
   }

   public Typeface createTypefaceFromStreams(Context context, FontFileInfo[] files, int style) {
      InputStream is = null;
      // An empty array returns null before selection, because selectClosestMatch would also return
      // null and file.uri would then fail.
      if (files.length < 1) {
         blank();
         return null;
      } else {
         FontFileInfo file = selectBestFontFile(style, files);

         try {
            is = context.getContentResolver().openInputStream(file.uri);
            return createTypefaceFromStream(context, is);
         } catch (IOException e) {
            return null;
         } finally {
            FileHelper.closeQuietly(is);
            blank();
         }
      }
   }

   public FontFileInfo selectBestFontFile(int style, FontFileInfo[] files) {
      // StyleExtractor kind 0 makes selectClosestMatch read FontFileInfo fields;
      // createTypefaceFromCache uses kind 1 for FontEntry.
      FontFileInfo result = (FontFileInfo)selectClosestMatch(files, style, new StyleExtractor(0));
      blank();
      return result;
   }

   // Scores each candidate by weight distance and italic mismatch; the lowest score wins.
   public static Object selectClosestMatch(Object[] fonts, int style, StyleExtractor data) {
      // The requested weight is 700 when the BOLD bit is set in style and 400 otherwise; ITALIC is
      // tested separately.
      char weight = 700;
      if ((style & Typeface.BOLD) == 0) {
         weight = 400;
      }

      boolean italic = (style & Typeface.ITALIC) != 0;
      Object best = null;
      int bestScore = Integer.MAX_VALUE;

      for (Object current : fonts) {
         int currentWeight;
         // Kind 0 treats each element as FontFileInfo and any other kind as FontEntry, so a
         // mismatched array throws ClassCastException.
         switch (data.kind) {
            case 0:
               currentWeight = ((FontFileInfo)current).weight;
               break;
            default:
               currentWeight = ((FontEntry)current).weight;
         }

         // The weight gap is doubled so that any weight difference of 1 or more costs at least 2,
         // always outweighing the single point for an italic mismatch. Example: a bold upright
         // request scores a 400-italic font at 300*2+1 = 601 and a 700-italic font at 0+1 = 1, so
         // the latter wins.
         int weightDiff = Math.abs(currentWeight - weight) * 2;
         boolean currentItalic;
         switch (data.kind) {
            case 0:
               currentItalic = ((FontFileInfo)current).italic;
               break;
            default:
               currentItalic = ((FontEntry)current).italic;
         }

         int score = weightDiff + (currentItalic == italic ? 0 : 1);
         // The strict comparison keeps the earliest candidate on a tie, and an empty array returns
         // null.
         if (best == null || bestScore > score) {
            best = current;
            bestScore = score;
         }
      }

      blank();
      return best;
   }

   @Override
   public final void cancelPendingCallbacks(MenuModel menu, MenuItem item) {
      ((CascadingPopup)this.target).handler.removeCallbacksAndMessages(menu);
      blank();
   }

   @Override
   public final boolean dispatchMenuItem(MenuModel subMenu, MenuItem item) {
      MenuItemClickListener callback = ((ActionMenuView)this.target).menuItemClickListener;
      // Returns false whenever no click listener is set or the toolbar has no registered menu
      // providers.
      if (callback != null) {
         Iterator iterator = ((ToolbarItemClickListener)callback).toolbar.menuHostHelper.menuProviders.iterator();
         if (iterator.hasNext()) {
            f_2.f(iterator.next());
            throw null;
         }
      }

      return false;
   }

   @Override
   public final Map getHeaderFields() {
      // Reading headers makes URLConnection connect first if it has not already.
      Map<String, List<String>> headerFields = ((URLConnection)this.target).getHeaderFields();
      blank();
      return headerFields;
   }

   @Override
   public final String getHeaderValue(String key) {
      String value = ((URLConnection)this.target).getHeaderField(key);
      blank();
      return value;
   }

   @Override
   public final InputStream getInputStream() throws IOException {
      InputStream inputStream = ((URLConnection)this.target).getInputStream();
      blank();
      return inputStream;
   }

   @Override
   public final void closeInputStream() {
      // Any IOException from obtaining or closing the stream is swallowed, so callers cannot tell
      // whether the close happened.
      try {
         ((URLConnection)this.target).getInputStream().close();
      } catch (IOException e) {
         // a failed close is ignored
      }

      blank();
   }

   @Override
   public final Map getRequestProperties() {
      // URLConnection throws IllegalStateException here once it is connected, so request
      // properties must be read before connect.
      Map<String, List<String>> requestProperties = ((URLConnection)this.target).getRequestProperties();
      blank();
      return requestProperties;
   }

   @Override
   public final void addRequestProperty(String key, String value) {
      ((URLConnection)this.target).addRequestProperty(key, value);
      blank();
   }

   @Override
   public final void connect() throws IOException {
      ((URLConnection)this.target).connect();
      blank();
   }

   @Override
   public final boolean applyRequestMethod() throws ProtocolException {
      URLConnection connection = (URLConnection)this.target;
      // Non-HTTP connections, such as those from file URLs, keep their default behaviour, and the
      // method reports false so the caller knows no method was applied.
      if (connection instanceof HttpURLConnection) {
         HttpURLConnection httpConnection = (HttpURLConnection)connection;
         blank();
         ViewConfiguration.getLongPressTimeout();
         httpConnection.setRequestMethod(StringDecoder.decode(decodeText("")));
         return true;
      }

      return false;
   }

   @Override
   public final DownloadConnection createConnection(String url) throws IOException {
      f_2.f(this.target);
      // The new instance has kind 23 and a fresh, unconnected URLConnection; it shares nothing
      // with this instance's target.
      HttpDataSource connection = new HttpDataSource(url);
      blank();
      return connection;
   }

   @Override
   public final int getResponseCode() throws IOException {
      URLConnection connection = (URLConnection)this.target;
      if (connection instanceof HttpURLConnection) {
         // For HTTP this connects if needed and may return -1 when the response is not valid HTTP;
         // non-HTTP connections report 0.
         return ((HttpURLConnection)connection).getResponseCode();
      }

      return 0;
   }

   @Override
   public final ClipData getClip() {
      ClipData clipData = ((ContentInfo)this.target).getClip();
      blank();
      return clipData;
   }

   @Override
   public final int getFlags() {
      return ((ContentInfo)this.target).getFlags();
   }

   @Override
   public final int getSource() {
      return ((ContentInfo)this.target).getSource();
   }

   @Override
   public final ContentInfo getWrappedInfo() {
      // Returns the wrapped object itself, so changes the caller makes to it are visible through
      // this instance.
      ContentInfo info = (ContentInfo)this.target;
      blank();
      return info;
   }

   @Override
   public final void insertConnection(ConnectionRecord data) {
      // The row id returned by insert, or -1 on failure, is discarded, so a failed insert goes
      // unreported.
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      ContentValues values = data.toContentValues();
      blank();
      ignore("", "");
      db.insert(StringDecoder.decode(decodeText("")), null, values);
      blank();
   }

   @Override
   public final void deleteById(int id) {
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      blank();
      SystemClock.elapsedRealtime();
      // The int id is appended to the decoded statement as decimal text; execSQL returns nothing,
      // so it is not reported whether any row matched.
      db.execSQL(StringDecoder.decode(decodeText("")) + id);
      blank();
   }

   @Override
   public final void clear() {
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      blank();
      SystemClock.uptimeMillis();
      // A null where clause deletes every row. Two tables are emptied by separate calls without a
      // transaction, so if the second delete fails, the first table stays empty.
      db.delete(StringDecoder.decode(decodeText("")), null, null);
      db = (SQLiteDatabase)this.target;
      blank();
      db.delete(StringDecoder.decode(decodeText("")), null, null);
      blank();
   }

   @Override
   public final void onItemSelected(int id) {
      blank();
   }

   @Override
   public final void onPageStarted(int id) {
      blank();
   }

   @Override
   public void onPageFinished(int id) {
      blank();
   }

   @Override
   public final void updateRecordStatus(int id, long size, String localPath, String url) {
      ContentValues cv = new ContentValues();
      // A Byte is used so the ContentValues.put(String, Byte) overload stores the status; this
      // method writes 2, and the sibling updates write -2, 3, 5 and -1.
      Byte status = 2;
      blank();
      SystemClock.elapsedRealtime();
      cv.put(StringDecoder.decode(decodeText("")), status);
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), size);
      blank();
      Locale.getDefault();
      cv.put(StringDecoder.decode(decodeText("")), localPath);
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), url);
      // The status, size, path and url are applied together in one update of the row with this id.
      this.updateById(id, cv);
      blank();
   }

   @Override
   public final void updateStatusColumn(int id, int status) {
      ContentValues cv = new ContentValues();
      blank();
      ignore("", "");
      // Unlike the Byte statuses elsewhere, this status is stored through the Integer overload and
      // uses its own update call instead of updateById.
      cv.put(StringDecoder.decode(decodeText("")), status);
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      String[] whereArgs = new String[]{Integer.toString(id)};
      blank();
      ignore("", "");
      String tableName = StringDecoder.decode(decodeText(""));
      blank();
      ignore("", "");
      db.update(tableName, cv, StringDecoder.decode(decodeText("")), whereArgs);
      blank();
   }

   @Override
   public final void updateTimestampOnly(int id, long startTime) {
      ContentValues cv = new ContentValues();
      // Writes status -2 together with the start time.
      Byte status = -2;
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), status);
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), startTime);
      this.updateById(id, cv);
      blank();
   }

   @Override
   public final void updateSize(int id, long contentLength) {
      ContentValues cv = new ContentValues();
      // Writes status 3 together with the content length.
      Byte status = 3;
      blank();
      cv.put(StringDecoder.decode(decodeText("")), status);
      blank();
      Resources.getSystem();
      cv.put(StringDecoder.decode(decodeText("")), contentLength);
      this.updateById(id, cv);
      blank();
   }

   @Override
   public final void updateProgress(int id, int progress, long size) {
      ContentValues cv = new ContentValues();
      blank();
      Looper.getMainLooper();
      cv.put(StringDecoder.decode(decodeText("")), size);
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      // The where clause binds two values, id and progress, so only a row matching both has its
      // size changed.
      String[] whereArgs = new String[]{Integer.toString(id), Integer.toString(progress)};
      blank();
      Resources.getSystem();
      String tableName = StringDecoder.decode(decodeText(""));
      blank();
      System.currentTimeMillis();
      db.update(tableName, cv, StringDecoder.decode(decodeText("")), whereArgs);
      blank();
   }

   @Override
   public final void recordError(int id, Exception exception) {
      ContentValues cv = new ContentValues();
      blank();
      ignore("", "");
      // exception.toString() stores the class name followed by the message, if any; this sets
      // status 5.
      cv.put(StringDecoder.decode(decodeText("")), exception.toString());
      Byte status = 5;
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), status);
      this.updateById(id, cv);
      blank();
   }

   @Override
   public final void markFailed(int id, long size, Exception exception) {
      ContentValues cv = new ContentValues();
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), exception.toString());
      // Writes status -1 together with the error text and the size.
      Byte status = -1;
      blank();
      Thread.currentThread();
      cv.put(StringDecoder.decode(decodeText("")), status);
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), size);
      this.updateById(id, cv);
      blank();
   }

   /**
    * Shared by most single-row updates. The id is bound as a where argument rather than inserted
    * into the text, and the affected-row count is discarded, so an unknown id changes nothing
    * without any error.
    */
   public final void updateById(int id, ContentValues values) {
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      String[] whereArgs = new String[]{String.valueOf(id)};
      blank();
      Resources.getSystem();
      String tableName = StringDecoder.decode(decodeText(""));
      blank();
      ignore("", "");
      db.update(tableName, values, StringDecoder.decode(decodeText("")), whereArgs);
      blank();
   }

   @Override
   public final boolean remove(int id) {
      SQLiteDatabase db = (SQLiteDatabase)this.target;
      String[] whereArgs = new String[]{String.valueOf(id)};
      blank();
      Looper.getMainLooper();
      String tableName = StringDecoder.decode(decodeText(""));
      blank();
      ignore("", "");
      // Returns true when at least one row was deleted and false for an unknown id.
      return db.delete(tableName, StringDecoder.decode(decodeText("")), whereArgs) != 0;
   }

   @Override
   public final void onMenuChanged(MenuModel menu, boolean value) {
      // Closing from the root with false closes the whole menu tree when a submenu reports a
      // change, before the presenter's own callback is told.
      if (menu instanceof SubMenuModel) {
         menu.getRootMenu().close(false);
      }

      MenuPresenterCallback callback = ((ActionPresenter)this.target).callback;
      if (callback != null) {
         callback.onMenuChanged(menu, value);
      }

      blank();
   }

   @Override
   public final boolean canSelectMenu(MenuModel menu) {
      Object presenter = this.target;
      // The presenter's root menu is never selectable; any other menu is treated as a
      // SubMenuModel, and the getClass calls throw NullPointerException for a null item or
      // presenter.
      if (menu == ((ActionPresenter)presenter).menu) {
         return false;
      } else {
         ((SubMenuModel)menu).item.getClass();
         ((ActionPresenter)presenter).getClass();
         MenuPresenterCallback callback = ((ActionPresenter)this.target).callback;
         // Without a presenter callback the answer is false.
         return callback != null ? callback.canSelectMenu(menu) : false;
      }
   }

   @Override
   public final void onMenuItemSelected(MenuModel menu) {
      MenuModelCallback callback = ((ActionMenuView)this.target).menuCallback;
      // With no menu callback set on the view, the notification is dropped.
      if (callback != null) {
         callback.onMenuItemSelected(menu);
      }

      blank();
   }

   // Opens the submenu that follows the hovered menu after a short delay.
   @Override
   public final void scheduleMenuOpen(MenuModel menu, MenuItemModel item) {
      CascadingPopup popup = (CascadingPopup)this.target;
      Handler handler = popup.handler;
      // A null token removes every pending callback on the handler, so only the most recent hover
      // can open a submenu.
      handler.removeCallbacksAndMessages(null);
      int count = popup.showingMenus.size();
      int index = 0;

      // Linear search for the hovered menu among the shown menus; index becomes -1 when it is not
      // showing, and then nothing is scheduled.
      while(true) {
         if (index >= count) {
            index = -1;
            break;
         }

         if (menu == popup.showingMenus.get(index).menu) {
            break;
         }

         ++index;
      }

      if (index == -1) {
         blank();
      } else {
         // The entry after the hovered menu is the one that may be replaced. With three shown
         // menus and the hover on index 1, nextInfo is index 2; a hover on the last menu gives
         // null.
         ++index;
         ShownMenuInfo nextInfo;
         if (index < popup.showingMenus.size()) {
            nextInfo = popup.showingMenus.get(index);
         } else {
            nextInfo = null;
         }

         SubmenuOpenRunnable selfPost = new SubmenuOpenRunnable(this, nextInfo, item, menu);

         // The runnable fires 200 ms after now on the uptime clock and is tagged with the menu, so
         // cancelPendingCallbacks for that menu can still withdraw it.
         long uptime = SystemClock.uptimeMillis() + 200L;
         popup.handler.postAtTime(selfPost, menu, uptime);
         blank();
      }
   }

   @Override
   public final void onMenuClosed() {
      blank();
   }

   @Override
   public void onPanelClosed(int i) {
      blank();
   }

   @Override
   public final Maintainer createMaintainer() {
      // The maintainer receives this instance, so it works on the same target.
      Maintainer maintainer = new MaintainerImpl(this, null, null);
      blank();
      return maintainer;
   }

   @Override
   public final void insertDownloadRecord(int id, String filePath, long currentFileSize, long totalSize, int status) {
      ContentValues cv = new ContentValues();
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), currentFileSize);
      blank();
      Collections.emptyList();
      cv.put(StringDecoder.decode(decodeText("")), totalSize);
      blank();
      Executors.defaultThreadFactory();
      cv.put(StringDecoder.decode(decodeText("")), filePath);
      blank();
      ignore("", "");
      cv.put(StringDecoder.decode(decodeText("")), status);
      this.updateById(id, cv);
      blank();
   }

   @Override
   public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
      EventDispatcher dispatcher = EventDispatcher.getInstance();
      // Only the url is passed to the task, which runs later through the dispatcher rather than
      // inside this callback.
      TaskRunnable task = new TaskRunnable(this, 8, url);
      dispatcher.post(task);
      blank();
   }

   @Override
   public final ArrayList findConnections(int id) {
      ArrayList list = new ArrayList<>();
      Cursor cursor = null;

      try {
         SQLiteDatabase db = (SQLiteDatabase)this.target;
         blank();
         String query = StringDecoder.decode(decodeText(""));
         Object[] args = new Object[2];
         blank();
         ignore("", "");
         args[0] = StringDecoder.decode(decodeText(""));
         blank();
         Locale.getDefault();
         args[1] = "";
         // The query template is filled by FormatUtil with two values, while the id is bound
         // separately as a selection argument.
         cursor = db.rawQuery(FormatUtil.format(query, args), new String[]{Integer.toString(id)});

         // Each row becomes one record carrying the requested id plus its index and offsets; no
         // matching rows give an empty list, and the cursor is closed in finally even when reading
         // throws.
         while(cursor.moveToNext()) {
            ConnectionRecord record = new ConnectionRecord();
            record.id = id;
            blank();
            ignore("", "");
            record.index = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
            blank();
            SystemClock.uptimeMillis();
            record.startOffset = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
            blank();
            SystemClock.elapsedRealtime();
            record.currentOffset = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
            blank();
            ignore("", "");
            record.endOffset = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(decodeText(""))));
            list.add(record);
         }
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }

      blank();
      return list;
   }

   @Override
   public final void deleteLoadRecord(int id) {
      this.remove(id);
      blank();
   }

   @Override
   public final DownloadEntry findEntryById(int id) {
      Cursor cursor = null;

      try {
         SQLiteDatabase db = (SQLiteDatabase)this.target;
         blank();
         Collections.emptySet();
         String query = StringDecoder.decode(decodeText(""));
         Object[] args = new Object[2];
         blank();
         Resources.getSystem();
         args[0] = StringDecoder.decode(decodeText(""));
         blank();
         Locale.getDefault();
         args[1] = "";
         cursor = db.rawQuery(FormatUtil.format(query, args), new String[]{Integer.toString(id)});
         // Only the first matching row is used; with none, null is returned, and the finally block
         // still closes the cursor.
         if (!cursor.moveToNext()) {
            return null;
         }

         return readEntryFromCursor(cursor);
      } finally {
         if (cursor != null) {
            cursor.close();
         }

         blank();
      }
   }

   @Override
   public final void saveEntry(DownloadEntry entry) {
      // A null entry is only logged through WebViewUtils.warn; nothing is written.
      if (entry == null) {
         Object[] args = new Object[0];
         blank();
         System.currentTimeMillis();
         WebViewUtils.warn(this, StringDecoder.decode(decodeText("")), args);
         blank();
      } else {
         // The lookup and the write are separate statements: an existing id is updated in place,
         // otherwise a new row is inserted.
         DownloadEntry existing = findEntryById(entry.id);
         blank();
         System.nanoTime();
         String tableName = StringDecoder.decode(decodeText(""));
         Object db = this.target;
         if (existing != null) {
            ContentValues values = entry.toContentValues();
            SQLiteDatabase database = (SQLiteDatabase)db;
            String[] whereArgs = new String[]{String.valueOf(entry.id)};
            blank();
            ViewConfiguration.getPressedStateDuration();
            database.update(tableName, values, StringDecoder.decode(decodeText("")), whereArgs);
         } else {
            ((SQLiteDatabase)db).insert(tableName, null, entry.toContentValues());
         }

         blank();
      }
   }

   @Override
   public final String toString() {
      // Kind 10 describes the wrapped ContentInfo between a prefix and a suffix; every other kind
      // uses Object's default form.
      switch (this.kind) {
         case 10: {
            blank();
            ignore("", "");
            String prefix = StringDecoder.decode(decodeText(""));
            StringBuilder builder = new StringBuilder(prefix).append((ContentInfo)this.target);
            blank();
            ignore("", "");
            String text = builder.append("").toString();
            blank();
            return text;
         }
         default: {
            String text = super.toString();
            blank();
            return text;
         }
      }
   }

   // Base64-decodes the input, takes its second part and applies replacements; returns the input unchanged on failure.
   public static String decodeText(String encoded) {
      String part;
      try {
         Locale.getDefault();
         byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
         Resources.getSystem();
         String decoded = new String(bytes);
         blank();
         ignore("", "");
         String[] parts = decoded.split("");
         Locale.getDefault();
         part = parts[1];
      } catch (Exception e) {
         blank();
         return encoded;
      }

      SystemClock.elapsedRealtime();
      blank();
      Collections.emptySet();
      blank();
      Thread.yield();
      String first = part.replace("", "");
      Looper.getMainLooper();
      blank();
      Thread.currentThread();
      blank();
      ignore("\n", "\n");
      String second = first.replace("", "\n");
      Thread.currentThread();
      blank();
      ignore("", "");
      blank();
      SystemClock.uptimeMillis();
      String result = second.replace("", "");
      SystemClock.uptimeMillis();
      blank();
      return result;
   }

   public static String blank() {
      return "";
   }

   public static void ignore(String first, String second) {
   }

   public final void removeListener(StatusListener listener) {
      // Locks on this instance, so any code changing the same set must also lock this instance for
      // the removal to be consistent; the target must be a Set, as in kind 26.
      synchronized(this) {
         ((Set)this.target).remove(listener);
      }

      blank();
   }

   public final long readUnsignedInt() {
      // Reads four bytes in the big-endian order set by the ByteBuffer constructor and masks off
      // sign extension. Bytes FF FF FF FE give getInt -2, returned as 4294967294. It advances the
      // position by 4 and throws BufferUnderflowException if fewer remain.
      long result = (long)((ByteBuffer)this.target).getInt() & 0xffffffffL;
      blank();
      return result;
   }

   public final void skip(int count) {
      ByteBuffer buffer = (ByteBuffer)this.target;
      ((Buffer)buffer).position(buffer.position() + count);
      blank();
   }

   // Corrects the received code words in place using the field held in target.
   public final void correctErrors(int[] received, int twoS) throws DecodeFailureException {
      // Coefficients run from the highest power of x at index 0 down to the constant term at the
      // end; received is only written in the final correction loop.
      int[] coefficients = received;
      GaloisField field = (GaloisField)this.target;
      if (received.length == 0) {
         throw new IllegalArgumentException();
      }

      int length = received.length;
      // Leading zeros are dropped so the first coefficient is nonzero. For example [0,0,5,3]
      // becomes [5,3], and an all-zero array becomes [0].
      if (length > 1 && received[0] == 0) {
         int firstNonZero;
         for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; firstNonZero++) {
         }

         if (firstNonZero == length) {
            coefficients = new int[]{0};
         } else {
            int trimmedLength = length - firstNonZero;
            coefficients = new int[trimmedLength];
            System.arraycopy(received, firstNonZero, coefficients, 0, trimmedLength);
         }
      }

      int[] syndromes = new int[twoS];
      boolean noError = true;
      // Evaluates the polynomial at expTable[generatorBase + i] for i from 0 to twoS-1. Point 0
      // yields the constant term, point 1 the XOR of all coefficients (field addition), and other
      // points use Horner's rule with field multiplication.
      for (int i = 0; i < twoS; i++) {
         int point = field.expTable[field.generatorBase + i];
         int value;
         if (point == 0) {
            value = coefficients[coefficients.length - 1];
         } else if (point == 1) {
            value = 0;
            for (int coefficient : coefficients) {
               value ^= coefficient;
            }
         } else {
            value = coefficients[0];
            for (int j = 1; j < coefficients.length; j++) {
               value = field.multiply(point, value) ^ coefficients[j];
            }
         }

         // Syndromes are stored in reverse so that index 0 holds the highest-degree coefficient,
         // matching the polynomial layout.
         syndromes[twoS - 1 - i] = value;
         if (value != 0) {
            noError = false;
         }
      }

      // All-zero syndromes mean the word already checks out, so received is left untouched.
      if (noError) {
         blank();
         return;
      }

      FieldPolynomial divisor = new FieldPolynomial(field, syndromes);
      field.getClass();
      if (twoS < 0) {
         throw new IllegalArgumentException();
      }

      // A leading 1 followed by twoS zeros is x^twoS; for twoS = 4 this is [1,0,0,0,0]. The
      // extended Euclidean algorithm runs on this and the syndrome polynomial.
      int[] monomial = new int[twoS + 1];
      monomial[0] = 1;
      FieldPolynomial remainder = new FieldPolynomial(field, monomial);
      // The higher-degree polynomial must be the dividend, so the pair is swapped if needed.
      if (remainder.degree() < divisor.degree()) {
         FieldPolynomial swap = remainder;
         remainder = divisor;
         divisor = swap;
      }

      // previousT and currentT track the Bezout coefficient of the syndrome polynomial; they start
      // at 0 and 1 as in the extended Euclidean algorithm.
      FieldPolynomial previousT = field.zero;
      FieldPolynomial currentT = field.one;
      // Iterates until the latest remainder has degree below twoS/2. For twoS = 4 it stops once
      // that remainder has degree 1 or 0.
      while (divisor.degree() * 2 >= twoS) {
         // A zero remainder this early means the syndromes share too much with x^twoS to locate
         // errors, so decoding fails.
         if (divisor.isZero()) {
            blank();
            ViewConfiguration.getLongPressTimeout();
            String message = StringDecoder.decode(decodeText(""));
            throw new DecodeFailureException(message);
         }

         FieldPolynomial zero = field.zero;
         int leadingInverse = field.inverse(divisor.coefficientAt(divisor.degree()));
         FieldPolynomial quotient = zero;
         FieldPolynomial subtrahend;
         // Polynomial long division: each pass cancels the leading term of remainder, and addition
         // and subtraction coincide in characteristic 2.
         for (; remainder.degree() >= divisor.degree() && !remainder.isZero(); remainder = remainder.addOrSubtract(subtrahend)) {
            int degreeDiff = remainder.degree() - divisor.degree();
            int scale = field.multiply(remainder.coefficientAt(remainder.degree()), leadingInverse);
            if (degreeDiff < 0) {
               throw new IllegalArgumentException();
            }

            FieldPolynomial term;
            if (scale == 0) {
               term = zero;
            } else {
               // The term scale*x^degreeDiff is stored as scale followed by degreeDiff zeros; for
               // degreeDiff 2 it is [scale,0,0].
               int[] termCoefficients = new int[degreeDiff + 1];
               termCoefficients[0] = scale;
               term = new FieldPolynomial(field, termCoefficients);
            }

            quotient = quotient.addOrSubtract(term);
            if (degreeDiff < 0) {
               throw new IllegalArgumentException();
            }

            if (scale == 0) {
               subtrahend = divisor.field.zero;
            } else {
               int divisorLength = divisor.coefficients.length;
               // Multiplying the divisor by scale and appending degreeDiff zeros shifts it up to
               // the remainder's degree, so its leading term matches.
               int[] shifted = new int[degreeDiff + divisorLength];
               for (int k = 0; k < divisorLength; k++) {
                  shifted[k] = divisor.field.multiply(divisor.coefficients[k], scale);
               }

               subtrahend = new FieldPolynomial(divisor.field, shifted);
            }
         }

         if (!quotient.field.equals(currentT.field)) {
            blank();
            ignore("", "");
            String message = StringDecoder.decode(decodeText(""));
            throw new IllegalArgumentException(message);
         }

         FieldPolynomial product;
         // Schoolbook product with XOR as addition; a zero factor short-circuits to the field's
         // zero polynomial.
         if (!quotient.isZero() && !currentT.isZero()) {
            int[] quotientCoefficients = quotient.coefficients;
            int quotientLength = quotientCoefficients.length;
            int[] tCoefficients = currentT.coefficients;
            int tLength = tCoefficients.length;
            int[] productCoefficients = new int[quotientLength + tLength - 1];
            for (int i = 0; i < quotientLength; i++) {
               int coefficient = quotientCoefficients[i];
               for (int j = 0; j < tLength; j++) {
                  productCoefficients[i + j] ^= quotient.field.multiply(coefficient, tCoefficients[j]);
               }
            }

            product = new FieldPolynomial(quotient.field, productCoefficients);
         } else {
            product = quotient.field.zero;
         }

         // nextT = quotient*currentT + previousT, the standard Bezout update.
         FieldPolynomial nextT = product.addOrSubtract(previousT);
         // The division must leave a remainder of lower degree. After the swap, divisor holds the
         // newest remainder and remainder holds the previous one, which is what the loop condition
         // tests next.
         if (remainder.degree() < divisor.degree()) {
            previousT = currentT;
            currentT = nextT;
            FieldPolynomial swap = remainder;
            remainder = divisor;
            divisor = swap;
            continue;
         }

         blank();
         TimeUnit.values();
         String prefix = StringDecoder.decode(decodeText(""));
         StringBuilder builder = new StringBuilder(prefix).append(remainder);
         blank();
         Collections.emptySet();
         String message = builder.append(StringDecoder.decode(decodeText(""))).append(divisor).toString();
         throw new IllegalStateException(message);
      }

      // The locator is normalised so its constant term is 1; a zero constant cannot be inverted,
      // so decoding fails.
      int constant = currentT.coefficientAt(0);
      if (constant == 0) {
         blank();
         System.nanoTime();
         String message = StringDecoder.decode(decodeText(""));
         throw new DecodeFailureException(message);
      }

      int inverse = field.inverse(constant);
      FieldPolynomial locator = currentT.multiplyBy(inverse);
      // The final remainder, scaled by the same inverse, becomes the error evaluator used for
      // magnitudes.
      FieldPolynomial evaluator = divisor.multiplyBy(inverse);
      int errorCount = locator.degree();
      int[] locations;
      // A degree-1 locator 1 + a*x has the root a^-1, so its error location is a itself and no
      // search is needed.
      if (errorCount == 1) {
         locations = new int[]{locator.coefficientAt(1)};
      } else {
         locations = new int[errorCount];
         int found = 0;
         // Tries every nonzero field element as a root and stops early once errorCount roots are
         // found; each root i gives the location inverse(i).
         for (int i = 1; i < field.size && found < errorCount; i++) {
            if (locator.evaluateAt(i) == 0) {
               locations[found] = field.inverse(i);
               found++;
            }
         }

         // Fewer roots than the locator's degree means the errors cannot all be placed, so
         // decoding fails.
         if (found != errorCount) {
            blank();
            ViewConfiguration.getLongPressTimeout();
            String message = StringDecoder.decode(decodeText(""));
            throw new DecodeFailureException(message);
         }
      }

      int locationCount = locations.length;
      int[] magnitudes = new int[locationCount];
      // Forney's formula: each magnitude is the evaluator at the inverse location divided by the
      // product, over the other locations, of 1 plus the location times that inverse.
      for (int i = 0; i < locationCount; i++) {
         int inverseLocation = field.inverse(locations[i]);
         int denominator = 1;
         for (int j = 0; j < locationCount; j++) {
            if (i != j) {
               int term = field.multiply(locations[j], inverseLocation);
               // In GF(2^m), adding 1 flips the lowest bit, so the expression equals term XOR 1;
               // for example 6 becomes 7 and 7 becomes 6.
               denominator = field.multiply(denominator, (term & 1) == 0 ? term | 1 : term & ~1);
            }
         }

         int magnitude = magnitudes[i] = field.multiply(evaluator.evaluateAt(inverseLocation), field.inverse(denominator));
         // With a nonzero generator base, the magnitude needs an extra factor of the inverse
         // location.
         if (field.generatorBase != 0) {
            magnitudes[i] = field.multiply(magnitude, inverseLocation);
         }
      }

      int i = 0;
      while (i < locations.length) {
         // The position is counted from the end of the untrimmed received array, so trimming
         // leading zeros never shifts it. For length 10 and a location with log 3, position 6 is
         // corrected.
         int lastIndex = received.length - 1;
         int location = locations[i];
         // Zero has no logarithm in the field, so a zero location is rejected.
         if (location == 0) {
            field.getClass();
            throw new IllegalArgumentException();
         }

         int position = lastIndex - field.logTable[location];
         // A position before the array start means the error lies outside the received word.
         // Corrections already applied by earlier passes stay in received when this throws.
         if (position < 0) {
            blank();
            Resources.getSystem();
            String message = StringDecoder.decode(decodeText(""));
            throw new DecodeFailureException(message);
         }

         // XOR adds the magnitude in the field, correcting that symbol in place.
         received[position] ^= magnitudes[i];
         i++;
      }

      blank();
   }
}
