/*
 * Binds the eight views of FeedbackHistoryActivity by id, supplies its layout, and reads the
 * feedback History record from the "z13" extra. The ids and the extras key match the activity's
 * @ViewBinding and @IntentArgs annotations.
 */
package me.garsavio.Pedometer.Feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class FeedbackHistoryActivity$$Processor<T extends FeedbackHistoryActivity> extends ActivityProcessor
{
  @Override
  protected void bindViewsInternal(Activity activity)
  {
    FeedbackHistoryActivity historyActivity = (FeedbackHistoryActivity)activity;
    historyActivity.mTvType = getView(historyActivity, R.id.feedback_tv_type, historyActivity.mTvType);
    historyActivity.mTvContent = getView(historyActivity, R.id.feedback_tv_content, historyActivity.mTvContent);
    historyActivity.mLlScreenShot = getView(historyActivity, R.id.feedback_ll_screenshot, historyActivity.mLlScreenShot);
    historyActivity.mTvCreate = getView(historyActivity, R.id.feedback_tv_create_time, historyActivity.mTvCreate);
    historyActivity.mTvSystemInfo = getView(historyActivity, R.id.feedback_tv_systeminfo, historyActivity.mTvSystemInfo);
    historyActivity.mRlReply = getView(historyActivity, R.id.feedback_rl_replay, historyActivity.mRlReply);
    historyActivity.mTvReplyTime = getView(historyActivity, R.id.feedback_tv_reply_time, historyActivity.mTvReplyTime);
    historyActivity.mTvReplyContent = getView(historyActivity, R.id.feedback_tv_reply_content, historyActivity.mTvReplyContent);
  }

  @Override
  protected int layoutResource(Activity activity, Context context)
  {
    return R.layout.activity_feedback_history;
  }

  @Override
  protected void parseExtrasInternal(Activity activity, Bundle bundle)
  {
    FeedbackHistoryActivity historyActivity = (FeedbackHistoryActivity)activity;
    // mHistory is set only when the key is present; the value is cast to History, so an extra of
    // another type throws ClassCastException here, and a missing key leaves the field as it was.
    if ((bundle != null) && (bundle.containsKey("z13")))
      historyActivity.mHistory = ((History)bundle.get("z13"));
  }
}
