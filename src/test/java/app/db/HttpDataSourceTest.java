/*
 * Robolectric tests for HttpDataSource. Its constructors take different arguments, and the tests
 * use it as a Reed-Solomon corrector, a font loader, a byte reader, hover and menu callbacks, a
 * content wrapper and a listener set. Each test wraps its own subject and checks behaviour through
 * public fields, Robolectric shadows and the seen list, which collects callback arguments in
 * arrival order. The font test reads DejaVuSans from the host file system, so it needs that file.
 */
package app.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;

import androidx.appcompat.widget.*;

import app.client.startup.WebViewActivity;
import app.task.*;
import app.webapp.R;

import com.google.zxing.common.reedsolomon.*;

import ecc.*;
import font.FontFileInfo;
import fontres.*;
import listeners.StatusListener;
import menu.*;
import typefaces.TypefaceHelper;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HttpDataSourceTest {
    /**
     * A host-system font file. Both the file-based loading path and the resource-based one load
     * it.
     */
    static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Collects callback arguments in arrival order. JUnit makes a new instance per test, so each
     * test starts with an empty list.
     */
    final List<Object> seen = new ArrayList<>();

    @Test
    public void reedSolomonRepairsUpToTErrorsAndFailsPastThem() throws Exception {
        // 26 symbols: 16 data symbols, where index 0 stays zero and the rest are i*17 mod 256
        // (e.g. i=15 gives 255), followed by 10 EC symbols that the zxing encoder fills in place.
        // With 10 EC symbols, at most 5 errors can be repaired.
        int[] sent = new int[26];
        for (int i = 1; i < 16; i++) sent[i] = i * 17 % 256;
        new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(sent, 10);
        // This field must agree with the encoder's QR field, or the repairs below would not
        // restore the sent array.
        HttpDataSource rs = new HttpDataSource(9, GaloisField.defaultField);
        for (int errors : new int[] {0, 1, 5}) {
            int[] got = sent.clone();
            // Rounds with 0, 1 and 5 errors. The errors sit at positions 2, 7, 12, 17 and 22, each
            // flipped by a different mask starting at 0x5A, and each round must give back the
            // exact sent array.
            for (int i = 0; i < errors; i++) got[i * 5 + 2] ^= 0x5A + i;
            rs.correctErrors(got, 10);
            assertArrayEquals(sent, got);
        }
        int[] got = sent.clone();
        // Eight errors at positions 0, 3, ..., 21 exceed the limit of five, so correction must
        // throw instead of returning wrong data.
        for (int i = 0; i < 8; i++) got[i * 3] ^= 0x33;
        assertThrows(DecodeFailureException.class, () -> rs.correctErrors(got, 10));
    }

    @Test
    public void fontsPickClosestWeightThenItalicAndLoadFromFiles() throws Exception {
        // Only the italic entry has a real file URI. Selection compares only weight and the italic
        // flag.
        FontFileInfo italic = new FontFileInfo(Uri.fromFile(FONT), 400, true), bold = new FontFileInfo(null, 700, false),
                plain = new FontFileInfo(null, 400, false);
        FontFileInfo[] files = {italic, bold, plain};
        HttpDataSource fonts = TypefaceHelper.impl;
        // Style 0 picks plain (400, upright). Style 3 asks for bold italic; weight is matched
        // first, so it gets bold at 700 over italic at 400. Style 2 picks the italic entry.
        assertSame(plain, fonts.selectBestFontFile(0, files));
        assertSame(bold, fonts.selectBestFontFile(3, files));
        assertSame(italic, fonts.selectBestFontFile(2, files));
        assertNotNull(fonts.createTypefaceFromStream(ctx, new FileInputStream(FONT)));
        // Style 2 selects the italic entry, which is the only one with a loadable file.
        assertNotNull(fonts.createTypefaceFromStreams(ctx, files, 2));
        // A stream that fails on read yields null instead of an exception.
        assertNull(fonts.createTypefaceFromStream(ctx, new InputStream() {
            public int read() throws IOException { throw new IOException(); }
        }));

        byte[] font = Files.readAllBytes(FONT.toPath());
        // A Resources stub that serves the font bytes for id 2 only; any other id throws
        // NotFoundException.
        Resources res = new Resources(ctx.getAssets(), null, null) {
            @Override
            public InputStream openRawResource(int id) {
                if (id != 2) throw new NotFoundException();
                return new ByteArrayInputStream(font);
            }
        };
        // Entry 1 is bold and entry 2 is regular. Style 0 picks entry 2, whose id the stub serves,
        // and the typeface is cached under the key built from res, id 2, name r and two zeros.
        FontFamilyEntry family = new FontFamilyEntry(new FontEntry[] {new FontEntry(1, "b", 700, false), new FontEntry(2, "r", 400, false)});
        try {
            Typeface face = fonts.createTypefaceFromCache(ctx, family, res, 0);
            assertNotNull(face);
            assertSame(face, TypefaceHelper.cache.get(TypefaceHelper.createCacheKey(res, 2, "r", 0, 0)));
            // An empty family yields null, and loading from resources leaves no file behind in the
            // cache directory.
            assertNull(fonts.createTypefaceFromCache(ctx, new FontFamilyEntry(new FontEntry[0]), res, 0));
            assertEquals(0, ctx.getCacheDir().list().length);
        } finally {
            // The cache is static, so it is emptied to keep these entries out of later tests.
            TypefaceHelper.cache.evictAll();
        }
    }

    @Test
    public void byteBufferReadsBigEndianUnsignedIntsAndSkips() {
        // The buffer's order is set to little-endian, yet reads come out big-endian. Four 0xFF
        // bytes give 4294967295 rather than -1. After skipping the two 9s, bytes 00 00 01 02 give
        // 258.
        HttpDataSource buf = new HttpDataSource(ByteBuffer.wrap(new byte[] {-1, -1, -1, -1, 9, 9, 0, 0, 1, 2}).order(ByteOrder.LITTLE_ENDIAN));
        assertEquals(4294967295L, buf.readUnsignedInt());
        buf.skip(2);
        assertEquals(258, buf.readUnsignedInt());
    }

    @Test
    public void menusOpenSubmenusLaterCloseAndForward() {
        CascadingPopup popup = new CascadingPopup();
        HttpDataSource hover = new HttpDataSource(popup);
        MenuModel root = new MenuModel(), next = new MenuModel();
        // Both menus are listed as shown and marked open, and sub is a submenu of root through
        // item.
        popup.showingMenus.add(new ShownMenuInfo(root));
        popup.showingMenus.add(new ShownMenuInfo(next));
        MenuItemModel item = new MenuItemModel();
        SubMenuModel sub = new SubMenuModel(root, item);
        next.open = root.open = true;
        ShadowLooper main = shadowOf(popup.handler.getLooper());
        // Hovering a menu that isn't shown changes nothing, and next's request is cancelled before
        // its delay ends. Only root's request takes effect, exactly 200 ms later, closing next and
        // opening sub.
        hover.scheduleMenuOpen(new MenuModel(), item);
        main.idleFor(Duration.ofMillis(200));
        hover.scheduleMenuOpen(next, item);
        hover.cancelPendingCallbacks(next, null);
        main.idleFor(Duration.ofMillis(200));
        hover.scheduleMenuOpen(root, item);
        main.idleFor(Duration.ofMillis(199));
        assertTrue(next.open && !sub.open);
        main.idleFor(Duration.ofMillis(1));
        assertTrue(!next.open && sub.open);

        ActionPresenter presenter = new ActionPresenter();
        presenter.menu = root;
        // Built with 12 and the presenter. While the presenter has no callback, canSelectMenu
        // returns false.
        HttpDataSource callback = new HttpDataSource(12, presenter);
        assertFalse(callback.canSelectMenu(sub));
        presenter.callback = new MenuPresenterCallback() {
            public void onMenuChanged(MenuModel menu, boolean all) { seen.add(menu); }
            public boolean canSelectMenu(MenuModel menu) { return seen.add(menu); }
        };
        // Closes the root menu and passes sub on to the callback. canSelectMenu answers false for
        // the presenter's own menu without asking the callback, and asks the callback for a
        // submenu; that call adds the second sub to seen.
        callback.onMenuChanged(sub, true);
        assertFalse(root.open);
        assertFalse(callback.canSelectMenu(root));
        assertTrue(callback.canSelectMenu(sub));

        ActionMenuView view = new ActionMenuView();
        // Built with 14 and the view. Item selection is forwarded to the view's menuCallback, and
        // with a toolbar click listener set, dispatching a null item returns false.
        HttpDataSource viewCallback = new HttpDataSource(14, view);
        view.menuCallback = new MenuModelCallback() {
            public boolean dispatchMenuItem(MenuModel menu, MenuItem item) { return false; }
            public void onMenuItemSelected(MenuModel menu) { seen.add(menu); }
        };
        viewCallback.onMenuItemSelected(next);
        assertEquals(List.of(sub, sub, next), seen);
        view.menuItemClickListener = new ToolbarItemClickListener(new Toolbar());
        assertFalse(viewCallback.dispatchMenuItem(root, null));
    }

    @Test
    public void contentInfoGettersToStringAndNullTextView() {
        ClipData clip = ClipData.newPlainText("l", "t");
        ContentInfo info = new ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build();
        HttpDataSource content = new HttpDataSource(info);
        assertSame(clip, content.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, content.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, content.getFlags());
        assertSame(info, content.getWrappedInfo());
        assertTrue(content.toString().contains(info.toString()));
        Uri uri = Uri.parse("content://a/b");
        HttpDataSource input = new HttpDataSource(uri, new ClipDescription("l", new String[] {"image/png"}), null);
        assertEquals(uri, ((inputcontent.InputContentApi25) input.target).info.getContentUri());
        assertThrows(NullPointerException.class, () -> new HttpDataSource((TextView) null));
    }

    @Test
    public void navButtonsRunTheirItemAndHomeGoesToPreparedWindowCallback() {
        // A real activity whose X5 engine holds two history entries. The back and forward views
        // move between them.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        ShadowWebView engine = shadowOf((android.webkit.WebView) browser.x5WebView.getView());
        engine.pushEntryToHistory("http://127.0.0.1/1");
        engine.pushEntryToHistory("http://127.0.0.1/2");
        browser.findViewById(R.id.back).performClick();
        assertEquals("http://127.0.0.1/1", browser.x5WebView.getUrl());
        browser.findViewById(R.id.forward).performClick();
        assertEquals("http://127.0.0.1/2", browser.x5WebView.getUrl());

        // The holder's view is the address input. A click reaches the window callback only while
        // menuPrepared is true and a callback is set: the first click has no callback and the
        // second is unprepared, so only the third arrives.
        DropdownHolder holder = new DropdownHolder(browser.addressInput, "Home");
        ActionClickListener home = new ActionClickListener(holder);
        holder.menuPrepared = true;
        home.onClick(holder.view);
        // A proxy for Window.Callback that records the id of the MenuItem passed as the second
        // argument of each call.
        holder.windowCallback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {Window.Callback.class}, (p, m, a) -> seen.add(((MenuItem) a[1]).getItemId()));
        holder.menuPrepared = false;
        home.onClick(holder.view);
        holder.menuPrepared = true;
        home.onClick(holder.view);
        assertEquals(List.of(android.R.id.home), seen);
    }

    @Test
    public void searchViewForwardsQueryFocusOnlyWhenListenerSet() {
        SearchView search = new SearchView(ctx);
        // Focus is taken before the listener is set, so only the later loss of focus is reported,
        // with the search view itself as the source.
        search.query.requestFocus();
        search.onQueryTextFocusChangeListener = (v, focus) -> seen.add(v == search && !focus);
        search.query.clearFocus();
        assertEquals(List.of(true), seen);
    }

    @Test
    public void removeListenerDropsItFromTheSet() {
        // Built with 26. The target is the backing set, so the test fills it directly and then
        // checks that only the removed listener is gone.
        HttpDataSource listeners = new HttpDataSource(26);
        StatusListener kept = new StatusListener() {}, dropped = new StatusListener() {};
        Set<StatusListener> set = (Set<StatusListener>) listeners.target;
        set.add(kept);
        set.add(dropped);
        listeners.removeListener(dropped);
        assertEquals(Set.of(kept), set);
    }
}
