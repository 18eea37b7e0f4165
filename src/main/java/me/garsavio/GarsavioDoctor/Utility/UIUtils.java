/*
 * Static helpers for Android UI chores: hiding or showing the soft keyboard, posting a
 * notification that opens an activity, capturing a view or window into a bitmap, and resizing or
 * stacking bitmaps. Each capture method goes through captureViewFrame. It copies the view's
 * drawing cache, crops off the status bar when given an activity, and halves the size above a
 * pixel limit. saveActivityScreenshot hands that bitmap to FileUtility.saveBitmap. The methods
 * share no state, so they can be called in any order.
 */
package me.garsavio.GarsavioDoctor.Utility;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

import me.garsavio.base.utils.FileUtility;
import me.garsavio.jzn.R;

public class UIUtils
{

    public interface AdjustListener
    {
        public void onAdjust();
    }

    /**
     * Does nothing when no view has focus or the focused view has no window token yet, because the
     * input method manager needs that token to close the keyboard.
     */
    private static void hideSoftInput(final Activity act)
    {
        View view = act.getCurrentFocus();
        if (view != null)
        {
            IBinder windowToken = view.getWindowToken();
            if (windowToken != null)
            {
                ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private static void showSoftInput(final Context cxt, final View view)
    {
        // Focus is requested first because the input method attaches to the focused view.
        view.requestFocus();
        ((InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds an auto-cancelling notification with the default sound, vibration and lights, timed
     * now, and posts it under id, so a later call with the same id replaces it.
     */
    public static void showNotification(Context cx, int id, Intent intent, String title,
            String content)
    {
        int icon = R.drawable.notification;
        PendingIntent pi = null;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(cx).setSmallIcon(icon)
                        .setContentTitle(title).setContentText(content).setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                                | Notification.DEFAULT_LIGHTS)
                        .setWhen(System.currentTimeMillis());

        // With title "Reminder" and content "Walk" the ticker reads "Reminder: Walk"; null or
        // empty content leaves just the title.
        if (!TextUtils.isEmpty(content))
        {
            mBuilder.setTicker(String.format(Locale.CHINA, "%s: %s", title, content));
        }
        else
        {
            mBuilder.setTicker(title);
        }

        // The notification id is the request code, so each id keeps its own PendingIntent; with
        // FLAG_UPDATE_CURRENT the latest extras replace older ones for the same id.
        pi = PendingIntent.getActivity(cx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pi);

        NotificationManager mNotificationManager =
                (NotificationManager) cx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        mNotificationManager.notify(id, notification);
    }

    private static Bitmap captureActivity(final Activity act)
    {
        return captureViewFrame(act, act.getWindow().getDecorView(), 200000);
    }

    private static Bitmap captureView(final Activity act, final View view)
    {
        return captureViewFrame(act, view, 200000);
    }

    public static Bitmap captureViewLimited(final View v,int maxPixel)
    {
        // No activity is passed, so nothing is cropped and only maxPixel decides whether the
        // bitmap is halved.
        return captureViewFrame(null,v,maxPixel);
    }

    // With an activity the status bar area is cropped off; above maxPixel the result is halved in size.
    private static Bitmap captureViewFrame(final Activity act, final View view,int maxPixel)
    {
        // The cache must be enabled and built before getDrawingCache returns the drawn content;
        // a copy of the cache is taken and the cache setting is then restored.
        boolean wasCacheEnabled = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        // The copy is taken before the cache setting is restored, since turning the cache off
        // releases the cached bitmap; if no cache was built, bmp stays null.
        Bitmap bmp = cache != null ? cache.copy(cache.getConfig(), false) : null;
        view.setDrawingCacheEnabled(wasCacheEnabled);

        if (act != null)
        {
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is the status bar height, so with top 72 on a 1920-high
            // display the crop starts at row 72 and is 1848 rows high.
            int statusHeight = frame.top;

            int width = act.getWindowManager().getDefaultDisplay().getWidth();
            int height =
                    act.getWindowManager().getDefaultDisplay().getHeight() - statusHeight;

            try
            {
                // If the crop rectangle falls outside the cached bitmap, createBitmap throws; the
                // uncropped copy is then kept.
                bmp = Bitmap.createBitmap(bmp, 0, statusHeight, width, height);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        int width = view.getWidth();
        int height = view.getHeight();
        // The test uses the view's size: a 1080 by 1920 view has 2073600 pixels, above 200000, so
        // the bitmap is resized to 540 by 960.
        if (width * height > maxPixel)
        {
            bmp = Bitmap.createScaledBitmap(bmp, width / 2, height / 2, false);
        }

        return bmp;
    }

    private static String saveActivityScreenshot(final Activity act)
    {
        return FileUtility.saveBitmap(captureViewFrame(act, act.getWindow().getDecorView(), 200000));
    }

    /**
     * Waits for a layout pass, then sets the view's height so its background keeps its aspect
     * ratio; the listener removes itself first so the height change does not run it again.
     */
    private static void adjustHeightToBackground(final View view, final AdjustListener listener)
    {
        ViewTreeObserver vto = view.getViewTreeObserver();
        final Drawable background = view.getBackground();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // A background 200 wide and 100 high in a 400-wide view gives scaling 2.0 and
                // height 200; the float cast stops the ratio truncating to an integer.
                float scaling = (float) view.getWidth() / background.getIntrinsicWidth();
                int height = (int) (background.getIntrinsicHeight() * scaling);
                ViewGroup.LayoutParams lpms = view.getLayoutParams();
                lpms.height = height;
                view.setLayoutParams(lpms);
            }
        });
    }

    /**
     * Stacks bitmap1 above bitmap2 on a canvas as wide as the wider one and as tall as both,
     * centring the narrower one.
     */
    public static Bitmap mergeBitmapsVertically(Bitmap bitmap1,Bitmap bitmap2)
    {
        int width = 0;
        int widthOffset = 0;

        width = (bitmap1.getWidth()>bitmap2.getWidth())?bitmap1.getWidth():bitmap2.getWidth();
        widthOffset = bitmap1.getWidth()-bitmap2.getWidth();

        Bitmap result = Bitmap.createBitmap(width,bitmap1.getHeight()+bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Widths 100 and 60 give offset 40, so bitmap1 sits at x 0 and bitmap2 at x 20; widths 60
        // and 100 give offset -40, putting bitmap1 at x 20 and bitmap2 at x 0.
        canvas.drawBitmap(bitmap1, widthOffset>0?0:-widthOffset/2,0, null);
        canvas.drawBitmap(bitmap2, widthOffset>=0?widthOffset/2:0,bitmap1.getHeight(), null);

        return result;
    }

    /**
     * 按照传入的宽度等比缩放bitmap
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bm,float newWidth)
    {
        int width = bm.getWidth();

        // A matching width returns the same bitmap; otherwise 800 by 600 scaled to width 400 gives
        // scale 0.5 and a new filtered 400 by 300 copy.
        if(width == newWidth){
            return bm;
        }

        // 获得图片的宽高
        int height = bm.getHeight();
        // 计算缩放比例
        float scale = newWidth / bm.getWidth();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public static Bitmap compressBitmap(Bitmap bm)
    {
        // 获得图片的宽高.
        int width = bm.getWidth();
        int height = bm.getHeight();

        final int maxWideth = 3145728;
        int newSize = width * height;
        // At most 3145728 pixels returns bm itself; above it a new filtered copy is shrunk
        // uniformly to about that count.
        if (newSize > maxWideth)
        {
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scale = (float) Math.sqrt((double) maxWideth / newSize);
            matrix.postScale(scale, scale);
            // 得到新的图片
            Bitmap nbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
            return nbm;
        }
        else
        {
            return bm;
        }
    }

}
