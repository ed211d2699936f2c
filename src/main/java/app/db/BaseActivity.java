package app.db;

import android.app.Activity;
import android.content.Intent;

import app.browser.HostCallback;

// Ends the screen with RESULT_OK and the decoded text in the "result" extra.
public class BaseActivity extends Activity implements HostCallback {
    @Override
    public void handleDecode(String text) {
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
