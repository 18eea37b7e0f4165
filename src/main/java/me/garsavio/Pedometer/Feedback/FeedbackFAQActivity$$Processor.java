/*
 * Binds FeedbackFAQActivity's title and content text views by id and copies its title and content
 * strings from the extras keys "d5" and "hp12", the same keys the activity's @IntentArgs
 * annotations name. A missing key keeps the field's current value, and a null bundle leaves both
 * fields untouched.
 */
package me.garsavio.Pedometer.Feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class FeedbackFAQActivity$$Processor<T extends FeedbackFAQActivity> extends ActivityProcessor
{
  @Override
  protected void bindViewsInternal(Activity activity)
  {
    FeedbackFAQActivity faqActivity = (FeedbackFAQActivity)activity;
    faqActivity.mTvTitle = getView(faqActivity, R.id.faq_tv_title, faqActivity.mTvTitle);
    faqActivity.mTvContent = getView(faqActivity, R.id.faq_tv_content, faqActivity.mTvContent);
  }

  @Override
  protected int layoutResource(Activity activity, Context context)
  {
    return R.layout.activity_feedback_faq;
  }

  @Override
  protected void parseExtrasInternal(Activity activity, Bundle bundle)
  {
    FeedbackFAQActivity faqActivity = (FeedbackFAQActivity)activity;
    if (bundle != null)
    {
      faqActivity.mTitle = bundle.getString("d5", faqActivity.mTitle);
      faqActivity.mContent = bundle.getString("hp12", faqActivity.mContent);
    }
  }
}
