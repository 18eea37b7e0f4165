/*
 * An ImageView that draws a round stroke ring over its image and loads that image through the
 * shared Volley ImageLoader. loadPortrait cancels any pending request and starts a new one. The
 * listener turns the response bitmap into a drawable through BitmapHelper. clearBorder sets the
 * ring colour to 0, which is fully transparent, from the next draw on.
 */
package me.garsavio.Pedometer.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import me.garsavio.Pedometer.Base.network.WebScheduler;
import me.garsavio.Pedometer.utils.BitmapHelper;
import me.garsavio.jzn.R;

public class PortraitImageView extends ImageView {

    private Paint paint;

    public PortraitImageView(Context context) {
        super(context);
        initPaint();
    }

    public PortraitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PortraitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.portrait_stroke));
        paint.setColor(getResources().getColor(R.color.A8));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius fits the ring inside the horizontal padding with the stroke centred on the
        // path: width 200, padding 10 on each side and stroke 4 give (200 - 20 - 4) / 2 + 0.5 =
        // 88.5.
        canvas.drawCircle(getWidth() / 2.0f,
                getHeight() / 2.0f,
                (getWidth() - getPaddingLeft() - getPaddingRight() - paint.getStrokeWidth()) / 2.0f + 0.5f,
                paint);
    }

    public final void clearBorder() {
        paint.setColor(0);
    }

    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public final void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (getContext() == null) {
                return;
            }
            // Volley can call this first with isImmediate true and a null bitmap when the image is
            // not cached, so this may run twice for one load.
            setImageDrawable(BitmapHelper.createDrawable(getResources(), response.getBitmap()));
        }

        @Override
        public final void onErrorResponse(VolleyError error) {

        }
    };

    /**
     * Every load shares one imageListener. A new load cancels the earlier request, so only the
     * latest response replaces the image.
     */
    public final void loadPortrait(String portraitUri) {
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        imageContainer = WebScheduler.getInstance().getImageLoader().get(portraitUri, imageListener);
    }

    private ImageLoader.ImageContainer imageContainer;
}
