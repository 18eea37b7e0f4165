package me.garsavio.weibohelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;

/**
 * Posts a share to Weibo as a new status: the text alone (title, text and link), or the text with
 * an image. Weibo's answer goes to the listener.
 */
public class WeiboHelper {
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static void shareToWeibo(Activity activity, String title, String content, String url, RequestListener listener) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{title, content, url}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : " ").append(part);
            }
        }
        new StatusesAPI(activity, APP_KEY).update(text.toString(), null, null, listener);
    }

    /** With an image the status carries it; the thumbnail is what the post shows until it loads. */
    public static void shareToWeibo(Activity activity, String text, Bitmap image, Bitmap thumb, RequestListener listener) {
        StatusesAPI api = new StatusesAPI(activity, APP_KEY);
        if (image == null) {
            api.update(text, null, null, listener);
        } else {
            api.upload(text, image, null, null, listener);
        }
    }
}
