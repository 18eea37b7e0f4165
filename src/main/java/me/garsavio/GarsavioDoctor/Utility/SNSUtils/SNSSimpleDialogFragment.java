package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import me.garsavio.Pedometer.Base.PDialogFragment;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.jzn.R;

/**
 * Base of the share dialogs: holds what is shared (title, text, image URL, link, image) and sends
 * it to WeChat (chat or timeline) or QQ. Weibo posts go through WeiboHelper with the image that
 * prepareShareImage made ready.
 */
public class SNSSimpleDialogFragment extends PDialogFragment {
    private static final int WEIBO_IMAGE_MAX = 1280;
    private static final int WEIBO_THUMB_SIZE = 150;

    protected String shareTitle;
    protected String shareContent;
    protected String shareImageUrl;
    protected String shareUrl;
    protected Bitmap shareImage;
    protected String weiboText;
    /** The Weibo image and its thumbnail, made by prepareShareImage. */
    protected Bitmap mShareImage;
    protected Bitmap mShareThumb;
    /** It is kept after the dialog is gone, for results that arrive late. */
    protected Context context;
    private FragmentActivity activity;

    public void setShareContent(String title, String content, String imageUrl, String url, Bitmap image) {
        this.shareTitle = title;
        this.shareContent = content;
        this.shareImageUrl = imageUrl;
        this.shareUrl = url;
        this.shareImage = image;
    }

    public void setShareBitmap(Bitmap image) {
        this.shareImage = image;
    }

    public void setQQShareInfo(String title, String summary, String imageUrl, Bitmap image) {
        this.shareTitle = title;
        this.shareContent = summary;
        this.shareImageUrl = imageUrl;
        this.shareImage = image;
    }

    public void setWeiboText(String text) {
        this.weiboText = text;
    }

    public void attachActivity(FragmentActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public void showDialog(FragmentActivity activity) {
        attachActivity(activity);
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }

    /** The Weibo image: the share image no larger than Weibo takes, and its thumbnail. */
    protected void prepareShareImage(Bitmap image) {
        if (image == null) {
            mShareImage = null;
            mShareThumb = null;
            return;
        }
        mShareImage = scaleWithin(image, WEIBO_IMAGE_MAX);
        mShareThumb = scaleWithin(image, WEIBO_THUMB_SIZE);
    }

    protected void shareToWeixin() {
        shareToWeixin(0);
    }

    protected void shareToWeixinTimeline() {
        shareToWeixin(1);
    }

    private void shareToWeixin(int scene) {
        FragmentActivity act = getShareActivity();
        if (!WXSharePlatform.isWXAppInstalled(act)) {
            ToastHelper.getInstance().showResource(R.string.no_weixin_app);
            return;
        }
        WXSharePlatform.send(act, shareTitle, shareContent, shareUrl, shareImage, scene);
    }

    protected void shareToQQ() {
        String localPath = shareImage == null ? null : FileUtility.saveBitmapToFile(shareImage);
        new QQSharePlatform(getShareActivity(), shareTitle, shareContent,
                TextUtils.isEmpty(shareImageUrl) ? null : shareImageUrl, shareUrl, localPath).startShare();
    }

    private FragmentActivity getShareActivity() {
        return activity != null ? activity : getActivity();
    }

    private static Bitmap scaleWithin(Bitmap image, int max) {
        int longest = Math.max(image.getWidth(), image.getHeight());
        if (longest <= max) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() * max / longest),
                Math.max(1, image.getHeight() * max / longest), true);
    }
}
