/*
 * A TextView subclass that adds no behaviour. Its three constructors forward to TextView's, and
 * layout inflation uses the two-argument one.
 */
package app.bee.yours.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the drop-down rows (layout spinner_text).
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
