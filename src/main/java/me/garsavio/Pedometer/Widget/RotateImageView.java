package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image turned by an angle (degrees, clockwise) about its centre.
 */
public class RotateImageView extends ImageView {

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationAngle(float angle) {
        setRotation(angle);
    }

    public void resetRotation() {
        setRotation(0f);
    }
}
