package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An ImageView that shows a picture from the web.
 */
public class WebImageView extends ImageView {
    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, Context context) {
        Picasso.with(context).load(url).into(this);
    }
}
