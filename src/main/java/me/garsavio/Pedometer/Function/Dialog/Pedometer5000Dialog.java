/*
 * Displays progress for days 1 to 5 and shares a capture of it. onCreateView centres the window,
 * inflates the layout, binds the @Bind fields and calls refreshDayViews. That method reads
 * currentDay to highlight the day markers, show the day number and pick the environment image. The
 * four share buttons all enter share, which logs an event indexed by currentDay, merges captures
 * of the content and logo views, and hands the bitmap to the inherited share helpers for the
 * clicked service. currentDay is the state these methods share.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.SNSSimpleDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.jzn.R;
import me.garsavio.weibohelper.WeiboHelper;

public class Pedometer5000Dialog extends SNSSimpleDialogFragment
{

    @Bind(R.id.step_counter_record_rl_content)
    View mContentLayout;
    @Bind(R.id.step_counter_record_tv_days)
    TextView mDayText;
    @Bind(R.id.pedometer_5000_iv_environment)
    ImageView mIVEnvironment;
    @Bind(R.id.step_counter_record_iv_23)
    ImageView mImage23;
    @Bind(R.id.step_counter_record_iv_34)
    ImageView mImage34;
    @Bind(R.id.step_counter_record_iv_45)
    ImageView mImage45;
    @Bind(R.id.bottom_logo)
    View mLogo;
    @Bind(R.id.step_counter_record_tv_day2)
    TextView mTextDay2;
    @Bind(R.id.step_counter_record_tv_day3)
    TextView mTextDay3;
    @Bind(R.id.step_counter_record_tv_day4)
    TextView mTextDay4;
    @Bind(R.id.step_counter_record_tv_day5)
    TextView mTextDay5;

    /**
     * Starts at 1. refreshDayViews highlights the days up to it for values 2 to 5, and share uses
     * it for the event index and the share text.
     */
    protected int currentDay;

    public Pedometer5000Dialog()
    {
        currentDay = 1;
    }

    /**
     * Stores today's date, formatted by CalendarUtils.formatDate, through PreferenceUtils with the
     * "StepCounterManager" and "w17" strings. The day-5 case of refreshDayViews is its only caller
     * here.
     */
    private static void saveAchievementDate()
    {
        PreferenceUtils.setTo(GarsavioApp.getAppContext(), "StepCounterManager", "w17", CalendarUtils.formatDate(Calendar.getInstance()));
    }

    @OnClick(R.id.step_counter_record_iv_close)
    public void close(View view)
    {
        dismiss();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // refreshDayViews must run after ButterKnife.bind because it writes to the bound fields,
        // which are null until then.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        View view = inflater.inflate(R.layout.dialog_step_counter_5000_steps, container);
        ButterKnife.bind(this, view);
        refreshDayViews();
        return view;
    }

    private void refreshDayViews()
    {
        // Worked example: currentDay 3 enters at case 3, colours day labels 3 and 2, enables
        // mImage34 and mImage23, then breaks, leaving days 4 and 5 untouched. Day 1 and any value
        // outside 1 to 5 reach default and highlight nothing. Only day 5 also saves the date.
        int color = getResources().getColor(R.color.pedometer_theme_color);
        // Falls through on purpose: every day up to the current one is highlighted
        switch(currentDay)
        {
        case 5:
            saveAchievementDate();
            mTextDay5.setTextColor(color);
            mTextDay5.setBackgroundResource(R.drawable.achievement_circle_on);
        case 4:
            mTextDay4.setTextColor(color);
            mTextDay4.setBackgroundResource(R.drawable.achievement_circle_on);
            mImage45.setImageResource(R.drawable.triangle_enable);
        case 3:
            mTextDay3.setTextColor(color);
            mTextDay3.setBackgroundResource(R.drawable.achievement_circle_on);
            mImage34.setImageResource(R.drawable.triangle_enable);
        case 2:
            mTextDay2.setTextColor(color);
            mTextDay2.setBackgroundResource(R.drawable.achievement_circle_on);
            mImage23.setImageResource(R.drawable.triangle_enable);
            break;
        default:
            break;
        }
        // The day number is shown for any currentDay, but the next switch changes mIVEnvironment
        // only for 1 to 5 and leaves it as is otherwise.
        mDayText.setText(String.valueOf(currentDay));
        switch(currentDay)
        {
        case 1:
            mIVEnvironment.setImageResource(R.drawable.img_record_5000_1);
            break;
        case 2:
            mIVEnvironment.setImageResource(R.drawable.img_record_5000_2);
            break;
        case 3:
            mIVEnvironment.setImageResource(R.drawable.img_record_5000_3);
            break;
        case 4:
            mIVEnvironment.setImageResource(R.drawable.img_record_5000_4);
            break;
        case 5:
            mIVEnvironment.setImageResource(R.drawable.img_record_5000_5);
            break;
        default:
            break;
        }
    }

    private void setCurrentDay(int day, FragmentActivity activity)
    {
        showDialog(activity);
        currentDay = day;
    }

    @OnClick({R.id.dialog_dau_share_wx, R.id.dialog_dau_share_wx_timeline, R.id.dialog_dau_share_weibo, R.id.dialog_dau_share_qq})
    public void share(View view)
    {
        // The event name comes from STEP_5000_SHARE_EVENTS at currentDay - 1, so day 3 uses index
        // 2. A currentDay of 0 or less gives a negative index and throws
        // ArrayIndexOutOfBoundsException.
        MobclickAgent.onEvent(getActivity(), UMengUtils.STEP_5000_SHARE_EVENTS[currentDay - 1]);
        String summary;
        Bitmap bitmap;
        String shareText;
        String dayPrefix;
        // Day 1 gets one fixed prefix, later days get a prefix with currentDay placed between two
        // fixed parts, and any other value gets an empty prefix. The prefix then leads the fixed
        // goal sentence in shareText.
        if(currentDay == 1)
            dayPrefix = "\u4eca\u5929";
        else
        if(currentDay > 1)
            dayPrefix = (new StringBuilder()).append("\u8fde\u7eed\u7b2c").append(currentDay).append("\u5929").toString();
        else
            dayPrefix = "";
        shareText = (new StringBuilder()).append(dayPrefix).append("\u8fbe\u5230\u6bcf\u65e5\u884c\u8d705000\u6b65\u7684\u76ee\u6807\u4e86").toString();
        summary = "";
        // The content view is captured before the logo, and the two captures are merged vertically
        // into the one bitmap that every branch uses.
        bitmap = UIUtils.mergeBitmapsVertically(UIUtils.captureViewLimited(mContentLayout, 2500000), UIUtils.captureViewLimited(mLogo, 2500000));
        // Every text argument in this call is an empty string.
        setShareContent("", "", "", "", bitmap);
        if(view.getId() == R.id.dialog_dau_share_wx)
            shareToWeixin();
        else
        if(view.getId() == R.id.dialog_dau_share_wx_timeline)
            shareToWeixinTimeline();
        else
        if(view.getId() == R.id.dialog_dau_share_weibo)
        {
            // Only the Weibo and QQ branches are given shareText.
            setWeiboText(shareText);
            // The same bitmap goes to prepareShareImage before shareToWeibo reads the inherited
            // mShareImage and mShareThumb fields.
            prepareShareImage(bitmap);
            RequestListener listener = new RequestListener() {

                @Override
                public final void onComplete(String response)
                {
                    Toast.makeText(Pedometer5000Dialog.this.getActivity(), Pedometer5000Dialog.this.getActivity().getString(me.garsavio.jzn.R.string.share_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public final void onWeiboException(WeiboException e)
                {
                    Toast.makeText(Pedometer5000Dialog.this.getActivity(), Pedometer5000Dialog.this.getActivity().getString(me.garsavio.jzn.R.string.share_failed), Toast.LENGTH_SHORT).show();
                }
            };
            WeiboHelper.shareToWeibo(getActivity(), shareText, mShareImage, mShareThumb, listener);
        } else
        if(view.getId() == R.id.dialog_dau_share_qq)
        {
            // The summary passed here is the empty string, and the third argument is null.
            setQQShareInfo(shareText, summary, null, bitmap);
            shareToQQ();
        }
    }

}
