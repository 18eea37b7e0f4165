/*
 * A dialog fragment that slides up from the bottom and offers four share targets. It inflates the
 * share layout and binds button clicks through ButterKnife. Any tap first notifies the optional
 * shareCallback. It then logs an analytics event named by the matching entry of shareTexts, calls
 * that target's share routine, and dismisses the dialog. For the events to be logged, call
 * setShareTexts before the user taps; call setupFromActivity to attach the host activity.
 */
package me.garsavio.GarsavioDoctor.Utility.SNSUtils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.jzn.R;
import me.garsavio.weibohelper.WeiboHelper;

public class GarsavioShareDialog extends SNSSimpleDialogFragment {
    public onClickCallBack shareCallback;
    private String[] shareTexts;

    public interface onClickCallBack
    {
        void onShareClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A style value of 1 is DialogFragment.STYLE_NO_TITLE, so no title bar is drawn above the
        // share buttons.
        setStyle(1, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_share, container);
        // The ButterKnife binding made here is released in onDestroyView, so the click bindings
        // last only as long as the inflated view.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initViews is an empty hook that runs before the window is configured; subclasses can
        // override it to adjust the inflated view.
        initViews(view);
        // The dialog spans the full width at the bottom and is only as tall as its content.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void setShareTexts(String[] shareTexts)
    {
        this.shareTexts = shareTexts;
    }

    protected void initViews(View view)
    {
    }

    /**
     * Only these four ids are routed here, so each tap lands in exactly one of the branches below.
     */
    @OnClick({R.id.dialog_dau_share_wx, R.id.dialog_dau_share_wx_timeline, R.id.dialog_dau_share_weibo, R.id.dialog_dau_share_qq})
    public void share(View view)
    {
        // The callback runs before the branch on the view id, so it is told about every tap,
        // whichever target was chosen.
        if (this.shareCallback != null)
            this.shareCallback.onShareClicked();
        // Each target uses a fixed event index: WeChat 0, WeChat timeline 1, Weibo 2 and QQ 3. For
        // example, a Weibo tap looks up shareTexts[2].
        if (view.getId() == R.id.dialog_dau_share_wx)
        {
            logShareEvent(0);
            shareToWeixin();
        }
        else if (view.getId() == R.id.dialog_dau_share_wx_timeline)
        {
            logShareEvent(1);
            shareToWeixinTimeline();
        }
        else if (view.getId() == R.id.dialog_dau_share_weibo)
        {
            logShareEvent(2);
            prepareShareImage(this.shareImage);
            WeiboHelper.shareToWeibo(getActivity(), this.shareTitle, this.shareContent, this.shareUrl, new RequestListener()
            {
                @Override
                public final void onComplete(String response)
                {
                    // The helper is initialised with the stored context each time before
                    // getInstance is used, and only then is the result toast shown.
                    ToastHelper.init(GarsavioShareDialog.this.context);
                    ToastHelper.getInstance().show(GarsavioShareDialog.this.context.getString(R.string.share_success));
                }

                @Override
                public final void onWeiboException(WeiboException e)
                {
                    ToastHelper.init(GarsavioShareDialog.this.context);
                    ToastHelper.getInstance().show(GarsavioShareDialog.this.context.getString(R.string.share_failed));
                }
            });
        }
        else if (view.getId() == R.id.dialog_dau_share_qq)
        {
            logShareEvent(3);
            shareToQQ();
        }
        // The dialog is dismissed as soon as the share is handed off, so it does not wait for the
        // Weibo result callbacks.
        dismiss();
    }

    private void logShareEvent(int index)
    {
        // With a null array, or an index past its end, no event is logged. For example, with
        // shareTexts of length 2, a QQ tap (index 3) logs nothing but still shares.
        if ((this.shareTexts != null) && (index < this.shareTexts.length))
            MobclickAgent.onEvent(getActivity(), this.shareTexts[index]);
    }

    public void setupFromActivity(FragmentActivity activity)
    {
        attachActivity(activity);
    }

    private static int getLayoutId()
    {
        return R.layout.dialog_share;
    }
}
