/*
 * A TextView with the two-argument constructor that layout inflation needs, adding nothing else.
 */
package app.task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BaseWidget extends TextView {
    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
