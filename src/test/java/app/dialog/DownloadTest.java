/*
 * Robolectric tests of downloads started from WebViewActivity's X5 view, run against a local
 * com.sun HttpServer on a free port. Before each test a new server starts, and the latch gate
 * holds every non-404 reply until the test releases it, so the buttons can be checked while a
 * transfer is pending. stop() opens the gate so the server can shut down. offer() hands a URL to
 * the engine's download listener, then waits on the dispatcher's executor and the main looper
 * before the checks run.
 */
package app.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import app.browser.EventDispatcher;
import app.client.startup.WebViewActivity;
import app.config.AppSettings;
import app.db.HttpDataSource;
import app.web.ui.DownloadTask;
import app.webapp.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import net.DownloadConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Refilled before each test with i*7 wrapped to a byte (e.g. i=40 gives 280, stored as 24).
     * The saved file must match it byte for byte.
     */
    static final byte[] BODY = new byte[100_000];
    final CountDownLatch gate = new CountDownLatch(1);
    HttpServer server;
    String base;

    @Before
    public void serve() throws IOException {
        for (int i = 0; i < BODY.length; i++) BODY[i] = (byte) (i * 7);
        // Port 0 lets the system choose a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            if (x.getRequestURI().getPath().endsWith("missing.bin")) {
                x.sendResponseHeaders(404, -1);
            } else {
                // Holds the reply until the test releases it. An interrupt simply lets the reply
                // go ahead.
                try { gate.await(); } catch (InterruptedException e) { }
                // Echoes the request's X-Test header, or the text null when it is absent, so the
                // connection test can see its request property reached the server.
                x.getResponseHeaders().add("X-Echo", String.valueOf(x.getRequestHeaders().getFirst("X-Test")));
                x.sendResponseHeaders(200, BODY.length);
                x.getResponseBody().write(BODY);
            }
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        gate.countDown();
        server.stop(0);
    }

    // The page's download reaches the X5 view's listener, as the engine hands it over.
    static WebViewActivity offer(WebViewActivity a, String url) throws Exception {
        DownloadListener l = shadowOf((WebView) a.x5WebView.getView()).getDownloadListener();
        l.onDownloadStart(url, "", "", "", 0);
        // Waits for an empty task on the dispatcher's executor, then drains the main looper, so
        // the offer's follow-up work has had a chance to land before checks.
        EventDispatcher.instance.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static WebViewActivity page(String url) throws Exception {
        return offer(Robolectric.buildActivity(WebViewActivity.class).setup().get(), url);
    }

    /**
     * Polls for up to about 10 s (1000 × 10 ms), idling the main looper, until a new toast
     * appears. It returns the latest toast's text either way.
     */
    static String toast() throws InterruptedException {
        int n = ShadowToast.shownToastCount();
        for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pageDownloadIsOfferedFetchedWholeOnceAndA404Fails() throws Exception {
        WebViewActivity a = page(base + "/files/data.bin");
        assertTrue(a.buttonPrimary.isEnabled());
        a.buttonPrimary.performClick();
        assertFalse(a.buttonPrimary.isEnabled());
        assertTrue(a.buttonSecondary.isEnabled());
        // The reply is held by gate, so the in-flight button state is stable here.
        assertThrows(IllegalStateException.class, a.buttonPrimary::performClick);
        gate.countDown();
        // The success toast is R.string.ar formatted with the path. Cutting off the length of that
        // string formatted with an empty argument leaves the saved file's path.
        File file = new File(toast().substring(a.getString(R.string.ar, "").length()));
        try {
            assertEquals("data.bin", file.getName());
            assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
            assertTrue(a.buttonPrimary.isEnabled());
            assertFalse(a.buttonSecondary.isEnabled());

            offer(a, base + "/missing.bin");
            a.buttonPrimary.performClick();
            // The 404 is reported in a toast containing the code. It resets both buttons and
            // leaves no file beside the earlier one.
            assertTrue(toast().contains("404"));
            assertTrue(a.buttonPrimary.isEnabled());
            assertFalse(a.buttonSecondary.isEnabled());
            assertFalse(new File(file.getParentFile(), "missing.bin").exists());
        } finally {
            // Deletes the file, then each parent directory in turn. File.delete only returns false
            // for directories that are not empty, so the walk continues to the root.
            for (File f = file; f != null; f = f.getParentFile()) f.delete();
        }
    }

    @Test
    public void dataUrlGoesToDownloadTaskWhichRefusesUnknownTypesAndBadNames() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A data URL of an unknown type disables the primary button and shows one toast.
        WebViewActivity a = page("data:application/x-unknown;base64,QUJD");
        assertFalse(a.buttonPrimary.isEnabled());
        assertEquals(1, ShadowToast.shownToastCount());
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        File named = new File(tmp, "dt-" + System.nanoTime() + ".txt");
        // A fresh temp path plus the names . and .. are tried. Each attempt shows one more toast
        // with empty text, and none of them writes the named file.
        String[] names = {named.getPath(), ".", ".."};
        try {
            for (int i = 0; i < names.length; i++) {
                new DownloadTask(a, names[i], "data:text/plain;base64,QUJD", 0).run();
                assertEquals(i + 2, ShadowToast.shownToastCount());
                assertEquals("", ShadowToast.getTextOfLatestToast());
            }
            assertFalse(named.exists());

            // A directory path makes the write throw IOException. A file path receives the decoded
            // bytes.
            assertThrows(IOException.class, () -> AppSettings.writeDataToFile("QUJD", tmp.getPath()));
            AppSettings.writeDataToFile("QUJD", named.getPath());
            assertEquals("ABC", new String(Files.readAllBytes(named.toPath())));
        } finally {
            named.delete();
        }
    }

    @Test
    public void connectionSendsPropertiesAndReadsTheReply() throws Exception {
        gate.countDown();
        // Built with 22, this yields a connection that is not opened until connect().
        DownloadConnection c = new HttpDataSource(22).createConnection(base + "/c");
        c.addRequestProperty("X-Test", "sent");
        assertEquals(List.of("sent"), c.getRequestProperties().get("X-Test"));
        c.connect();
        assertEquals(200, c.getResponseCode());
        assertEquals("sent", c.getHeaderValue("X-Echo"));
        // com.sun's Headers class keeps only the first letter of a header name upper-case, so the
        // reply arrives as X-echo.
        assertEquals(List.of("sent"), c.getHeaderFields().get("X-echo"));
        InputStream in = c.getInputStream();
        assertArrayEquals(Arrays.copyOf(BODY, 10), in.readNBytes(10));
        c.closeInputStream();
        // After closeInputStream, the stream obtained earlier is closed, so reading from it
        // throws.
        assertThrows(IOException.class, in::read);
    }
}
