/*
 * Shows a full-screen card that compares the win counts, win streaks and best step counts of the
 * user and a friend. The caller sets the parent view, the two union ids and the two avatar URLs
 * before the dialog is shown. onCreate obtains the annotation processor, onCreateView sizes the
 * window, inflates the layout and plays the enter animation, and onViewCreated binds the views.
 * Half a second later initContent wires the back button, loads the avatars and requests the
 * statistics. StatisticCallback then feeds the two returned records into updateStatistics.
 */
package me.garsavio.Pedometer.Competition.Dialog;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7anno.processor.FragmentProcessor;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.item_card_statistic)
public class StatisticCardDialog extends DialogFragment {

    @ViewBinding(id = R.id.card_ll_back_container) LinearLayout mLlContainer;
    @ViewBinding(id = R.id.card_textview_back) TextView mButtonBack;
    @ViewBinding(id = R.id.card_piv_me) PortraitImageView mPivMeIcon;
    @ViewBinding(id = R.id.card_piv_friend) PortraitImageView mPivFriendIcon;

    /**
     * Both ids are concatenated into the request query as union_id0 and union_id1. A null id
     * therefore becomes the literal text "null" in the URL.
     */
    String unionId0;
    String unionId1;
    String meAvatarUrl;
    String friendAvatarUrl;

    @ViewBinding(id = R.id.card_cyarcview_result) PedometerArcView mArcViewResult;
    @ViewBinding(id = R.id.card_textview_rate) TextView mTextRate;
    @ViewBinding(id = R.id.card_textview_wintimes_me) TextView mTextWinTimesMe;
    @ViewBinding(id = R.id.card_textview_wintimes_friend) TextView mTextWinTimesFriend;
    @ViewBinding(id = R.id.card_view_wintimes_divider_me) View mViewWinTimesDividerMe;
    @ViewBinding(id = R.id.card_view_wintimes_divider_friend) View mViewWinTimesDividerFriend;
    @ViewBinding(id = R.id.card_textview_winmax_me) TextView mTextWinMaxMe;
    @ViewBinding(id = R.id.card_textview_winmax_friend) TextView mTextWinMaxFriend;
    @ViewBinding(id = R.id.card_view_winmax_divider_me) View mViewWinMaxDividerMe;
    @ViewBinding(id = R.id.card_view_winmax_divider_friend) View mViewWinMaxDividerFriend;
    @ViewBinding(id = R.id.card_textview_stepmax_me) TextView mTextStepMaxMe;
    @ViewBinding(id = R.id.card_textview_stepmax_friend) TextView mTextStepMaxFriend;
    @ViewBinding(id = R.id.card_view_stepmax_divider_me) View mViewStepMaxDividerMe;
    @ViewBinding(id = R.id.card_view_stepmax_divider_friend) View mViewStepMaxDividerFriend;
    @ViewBinding(id = R.id.card_textview_update_time) TextView mTextDate;

    @ViewBinding(id = R.id.card_iv_delete_friend) ImageView mIvDeleteFriend;

    private BroadcastReceiver broadcastReceiver;

    private FragmentProcessor fragmentProcessor;

    /**
     * During exit this view is animated with scalex_enter, so it scales back in while the card
     * scales out.
     */
    private ViewParent parentView;

