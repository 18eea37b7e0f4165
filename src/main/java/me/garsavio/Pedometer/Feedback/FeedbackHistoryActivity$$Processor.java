package me.garsavio.Pedometer.Feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

/**
 * Binds FeedbackHistoryActivity's eight views and its History extra.
 */
public class FeedbackHistoryActivity$$Processor<T extends FeedbackHistoryActivity> extends ActivityProcessor
{
  @Override
  protected void bindViewsInternal(Activity activity)
  {
    FeedbackHistoryActivity historyActivity = (FeedbackHistoryActivity)activity;
    historyActivity.mTvType = ((TextView)getView(historyActivity, R.id.feedback_tv_type, historyActivity.mTvType));
    historyActivity.mTvContent = ((TextView)getView(historyActivity, R.id.feedback_tv_content, historyActivity.mTvContent));
    historyActivity.mLlScreenShot = ((LinearLayout)getView(historyActivity, R.id.feedback_ll_screenshot, historyActivity.mLlScreenShot));
    historyActivity.mTvCreate = ((TextView)getView(historyActivity, R.id.feedback_tv_create_time, historyActivity.mTvCreate));
    historyActivity.mTvSystemInfo = ((TextView)getView(historyActivity, R.id.feedback_tv_systeminfo, historyActivity.mTvSystemInfo));
    historyActivity.mRlReply = ((RelativeLayout)getView(historyActivity, R.id.feedback_rl_replay, historyActivity.mRlReply));
    historyActivity.mTvReplyTime = ((TextView)getView(historyActivity, R.id.feedback_tv_reply_time, historyActivity.mTvReplyTime));
    historyActivity.mTvReplyContent = ((TextView)getView(historyActivity, R.id.feedback_tv_reply_content, historyActivity.mTvReplyContent));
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
    // mHistory is set only when "z13" is present. onCreate reads it without a null check, so the
    // launching intent must carry it.
    if ((bundle != null) && (bundle.containsKey("z13")))
      historyActivity.mHistory = ((History)bundle.get("z13"));
  }
}
