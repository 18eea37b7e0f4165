/*
 * Shows today's step count from StepCounterManager as text and as arc progress, and shares a
 * capture of it. onCreateView sizes and centres the window, inflates the layout, binds the fields
 * and calls refreshSteps. The four share buttons all enter share, which builds one bitmap and a
 * fixed text and then dispatches to the service whose button was clicked.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.SNSSimpleDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.jzn.R;
import me.garsavio.weibohelper.WeiboHelper;

public class PedometerNewRecordDialog extends SNSSimpleDialogFragment
{

    /**
     * Progress is (steps + 69) * 72 / 5000 in integer arithmetic: 0 steps gives 0, 5000 gives 72
     * and 10000 gives 144, and no cap is applied here. Above about 29.8 million steps the product
     * overflows int.
     */
    private void refreshSteps()
    {
        int i = StepCounterManager.getInstance().getTodaySteps();
        mStepText.setText(String.valueOf(i));
        mArcView.setProgress((i + 69) * 72 / 5000);
        mArcView.invalidate();
    }

    private void showForActivity(FragmentActivity activity)
    {
        showDialog(activity);
    }

    @OnClick(R.id.step_counter_record_iv_close)
    public void close(View view)
    {
        dismiss();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The width is 300 dp converted to pixels.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(AppUtils.dpToPx(getActivity(), 300F), ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = inflater.inflate(R.layout.dialog_step_counter_record_breaking, container);
        ButterKnife.bind(this, view);
        // refreshSteps writes to mStepText and mArcView, so it must run after ButterKnife.bind.
        refreshSteps();
        return view;
    }

    @OnClick({R.id.dialog_dau_share_wx, R.id.dialog_dau_share_wx_timeline, R.id.dialog_dau_share_weibo, R.id.dialog_dau_share_qq})
    public void share(View view)
    {
        MobclickAgent.onEvent(getActivity(), "NewRecordShare");
        // The content view is captured before the logo, and both are merged vertically into one
        // bitmap. That bitmap goes to setShareContent and, on the Weibo path, to
        // prepareShareImage.
        Bitmap bitmap = UIUtils.mergeBitmapsVertically(UIUtils.captureViewLimited(mContentLayout, 2500000), UIUtils.captureViewLimited(mLogo, 2500000));
        String shareText = "\u4eca\u5929\u6b65\u884c\u6570\u521b\u65b0\u9ad8\u4e86";
        // The fixed text is passed as the second argument here, and the QQ branch sets nothing
        // further before calling shareToQQ.
        setShareContent("", shareText, "", "", bitmap);
        if(view.getId() == R.id.dialog_dau_share_wx)
            shareToWeixin();
        else
        if(view.getId() == R.id.dialog_dau_share_wx_timeline)
            shareToWeixinTimeline();
        else
        if(view.getId() == R.id.dialog_dau_share_weibo)
        {
            prepareShareImage(bitmap);
            // The listener only shows a toast built from the activity's share_success or
            // share_failed string.
            RequestListener listener = new RequestListener() {

                @Override
                public final void onComplete(String response)
                {
                    Toast.makeText(PedometerNewRecordDialog.this.getActivity(), PedometerNewRecordDialog.this.getActivity().getString(me.garsavio.jzn.R.string.share_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public final void onWeiboException(WeiboException e)
                {
                    Toast.makeText(PedometerNewRecordDialog.this.getActivity(), PedometerNewRecordDialog.this.getActivity().getString(me.garsavio.jzn.R.string.share_failed), Toast.LENGTH_SHORT).show();
                }
            };
            WeiboHelper.shareToWeibo(getActivity(), shareText, mShareImage, mShareThumb, listener);
        } else
        if(view.getId() == R.id.dialog_dau_share_qq)
            shareToQQ();
    }


    @Bind(R.id.step_counter_record_dauarcview)
    PedometerArcView mArcView;
    @Bind(R.id.step_counter_record_rl_content)
    View mContentLayout;
    @Bind(R.id.bottom_logo)
    View mLogo;
    @Bind(R.id.step_counter_record_tv_steps)
    TextView mStepText;


}
