/*
 * Stand-in for the support library's android.support.v7.widget.AppCompatTextView: the framework
 * TextView already does what the app's subclass (AlignTextView) needs.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {

    public AppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
