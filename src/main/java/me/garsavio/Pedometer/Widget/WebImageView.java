package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The base library's web image view, under the name the competition screens import.
 */
public class WebImageView extends me.garsavio.base.widget.WebImageView {
    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
