package me.garsavio.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * An ImageView that shows a picture from a URL (through Picasso), with the default image while it loads,
 * when it fails, or when there is no URL.
 */
public class WebImageView extends ImageView {
    private int defaultResourceId;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultResourceId(int resId) {
        defaultResourceId = resId;
    }

    public void loadImage(String url, Context context) {
        setImageURL(url, context, true);
    }

    public void setImageURL(String url, Context context) {
        setImageURL(url, context, true);
    }

    /**
     * useCache false fetches the picture again instead of taking it from the memory cache.
     */
    public void setImageURL(String url, Context context, boolean useCache) {
        if (TextUtils.isEmpty(url)) {
            Picasso.with(context).cancelRequest(this);
            if (defaultResourceId != 0) {
                setImageResource(defaultResourceId);
            }
            return;
        }
        RequestCreator request = Picasso.with(context).load(url);
        if (defaultResourceId != 0) {
            request.placeholder(defaultResourceId).error(defaultResourceId);
        }
        if (!useCache) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
        }
        request.into(this);
    }
}
