/*
 * Inflates the page layout and sets up the script view with JavaScript, a kind-1 BrowserWebClient
 * that reaches the progress bar through ProgressPageHolder, and a script bridge, then loads the
 * Intent's URL.
 */
package app.browser.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.actions.BrowserWebClient;
import app.actions.X5JsBridge;
import app.web.ui.ProgressPageHolder;
import app.webapp.R;

import com.obmeren.app.widget.ScriptWebView;

// One page in an X5 view; the page is the Intent's data.
public class WebActivity extends Activity {
    public ScriptWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page);
        ProgressBar progressBar = findViewById(R.id.progress);
        webView = findViewById(R.id.x5);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl, so the first load's callbacks reach it.
        webView.setWebViewClient(new BrowserWebClient(1, new ProgressPageHolder(this, null, progressBar, webView)));
        // Page scripts reach the bridge object as window.x5.
        webView.addJavascriptInterface(new X5JsBridge(this), "x5");
        Uri data = getIntent().getData();
        // Without data the view stays empty.
        if (data != null) {
            webView.loadUrl(data.toString());
        }
    }
}
