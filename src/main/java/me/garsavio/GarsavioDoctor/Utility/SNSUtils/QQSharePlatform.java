/*
 * Shares to QQ through the Tencent SDK. The constructor builds the request bundle just once.
 * startShare checks that QQ is installed, shows a progress dialog and sends the bundle. The SDK
 * listener dismisses that dialog and routes to the success, failure or cancel handler. On success,
 * the handler shows a toast on the UI thread and sends a local "share_succeed" broadcast.
 * progressDialog is created only in startShare, so the handlers depend on startShare having run
 * first.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.MashupAppUtils;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;

public class QQSharePlatform extends SNSPlatform
{
  private FragmentActivity activity;
  private Bundle params;
  private ProgressDialogFragment progressDialog;

  public QQSharePlatform(FragmentActivity activity, String title, String summary, String imageUrl, String targetUrl, String localImagePath)
  {
    super(activity);
    setPlatformName("QQ分享");
    this.activity = activity;
    this.params = new Bundle();
    // An empty or null title selects request type 5, which carries only imageLocalUrl. For
    // example, title "" with path "/a.png" sends just the local image, and summary, targetUrl and
    // imageUrl are never set.
    if (TextUtils.isEmpty(title))
    {
      this.params.putInt("req_type", 5);
      this.params.putString("imageLocalUrl", localImagePath);
    }
    else
    {
      this.params.putInt("req_type", 1);
      this.params.putString("title", title);
      this.params.putString("summary", summary);
      // If no link is given, the app's site string from resources is used as the target URL.
      if (TextUtils.isEmpty(targetUrl))
        this.params.putString("targetUrl", this.activity.getString(R.string.app_site));
      else
        this.params.putString("targetUrl", targetUrl);
      // A remote image URL takes precedence over the local path. Because the check is for null
      // rather than empty, an imageUrl of "" still wins over a local path.
      if (imageUrl != null)
        this.params.putString("imageUrl", imageUrl);
      else if (localImagePath != null)
        this.params.putString("imageUrl", localImagePath);
    }
  }

    private static void showToast(String text)
    {
        ToastHelper.getInstance().show(text);
    }

    public final void onShareCancelled()
    {
        // This dereferences the progress dialog that startShare creates.
        this.progressDialog.dismiss();
    }

    public final void onShareSucceeded()
    {
        this.progressDialog.dismiss();
        // The toast is posted through runOnUiThread, so the success handler does not need to be
        // called on the UI thread.
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                showToast("分享成功");
            }
        });
        // The broadcast stays within this app process, sent through LocalBroadcastManager;
        // listeners need to register for the action "share_succeed".
        Intent intent = new Intent("share_succeed");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private void onShareFailed()
    {
        this.progressDialog.dismiss();
        // ShareFailedToast decides the message on the UI thread, depending on whether QQ or QZone
        // is installed.
        this.activity.runOnUiThread(new ShareFailedToast(this));
    }

    @Override
    public final void startShare()
    {
        // If QQ is missing, the method returns before any progress dialog exists, so none of the
        // result handlers can be reached.
        if (!MashupAppUtils.isQQInstalled(this.activity))
        {
            ToastHelper.getInstance().show("您没有安装QQ客户端");
            return;
        }
        this.progressDialog = new ProgressDialogFragment.DismissedOnPause();
        this.progressDialog.setMessage("正在分享到QQ").show(this.activity.getSupportFragmentManager(), "");
        // The request is already fully described by params from the constructor.
        shareWithImageUrl("");
    }

    @Override
    protected final void shareWithImageUrl(String imageUrl)
    {
        // Each listener callback dismisses the progress dialog and then calls the matching
        // handler.
        Tencent.createInstance("YOUR_QQ_APP_ID", getContext().getApplicationContext()).shareToQQ(this.activity, this.params, new IUiListener()
        {
            @Override
            public void onComplete(Object response)
            {
                QQSharePlatform.this.progressDialog.dismiss();
                QQSharePlatform.this.onShareSucceeded();
            }

            @Override
            public void onError(UiError error)
            {
                QQSharePlatform.this.progressDialog.dismiss();
                QQSharePlatform.this.onShareFailed();
            }

            @Override
            public void onCancel()
            {
                QQSharePlatform.this.progressDialog.dismiss();
                QQSharePlatform.this.onShareCancelled();
            }
        });
    }

    static class ShareFailedToast implements Runnable
    {
        final QQSharePlatform platform;

        ShareFailedToast(QQSharePlatform platform)
        {
            this.platform = platform;
        }

        @Override
        public void run()
        {
            // A generic failure message is shown if QQ or QZone is installed; otherwise the "not
            // installed" message explains the failure.
            if ((MashupAppUtils.isQQInstalled(platform.getContext())) || (MashupAppUtils.isQZoneInstalled(platform.getContext())))
                ToastHelper.getInstance().show("分享失败");
            else
                ToastHelper.getInstance().show(platform.getContext().getString(R.string.qq_qzone_not_installed));
        }
    }
}
