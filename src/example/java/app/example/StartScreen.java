/*
 * Each of the three entry points builds one screen with Robolectric, plays the callbacks a real
 * engine or camera would fire, advances the paused main looper so that posted UI work runs, and
 * prints the resulting screen state to standard output. Inputs come from system properties. For
 * the browser screen they must be written into AppSettings before the activity is built, because
 * its onCreate reads them. The static helpers are shared: idle moves the main looper's clock, and
 * shown, on and print turn view state into short words.
 */
package app.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import app.browser.EventDispatcher;
import app.browser.core.WebActivity;
import app.client.startup.WebViewActivity;
import app.config.AppSettings;

import com.obmeren.app.capture.activity.TorchActivity;

import hardware.CameraManager;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts one screen under Robolectric, the Android host here, and prints what it shows. Not a test:
 * Surefire runs it only when named, e.g. {@code mvn -q test -Dtest=StartScreen#browser -Durl=...}.
 * It does the host's part: launches the screen and plays the engine (page-load callbacks through the
 * WebView shadow) or the camera (surface ready, one preview frame made from an image file).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    // -Durl=page [-Dsystem=true: the system WebView] [-Ddownload=url: the page offers a download, which is tapped]
    @Test
    public void browser() throws Exception {
        // Both settings are written before setup() builds the activity, whose onCreate reads them;
        // without a url property, AppSettings keeps its own homeUrl.
        AppSettings.homeUrl = System.getProperty("url", AppSettings.homeUrl);
        // Boolean.getBoolean is true only when the property is set to "true" (case ignored); an
        // absent property or any other value picks the script view.
        AppSettings.useSystemWebView = Boolean.getBoolean("system");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        String url = AppSettings.homeUrl;
        if (AppSettings.useSystemWebView) {
            // In system mode the activity registered a chrome client, so reporting progress 100
            // and then a title plays a finished load; the URL doubles as the title.
            shadowOf(activity.nativeWebView).getWebChromeClient().onProgressChanged(activity.nativeWebView, 100);
            shadowOf(activity.nativeWebView).getWebChromeClient().onReceivedTitle(activity.nativeWebView, url);
        } else {
            // The script view's engine is a platform WebView, so its shadow returns the client
            // that the activity set.
            WebView engine = (WebView) activity.x5WebView.getView();
            WebViewClient client = shadowOf(engine).getWebViewClient();
            client.onPageStarted(engine, url, null);
            client.onPageFinished(engine, url);
        }
        // idleFor moves the paused main looper's clock 6 seconds ahead and runs every task due in
        // that time, so delayed UI work from the callbacks happens before printing.
        idle(Duration.ofSeconds(6));
        print(activity, "page " + url + " loaded");
        String download = System.getProperty("download");
        if (download != null) {
            WebView engine = (WebView) activity.x5WebView.getView();
            // Plays the engine offering a download, with an empty user agent, disposition and MIME
            // type and a length of 0.
            shadowOf(engine).getDownloadListener().onDownloadStart(download, "", "", "", 0);
            // The executor runs one task at a time in order, so waiting on an empty task returns
            // only after everything queued before it has run.
            EventDispatcher.getInstance().executor.submit(() -> { }).get();
            // Duration.ZERO runs only what is due now, such as work posted to the UI thread from
            // the executor.
            idle(Duration.ZERO);
            print(activity, "download offered");
            // The primary button is tapped only if the offer enabled it.
            if (activity.buttonPrimary.isEnabled()) {
                activity.buttonPrimary.performClick();
                print(activity, "download tapped");
                // Polls for up to 100 rounds of 100 ms, about 10 seconds, running posted UI work
                // each round, until ProgressListener.finish enables the button again on success or
                // error; on timeout it prints anyway.
                for (int i = 0; i < 100 && !activity.buttonPrimary.isEnabled(); i++) {
                    Thread.sleep(100);
                    idle(Duration.ZERO);
                }
                print(activity, "download ended");
            }
        }
    }

    // -Durl=page [-Dlink=url: a link tapped in the page]
    @Test
    public void page() {
        // The page travels as the Intent's data, which WebActivity loads; without a url property
        // it is about:blank.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("url", "about:blank")));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView engine = (WebView) activity.webView.getView();
        WebViewClient client = shadowOf(engine).getWebViewClient();
        String link = System.getProperty("link");
        // A false result means the client leaves the link to the view, so it is loaded as the
        // engine would load it; a true result means the client took it.
        if (link != null && !client.shouldOverrideUrlLoading(engine, link)) {
            activity.webView.loadUrl(link);
        }
        // 200 ms of looper time lets the load's posted UI work run, so the progress bar is read
        // mid-load.
        idle(Duration.ofMillis(200));
        // getVisibility prints the raw int: 0 is visible, 4 invisible, 8 gone.
        System.out.println("loading " + activity.webView.getUrl() + ": progress " + activity.findViewById(app.webapp.R.id.progress)
                .getVisibility() + " " + ((android.widget.ProgressBar) activity.findViewById(app.webapp.R.id.progress)).getProgress());
        // No engine runs, so the start and finish callbacks are fired by hand with the view's
        // current URL.
        client.onPageStarted(engine, activity.webView.getUrl(), null);
        client.onPageFinished(engine, activity.webView.getUrl());
        idle(Duration.ZERO);
        System.out.println("loaded " + activity.webView.getUrl() + ": progress bar "
                + shown(activity.findViewById(app.webapp.R.id.progress)) + ", page " + shown(activity.webView));
    }

    // -Dimage=file: an image the camera sees
    @Test
    public void scanner() throws Exception {
        // Only create() runs, not start or resume; the surface callback below is called by hand,
        // as the host would call it.
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class).create().get();
        SurfaceView surface = activity.findViewById(org.scanner.R.attr.dx);
        activity.surfaceCreated(surface.getHolder());
        // The frame is built at the preview size that the camera reports.
        Camera.Size size = CameraManager.camera.getParameters().getPreviewSize();
        BufferedImage image = ImageIO.read(new File(System.getProperty("image")));
        // Gray pixels take one byte each, so the raster holds width*height luminance bytes in row
        // order.
        BufferedImage gray = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        // The image is scaled into a centered square of the shorter side on white; 640x480 gives
        // side 480, drawn at x 80, y 0.
        int side = Math.min(size.width, size.height);
        g.drawImage(image, (size.width - side) / 2, (size.height - side) / 2, side, side, null);
        g.dispose();
        // copyOf pads the gray bytes with zeros up to width*height*3/2, the length of a 4:2:0
        // preview frame; 640x480 gives 307200 luminance bytes in a 460800-byte frame.
        byte[] frame = Arrays.copyOf(((java.awt.image.DataBufferByte) gray.getRaster().getDataBuffer()).getData(),
                size.width * size.height * 3 / 2);
        System.out.println("camera previewing " + size.width + "x" + size.height + ": " + CameraManager.instance.previewStarted);
        // The shadow hands the frame to the preview callback the activity registered, as a real
        // camera would.
        shadowOf(CameraManager.camera).invokePreviewCallback(frame);
        // A decode ends the screen through finish, so this waits up to 50 rounds of 100 ms, about
        // 5 seconds, for isFinishing.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            idle(Duration.ZERO);
        }
        // The result Intent is read only in the finishing branch, where the decoded text is its
        // "result" extra.
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println(activity.isFinishing()
                ? "scanner closed, result " + shadowOf(activity).getResultCode() + ": " + result.getStringExtra("result")
                : "scanner open, no code read: asked for the next frame");
    }

    /**
     * The paused main looper runs nothing until told; this runs every task due within the
     * duration, and ZERO runs only what is due now.
     */
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * INVISIBLE and GONE both count as hidden.
     */
    static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    /**
     * A toast or dialog prints as null when none has been shown yet.
     */
    static void print(WebViewActivity a, String when) {
        System.out.println("== " + when);
        System.out.println("address bar: " + a.addressInput.getText());
        System.out.println("buttons: back " + on(a.backButton) + ", forward " + on(a.forwardButton)
                + ", download " + on(a.buttonPrimary) + ", stop " + on(a.buttonSecondary));
        System.out.println("progress bar: " + shown(a.progressBar) + " at " + a.progressBar.getProgress());
        // Reference equality tells which of the two views onCreate made active.
        System.out.println("page: " + shown(a.activeWebView) + " (" + (a.activeWebView == a.nativeWebView ? "system" : "X5") + ")");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? null : shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage()));
    }

    static String on(Button button) {
        return button.isEnabled() ? "on" : "off";
    }
}
