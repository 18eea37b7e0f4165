/*
 * Text view that puts "版本 " before the version it is given.
 */
package me.garsavio.Pedometer.wxapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the app's version, as "版本 x.y.z".
 */
public class VersionView extends TextView {

    public VersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads rather than overrides setText(CharSequence), so only calls with a String argument
     * get the prefix.
     */
    public void setText(String version) {
        super.setText("版本 " + version);
    }
}
