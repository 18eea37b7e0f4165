/*
 * Shares to QQ Zone through the Tencent SDK, first making sure the post has a web image URL when
 * it has a local image. A Bitmap thumbnail passed to the public constructor is written to a file
 * in startShare. If there is a local file but no remote URL, startShare uploads the file with
 * CYFileUploader. The share then continues with the returned URL, or with the marker "error" if
 * the upload failed. shareWithImageUrl fills in the image and target URL, or falls back to the app
 * site, and calls shareToQzone. The SDK listener dismisses the progress dialog and routes to the
 * result handlers. params, localImagePath and progressDialog are fields that keep their values
 * between calls.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.jzn.R;
import me.garsavio.uploader.upload.CYFileUploader;

public class QZoneSharePlatform extends SNSPlatform
{
  FragmentActivity activity;
  private String imageUrl;
  private String localImagePath;
  private ProgressDialogFragment progressDialog;
  private Bitmap thumbnail;
  private Bundle params;

  /**
   * An empty or null title falls back to the app name. Request type 1 is fixed here; the image and
   * target URL are added later, in shareWithImageUrl.
   */
  private QZoneSharePlatform(FragmentActivity activity, String title, String summary, String imageUrl, String localImagePath)
  {
    super(activity);
    setPlatformName("QQ空间分享");
    this.activity = activity;
    this.params = new Bundle();
    this.params.putString("title", TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title);
    this.params.putString("summary", summary);
    this.params.putInt("req_type", 1);
    this.imageUrl = imageUrl;
    this.localImagePath = localImagePath;
  }

  public QZoneSharePlatform(FragmentActivity activity, String title, String summary, String imageUrl, Bitmap thumbnail)
  {
    // The local path starts as ""; startShare replaces it with a saved file path if a thumbnail
    // was given.
    this(activity, title, summary, imageUrl, "");
    this.thumbnail = thumbnail;
  }

    public final void onShareCancelled()
    {
        this.progressDialog.dismiss();
    }

    public final void onShareSucceeded()
    {
        this.progressDialog.dismiss();
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                ToastHelper.getInstance().show("分享成功");
            }
        });
        Intent intent = new Intent("share_succeed");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void onShareFailed()
    {
        this.progressDialog.dismiss();
        this.activity.runOnUiThread(new ShareFailedToast(this));
    }

    @Override
    public final void startShare()
    {
        // The progress dialog is created before any branch is taken, so every later path,
        // including the upload error, can dismiss it.
        this.progressDialog = new ProgressDialogFragment.DismissedOnPause();
        this.progressDialog.setMessage("正在分享到QQ空间").show(this.activity.getSupportFragmentManager(), "");
        if (this.thumbnail != null)
        {
            // The bitmap is saved once and then cleared. A second startShare reuses the saved
            // localImagePath without writing the file again.
            this.localImagePath = FileUtility.saveBitmapToFile(this.thumbnail);
            this.thumbnail = null;
        }
        if ((TextUtils.isEmpty(this.imageUrl)) && (!TextUtils.isEmpty(this.localImagePath)))
        {
            // Upload the local image first; the resulting URL (or "error") continues the share
            String localPath = this.localImagePath;
            CYFileUploader.uploadFile(GarsavioApp.getAppContext(), new CYFileUploader.CYUploadListener()
            {
                public final void onComplete(String response, int status, String url)
                {
                    QZoneSharePlatform.this.shareWithImageUrl(url);
                }

                public final void onFailed(int status)
                {
                    // "error" is an in-band marker, and shareWithImageUrl checks for it before
                    // treating the string as a URL.
                    QZoneSharePlatform.this.shareWithImageUrl("error");
                }
            }
                    , localPath);
        }
        else
        {
            shareWithImageUrl(this.imageUrl);
        }
    }

    @Override
    protected final void shareWithImageUrl(String imageUrl)
    {
        if (!TextUtils.isEmpty(imageUrl))
        {
            // On the marker, the method dismisses the progress dialog, shows a network error toast
            // and stops before calling the SDK, so none of the result handlers run.
            if (imageUrl.equals("error"))
            {
                this.progressDialog.dismiss();
                ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
                return;
            }
            // The QZone request takes its images as a list under "imageUrl", so the single URL is
            // wrapped in a one-element list.
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(imageUrl);
            this.params.putStringArrayList("imageUrl", imageUrls);
            // The post's link points at the image itself.
            this.params.putString("targetUrl", imageUrl);
        }
        else
        {
            // With no image, the post links to the app's site string. params is reused across
            // calls, so an image list put by an earlier call stays in the bundle.
            this.params.putString("targetUrl", this.activity.getString(R.string.app_site));
        }
        // Each callback dismisses the progress dialog and then calls the matching handler.
        Tencent.createInstance("YOUR_QQ_APP_ID", getContext().getApplicationContext()).shareToQzone(this.activity, this.params, new IUiListener()
        {
            @Override
            public void onCancel()
            {
                QZoneSharePlatform.this.progressDialog.dismiss();
                QZoneSharePlatform.this.onShareCancelled();
            }

            @Override
            public void onComplete(Object response)
            {
                QZoneSharePlatform.this.progressDialog.dismiss();
                QZoneSharePlatform.this.onShareSucceeded();
            }

            @Override
            public void onError(UiError error)
            {
                QZoneSharePlatform.this.progressDialog.dismiss();
                QZoneSharePlatform.this.onShareFailed();
            }
        });
    }

    static class ShareFailedToast implements Runnable
    {
        final QZoneSharePlatform platform;

        ShareFailedToast(QZoneSharePlatform platform)
        {
            this.platform = platform;
        }

        @Override
        public void run()
        {
            // The install check uses the platform's activity field directly. A generic failure
            // message is shown if QQ or QZone is installed; otherwise the "not installed" message
            // is shown.
            if ((MashupAppUtils.isQQInstalled(platform.activity)) || (MashupAppUtils.isQZoneInstalled(platform.activity)))
                ToastHelper.getInstance().show("分享失败");
            else
                ToastHelper.getInstance().show(platform.activity.getString(R.string.qq_qzone_not_installed));
        }
    }
}
