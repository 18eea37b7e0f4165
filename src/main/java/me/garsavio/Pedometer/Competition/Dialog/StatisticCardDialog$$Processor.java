/*
 * Binds the views of StatisticCardDialog from an inflated item_card_statistic root and supplies
 * that layout id to the annotation framework. The dialog's onViewCreated calls bindViews on a
 * processor obtained in onCreate, and that processor fills the package-private fields of the
 * dialog. Because the processor sits in the same package, it can assign those fields directly. Its
 * layout id agrees with the @ContentView id declared on the dialog class.
 */
package me.garsavio.Pedometer.Competition.Dialog;

import android.app.Fragment;
import android.content.Context;
import android.view.View;

import me.garsavio.g7anno.processor.FragmentProcessor;
import me.garsavio.jzn.R;

/**
 * Fills StatisticCardDialog's view fields by id from an inflated root. Each id and field type must
 * match the element type in item_card_statistic, otherwise binding throws ClassCastException at
 * bind time.
 */
public class StatisticCardDialog$$Processor<T extends StatisticCardDialog> extends FragmentProcessor {
	/**
	 * Casts unconditionally, so this processor may only be given a StatisticCardDialog or a
	 * subclass of it. Each field's current value is passed as the third argument to getView
	 * alongside the root and the id.
	 */
	@Override
 	protected void bindViewsInternal(Fragment fragment, View root) {
		StatisticCardDialog dialog=(StatisticCardDialog) fragment;
		// mLlContainer is the target of the exit animation in playExitAnimation, and mButtonBack
		// receives the dismiss click in bindBackButton. Both are read only after this binding has
		// run.
		dialog.mLlContainer=getView(root, R.id.card_ll_back_container, dialog.mLlContainer);
		dialog.mButtonBack=getView(root, R.id.card_textview_back, dialog.mButtonBack);
		dialog.mPivMeIcon=getView(root, R.id.card_piv_me, dialog.mPivMeIcon);
		dialog.mPivFriendIcon=getView(root, R.id.card_piv_friend, dialog.mPivFriendIcon);
		// The arc view and rate text are written by updateStatistics with angles and a percentage
		// derived from the two win counts.
		dialog.mArcViewResult=getView(root, R.id.card_cyarcview_result, dialog.mArcViewResult);
		dialog.mTextRate=getView(root, R.id.card_textview_rate, dialog.mTextRate);
		dialog.mTextWinTimesMe=getView(root, R.id.card_textview_wintimes_me, dialog.mTextWinTimesMe);
		dialog.mTextWinTimesFriend=getView(root, R.id.card_textview_wintimes_friend, dialog.mTextWinTimesFriend);
		// Divider fields are plain Views, so any view type fits. They only need to sit inside a
		// LinearLayout, because updateStatistics gives them LinearLayout.LayoutParams.
		dialog.mViewWinTimesDividerMe=getView(root, R.id.card_view_wintimes_divider_me, dialog.mViewWinTimesDividerMe);
		dialog.mViewWinTimesDividerFriend=getView(root, R.id.card_view_wintimes_divider_friend, dialog.mViewWinTimesDividerFriend);
		dialog.mTextWinMaxMe=getView(root, R.id.card_textview_winmax_me, dialog.mTextWinMaxMe);
		dialog.mTextWinMaxFriend=getView(root, R.id.card_textview_winmax_friend, dialog.mTextWinMaxFriend);
		dialog.mViewWinMaxDividerMe=getView(root, R.id.card_view_winmax_divider_me, dialog.mViewWinMaxDividerMe);
		dialog.mViewWinMaxDividerFriend=getView(root, R.id.card_view_winmax_divider_friend, dialog.mViewWinMaxDividerFriend);
		dialog.mTextStepMaxMe=getView(root, R.id.card_textview_stepmax_me, dialog.mTextStepMaxMe);
		dialog.mTextStepMaxFriend=getView(root, R.id.card_textview_stepmax_friend, dialog.mTextStepMaxFriend);
		dialog.mViewStepMaxDividerMe=getView(root, R.id.card_view_stepmax_divider_me, dialog.mViewStepMaxDividerMe);
		dialog.mViewStepMaxDividerFriend=getView(root, R.id.card_view_stepmax_divider_friend, dialog.mViewStepMaxDividerFriend);
		dialog.mTextDate=getView(root, R.id.card_textview_update_time, dialog.mTextDate);
		// The dialog reads mIvDeleteFriend right after bindViews returns to attach its click
		// listener, so this id must resolve to a view in the layout.
		dialog.mIvDeleteFriend=getView(root, R.id.card_iv_delete_friend, dialog.mIvDeleteFriend);
	 
	}
/**
 * Ignores both the fragment and the context and always returns the same layout. Every instance
 * therefore inflates item_card_statistic.
 */
@Override
	protected int layoutResource(Fragment fragment, Context context) {
		return StatisticCardDialog$$Processor.layoutId();
	}
	private static int layoutId(){ 
		return R.layout.item_card_statistic;
	}

  private void bindViewFields(T dialog,View root){
		dialog.mLlContainer=getView(root, R.id.card_ll_back_container, dialog.mLlContainer);
		dialog.mButtonBack=getView(root, R.id.card_textview_back, dialog.mButtonBack);
		dialog.mPivMeIcon=getView(root, R.id.card_piv_me, dialog.mPivMeIcon);
		dialog.mPivFriendIcon=getView(root, R.id.card_piv_friend, dialog.mPivFriendIcon);
		dialog.mArcViewResult=getView(root, R.id.card_cyarcview_result, dialog.mArcViewResult);
		dialog.mTextRate=getView(root, R.id.card_textview_rate, dialog.mTextRate);
		dialog.mTextWinTimesMe=getView(root, R.id.card_textview_wintimes_me, dialog.mTextWinTimesMe);
		dialog.mTextWinTimesFriend=getView(root, R.id.card_textview_wintimes_friend, dialog.mTextWinTimesFriend);
		dialog.mViewWinTimesDividerMe=getView(root, R.id.card_view_wintimes_divider_me, dialog.mViewWinTimesDividerMe);
		dialog.mViewWinTimesDividerFriend=getView(root, R.id.card_view_wintimes_divider_friend, dialog.mViewWinTimesDividerFriend);
		dialog.mTextWinMaxMe=getView(root, R.id.card_textview_winmax_me, dialog.mTextWinMaxMe);
		dialog.mTextWinMaxFriend=getView(root, R.id.card_textview_winmax_friend, dialog.mTextWinMaxFriend);
		dialog.mViewWinMaxDividerMe=getView(root, R.id.card_view_winmax_divider_me, dialog.mViewWinMaxDividerMe);
		dialog.mViewWinMaxDividerFriend=getView(root, R.id.card_view_winmax_divider_friend, dialog.mViewWinMaxDividerFriend);
		dialog.mTextStepMaxMe=getView(root, R.id.card_textview_stepmax_me, dialog.mTextStepMaxMe);
		dialog.mTextStepMaxFriend=getView(root, R.id.card_textview_stepmax_friend, dialog.mTextStepMaxFriend);
		dialog.mViewStepMaxDividerMe=getView(root, R.id.card_view_stepmax_divider_me, dialog.mViewStepMaxDividerMe);
		dialog.mViewStepMaxDividerFriend=getView(root, R.id.card_view_stepmax_divider_friend, dialog.mViewStepMaxDividerFriend);
		dialog.mTextDate=getView(root, R.id.card_textview_update_time, dialog.mTextDate);
		dialog.mIvDeleteFriend=getView(root, R.id.card_iv_delete_friend, dialog.mIvDeleteFriend);
	}
	

}