    /**
     * Attached to the delete icon in onViewCreated; its only action is reporting the click to
     * NBSEventTrace.
     */
    private View.OnClickListener deleteFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
        }
    };

    /**
     * These setters must run before initContent fires. loadAvatars and requestStatistics read the
     * stored values only at that point, 500 ms after onCreateView.
     */
    public final void setParentView(ViewParent parentView) {
        this.parentView = parentView;
    }

    public final void setUnionIds(String unionId0, String unionId1) {
        this.unionId0 = unionId0;
        this.unionId1 = unionId1;
    }

    public final void setAvatarUrls(String meAvatarUrl, String friendAvatarUrl) {
        this.meAvatarUrl = meAvatarUrl;
        this.friendAvatarUrl = friendAvatarUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The processor is looked up by runtime class. Until this line runs, fragmentProcessor is
        // null, which is why setArguments checks for null.
        this.fragmentProcessor = (FragmentProcessor) G7Anno
                .adaptProcessor(this.getClass());
        this.fragmentProcessor.parseExtras(this, getArguments());

        // Kept in a field so that onDestroyView can unregister it.
        broadcastReceiver = fragmentProcessor
                .createBroadcastReceiver(this);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Setting width and height to MATCH_PARENT makes the dialog window fill the screen.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams winlp = win.getAttributes();
        winlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        winlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(winlp);
        View view = fragmentProcessor == null ? inflater.inflate(R.layout.item_card_statistic, container)
                : fragmentProcessor.createView(this, inflater, container);

        // onViewCreated runs synchronously after onCreateView returns, before this posted task.
        // The views that initContent touches are therefore already bound when it runs.
        new Handler(Looper.getMainLooper()).postDelayed(this::initContent, 500);

        Animator animator = AnimatorInflater.loadAnimator(view.getContext(), R.animator.scalex_enter);
        animator.setTarget(view);
        animator.start();

        return view;
    }

    /**
     * The back button is wired first, so the user can leave while the network request is still
     * pending.
     */
    private void initContent() {

        bindBackButton();
        loadAvatars();
        requestStatistics();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the next line, because mIvDeleteFriend is only assigned here.
        fragmentProcessor.bindViews(this, view);


        mIvDeleteFriend.setOnClickListener(deleteFriendListener);
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // When arguments are set before onCreate, they are skipped here and parsed later by
        // onCreate from getArguments().
        if (fragmentProcessor != null) {
            fragmentProcessor.parseExtras(this, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(broadcastReceiver);
            // Clearing the field makes a repeated onDestroyView skip the unregister call.
            broadcastReceiver = null;
        }
    }

    private void bindBackButton() {
        mButtonBack.setOnClickListener(this::exitWithDelay);
    }

    /**
     * The 600 ms delay gives the exit animation time to play before the dialog is dismissed.
     */
    private void exitWithDelay(View v) {
        playExitAnimation();
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, 600);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        playExitAnimation();
    }

    /**
     * Runs two animators in parallel: the card container scales out and the parent view scales
     * back in. Both load from the application context, so this method does not depend on the
     * fragment still being attached.
     */
    final void playExitAnimation() {
        Animator animator = AnimatorInflater.loadAnimator(GarsavioApp.getAppContext(), R.animator.scalex_exit);
        animator.setTarget(mLlContainer);
        animator.start();

        animator = AnimatorInflater.loadAnimator(GarsavioApp.getAppContext(), R.animator.scalex_enter);
        animator.setTarget(parentView);
        animator.start();
    }

    /**
     * A null or empty URL falls back to the default portrait. Otherwise loadPortrait fetches the
     * image from the URL.
     */
    private void loadAvatars() {
        if (TextUtils.isEmpty(meAvatarUrl)) {
            mPivMeIcon.setImageResource(R.drawable.portrait_default);
        } else {
            mPivMeIcon.loadPortrait(meAvatarUrl);
        }

        if (TextUtils.isEmpty(friendAvatarUrl)) {
            mPivFriendIcon.setImageResource(R.drawable.portrait_default);
        } else {
            mPivFriendIcon.loadPortrait(friendAvatarUrl);
        }
    }

    private void requestStatistics() {
        // WebResult.class tells the operation how to parse the response. The callback keeps a
        // reference to this dialog so it can call updateStatistics.
        SimpleOperation operation = new SimpleOperation("/api/pedometer/pk_sum/?union_id0="
                + unionId0 + "&union_id1=" + unionId1, WebResult.class, new StatisticCallback(this));
        new WebOperationScheduler(getActivity()).execute(operation, new G7HttpRequestCallback[0]);
    }

    /**
     * Both arguments must be non-null. Negative counts are clamped to 0 in place, which mutates
     * the caller's objects, so the text, the rate and the weights below all see non-negative
     * values.
     */
    void updateStatistics(Statistic meStatistic, Statistic firendStatistic) {
        if (meStatistic.winNum < 0) {
            meStatistic.winNum = 0;
        }
        if (meStatistic.winSuccNum < 0) {
            meStatistic.winSuccNum = 0;
        }
        if (meStatistic.stepMax < 0) {
            meStatistic.stepMax = 0;
        }
        if (firendStatistic.winNum < 0) {
            firendStatistic.winNum = 0;
        }
        if (firendStatistic.winSuccNum < 0) {
            firendStatistic.winSuccNum = 0;
        }
        if (firendStatistic.stepMax < 0) {
            firendStatistic.stepMax = 0;
        }

        mTextWinTimesMe.setText(String.valueOf(meStatistic.winNum));
        mTextWinMaxMe.setText(String.valueOf(meStatistic.winSuccNum));
        mTextStepMaxMe.setText(String.valueOf(meStatistic.stepMax));

        mTextWinTimesFriend.setText(String.valueOf(firendStatistic.winNum));
        mTextWinMaxFriend.setText(String.valueOf(firendStatistic.winSuccNum));
        mTextStepMaxFriend.setText(String.valueOf(firendStatistic.stepMax));

        // The rate is the user's share of the combined wins, truncated by integer division. For
        // example, 3 and 1 give 300/4 = 75%, and 1 and 2 give 100/3 = 33%. When neither side has
        // won, it shows 50%.
        int rate = (meStatistic.winNum + firendStatistic.winNum) == 0 ?
                50 : meStatistic.winNum * 100 / (meStatistic.winNum + firendStatistic.winNum);
        mTextRate.setText(rate + "%");

        // The sweep is the user's share of 72 degrees, and the arc is centred on 54 degrees. For
        // example, 3 of 4 wins gives 216/4 = 54, so start = 54 - 27 = 27. 1 of 8 gives 9, which is
        // odd and is bumped to 10, so start = 49 and the arc spans 49 to 59. Making the sweep even
        // keeps sweep/2 exact, so the arc stays centred. With no wins, the sweep is 36 and the
        // start is 36.
        int sweep =
                (meStatistic.winNum + firendStatistic.winNum) == 0 ? 36
                        : meStatistic.winNum * 72 / (meStatistic.winNum + firendStatistic.winNum);
        if (sweep % 2 == 1) {
            sweep += 1;
        }
        int start = 54 - sweep / 2;
        mArcViewResult.setStartAngle(start);
        mArcViewResult.setSweepAngle(sweep);

        // split each divider bar by the ratio of the two values, unless both are zero
        LinearLayout.LayoutParams param;
        if ((meStatistic.winNum + firendStatistic.winNum) != 0) {
            // Width 0 with a weight makes the enclosing LinearLayout split its space by weight.
            // For example, step maxima of 6000 and 4000 give a 60/40 split.
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    meStatistic.winNum);
            mViewWinTimesDividerMe.setLayoutParams(param);
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    firendStatistic.winNum);
            mViewWinTimesDividerFriend.setLayoutParams(param);
        }
        if ((meStatistic.winSuccNum + firendStatistic.winSuccNum) != 0) {
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    meStatistic.winSuccNum);
            mViewWinMaxDividerMe.setLayoutParams(param);
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    firendStatistic.winSuccNum);
            mViewWinMaxDividerFriend.setLayoutParams(param);
        }
        if ((meStatistic.stepMax + firendStatistic.stepMax) != 0) {
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    meStatistic.stepMax);
            mViewStepMaxDividerMe.setLayoutParams(param);
            param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                    firendStatistic.stepMax);
            mViewStepMaxDividerFriend.setLayoutParams(param);
        }

        // The timestamp is the device's current time when the response arrives, followed by a
        // fixed suffix.
        mTextDate.setText(CalendarUtils.formatDate(Calendar.getInstance()) + "更新");
    }

    public static class WebResult extends JSONableObject {
        @JSONDict(key = "result")
        public ArrayList<Statistic> result;

        @JSONDict(key = "succeed")
        public boolean succeed;
        @JSONDict(key = "err_msg")
        public String errMsg;
    }

    public static class Statistic extends JSONableObject {
        @JSONDict(key = "win_num") public int winNum;
        @JSONDict(key = "win_succ_num") public int winSuccNum;
        @JSONDict(key = "step_max") public int stepMax;
        @JSONDict(key = "figure") public String figure;
    }
}
