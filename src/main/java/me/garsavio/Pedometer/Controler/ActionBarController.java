/*
 * Controls a custom action bar. It finds the action_bar_content container inside the activity's
 * custom action-bar view, fills its view fields through the G7Anno processor, and offers setters
 * that make a slot visible and set its text, image or click listener. Construction from an
 * AppCompatActivity reads the support action bar's custom view, and binding happens only when that
 * view holds the content container, which isContentReady then reports. Apart from setTitle, the
 * setters use their view fields without null checks, so they need binding to have succeeded. The
 * setters only make slots visible; setBadgeVisible alone can hide one.
 */
package me.garsavio.Pedometer.Controler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class ActionBarController {

    /**
     * Used to resolve title strings and to forward back presses.
     */
    protected Activity activity;
    private static final String logTag = "DEBUG-DEV: " + ActionBarController.class.getSimpleName();

    @ViewBinding(id = R.id.action_bar_textview_title)
    protected TextView mTitle;
    @ViewBinding(id = R.id.bar_iv_back_button)
    protected ImageView mIvBackButton;
    @ViewBinding(id = R.id.actionbar_piv_right)
    protected PortraitImageView mPivRight;
    @ViewBinding(id = R.id.actionbar_b_right)
    protected TextView mBRight;
    @ViewBinding(id = R.id.actionbar_iv_left)
    protected ImageView mIVLeft;
    @ViewBinding(id = R.id.actionbar_iv_left2)
    protected ImageView mIVLeft2;
    @ViewBinding(id = R.id.actionbar_iv_left3)
    protected ImageView mIVLeft3;
    @ViewBinding(id = R.id.actionbar_v_badge)
    protected View mVBadge;

    /**
     * The action_bar_content container; stays null when no custom view or no container was found.
     */
    private View contentView;

    private void addToContent(View subView) {
        // Added views wrap their width and fill the bar's height. contentView already is the
        // action_bar_content view, and View.findViewById returns the view itself when its id
        // matches, so the lookup yields the container itself, which must be a LinearLayout for the
        // cast to pass.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subView.setLayoutParams(layoutParams);
        ((LinearLayout)contentView.findViewById(R.id.action_bar_content)).addView(subView);
    }

    public ActionBarController(AppCompatActivity activity) {
        // Requires a support action bar, because getSupportActionBar is dereferenced directly; a
        // missing custom view is tolerated by the private constructor.
        this(activity, activity.getSupportActionBar().getCustomView());
    }

    private ActionBarController(Activity activity, View actionBarInflated) {
        this.activity = activity;

        if (actionBarInflated != null){
            this.contentView = actionBarInflated.findViewById(R.id.action_bar_content);
            // Binding is given the whole inflated bar, not just the container, so views outside
            // action_bar_content are found too; the processor is looked up with getClass(), the
            // runtime class.
            if (contentView != null){
                ((GeneralProcessor) G7Anno.adaptProcessor(getClass())).bindViews(this, actionBarInflated);
            }
        }
    }

    /**
     * bind actionbar content into contentView
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindContent(View inflatedEmbeddedView) {
        // Rebinds against another inflated view and replaces contentView; if that view lacks the
        // container, contentView becomes null while the fields keep their earlier views.
        if (inflatedEmbeddedView != null){
            this.contentView = inflatedEmbeddedView.findViewById(R.id.action_bar_content);
            if (contentView != null){
                ((GeneralProcessor) G7Anno.adaptProcessor(getClass())).bindViews(this, inflatedEmbeddedView);
            }
        }
    }

    public final boolean isContentReady(){
        return this.contentView != null;
    }

    private View getContentView() {
        return contentView;
    }

    /**
     * Resolves the string through the activity, so resId must be a string resource.
     */
    public final void setTitle(int resId) {
        setTitle(activity.getString(resId));
    }

    public final void setTitle(CharSequence title) {
        // An unbound title makes setTitle a no-op instead of throwing.
        if (mTitle != null) {
            setShow(mTitle);
            mTitle.setText(title);
        }
    }

    public final void showBackButton() {
        setShow(mIvBackButton);
        // The default listener forwards to the activity's back handling; setBackClickListener
        // replaces it with the caller's listener.
        mIvBackButton.setOnClickListener(v -> goBack());
    }

    public final void setBackClickListener(View.OnClickListener listener) {
        setShow(mIvBackButton);
        setOnClick(mIvBackButton, listener);
    }

    private void goBack(){
        activity.onBackPressed();
    }

    private void setBadgeVisible(boolean show){
        // GONE rather than INVISIBLE, so a hidden badge frees its layout space.
        mVBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public final void setTitleClickListener(View.OnClickListener listener) {
        setOnClick(mTitle, listener);
    }

    private void setLeftEnabled(boolean enable) {
        mIVLeft.setEnabled(enable);
    }

    private void setLeftIcon(int imageResId, View.OnClickListener listener) {
        setShow(mIVLeft);
        setImageRes(mIVLeft, imageResId);
        setOnClick(mIVLeft, listener);
    }

    private void setLeftClickListener(View.OnClickListener listener) {
        setShow(mIVLeft);
        setOnClick(mIVLeft, listener);
    }

    private void setLeftIcon(int imageResId) {
        setShow(mIVLeft);
        setImageRes(mIVLeft, imageResId);
    }

    private void setLeft2Enabled(boolean enable) {
        mIVLeft2.setEnabled(enable);
    }

    private void setLeft2Icon(int imageResId, View.OnClickListener listener) {
        setShow(mIVLeft2);
        setImageRes(mIVLeft2, imageResId);
        setOnClick(mIVLeft2, listener);
    }

    private void setLeft2ClickListener(View.OnClickListener listener) {
        setShow(mIVLeft2);
        setOnClick(mIVLeft2, listener);
    }

    private void setLeft2Icon(int imageResId) {
        setShow(mIVLeft2);
        setImageRes(mIVLeft2, imageResId);
    }

    private void setLeft3Enabled(boolean enable) {
        mIVLeft3.setEnabled(enable);
    }

    private void setLeft3ClickListener(View.OnClickListener listener) {
        setShow(mIVLeft3);
        setOnClick(mIVLeft3, listener);
    }

    public final void setRightEnabled(boolean enable) { mPivRight.setEnabled(enable); }

    public final void setRightIcon(int imageResId, View.OnClickListener listener) {
        setShow(mPivRight);
        setImageRes(mPivRight, imageResId);
        setOnClick(mPivRight, listener);
    }

    public final void resetRightImage(){
        mPivRight.clearBorder();
    }

    private void setRightPortrait(String path, View.OnClickListener listener) {
        setShow(mPivRight);
        setRightPortraitText(path);
        setOnClick(mPivRight, listener);
    }

    private void setRightIcon(int imageResId) {
        setShow(mPivRight);
        setImageRes(mPivRight, imageResId);
    }

    public final void setRightPortrait(String path) {
        setShow(mPivRight);
        setRightPortraitText(path);
    }

    /**
     * Both right-side portrait setters pass the path through here to the view's loadPortrait.
     */
    private void setRightPortraitText(String path) {
        mPivRight.loadPortrait(path);
    }

    public final void setRightButton(String text, View.OnClickListener listener) {
        setShow(mBRight);
        mBRight.setText(text);
        setOnClick(mBRight, listener);
    }

    /**
     * Shares mBRight with setRightButton, so whichever is called last sets the text and listener.
     */
    public final void setCloseButton(View.OnClickListener listener){
        setShow(mBRight);
        mBRight.setText(R.string.close);
        setOnClick(mBRight, listener);
    }

    private void setRightButtonText(int textId) {
        setShow(mBRight);
        mBRight.setText(textId);
    }

    /**
     * A null listener removes any existing one.
     */
    private static void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    private static void setBackgroundRes(View view, int colorResId) {
        view.setBackgroundResource(colorResId);
    }

    private static void setImageRes(ImageView view, int imgResId) {
        view.setImageResource(imgResId);
    }

    private static void setShow(View view) {
        view.setVisibility(View.VISIBLE);
    }

}
