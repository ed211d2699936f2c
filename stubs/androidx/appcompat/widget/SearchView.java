// Stand-in for AppCompat's obfuscated SearchView: a query field whose focus changes go to
// onQueryTextFocusChangeListener through TitleFocusListener kind 0.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.task.TitleFocusListener;

public class SearchView extends LinearLayout {
    public View.OnFocusChangeListener onQueryTextFocusChangeListener;
    public final EditText query;

    public SearchView(Context context) {
        super(context);
        query = new EditText(context);
        query.setOnFocusChangeListener(new TitleFocusListener(this, 0));
        addView(query);
    }
}
