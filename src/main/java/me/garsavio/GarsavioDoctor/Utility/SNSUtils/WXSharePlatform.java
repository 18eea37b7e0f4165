/*
 * Shares to WeChat in two steps: share() downloads the image at imageUrl on a background thread,
 * then posts to the main thread, where send() builds the message and sends it through a freshly
 * registered WeChat API. With a non-empty url a web page is sent with the picture as its
 * thumbnail; otherwise the picture itself is sent.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.net.URL;

import me.garsavio.GarsavioDoctor.Utility.SNSConst;

/**
 * Shares to WeChat: a link (title, description, thumbnail) or, without a link, an image. Scene 0
 * is a chat, 1 the timeline. WeChat's answer arrives at wxapi.WXEntryActivity.
 */
public class WXSharePlatform {
    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    private final Context context;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String url;
    private final int scene;

    public WXSharePlatform(Context context, String title, String description, String imageUrl, String url, int scene) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.url = url;
        this.scene = scene;
    }

    /** Fetches the thumbnail from imageUrl off the main thread, then sends the link. */
    public void share() {
        // Bound to the main looper, so send runs on the main thread whichever thread called share.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap thumb = null;
            try (InputStream in = new URL(imageUrl).openStream()) {
                thumb = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // The link is then shared without a thumbnail.
            }
            // Copied into a final local so the posted lambda can capture it, since thumb itself is
            // reassigned.
            final Bitmap image = thumb;
            main.post(() -> send(context, title, description, url, image, scene));
        }).start();
    }

    static boolean send(Context context, String title, String description, String url, Bitmap image, int scene) {
        WXMediaMessage msg;
        if (!TextUtils.isEmpty(url)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
        } else {
            // Without a url and without an image, the message carries no media object.
            msg = new WXMediaMessage(image == null ? null : new WXImageObject(image));
        }
        msg.title = title;
        msg.description = description;
        if (image != null) {
            // Scaled to 120 px wide with the ratio kept: 600x400 gives 120x80, while 1000x5 gives
            // 0 by integer division, raised to 1.
            msg.setThumbImage(Bitmap.createScaledBitmap(image, THUMB_SIZE,
                    Math.max(1, THUMB_SIZE * image.getHeight() / image.getWidth()), true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time keeps transaction tags of requests made in different milliseconds
        // distinct.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // Only 0 picks a chat; any other value, not just 1, posts to the timeline.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        return getWXAPI(context).sendReq(req);
    }

    public static boolean isWXAppInstalled(Context context) {
        return getWXAPI(context).isWXAppInstalled();
    }

    public static IWXAPI getWXAPI(Context context) {
        // A new API object is created and registered on every call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, SNSConst.WECHAT_APP_ID, true);
        api.registerApp(SNSConst.WECHAT_APP_ID);
        return api;
    }
}
