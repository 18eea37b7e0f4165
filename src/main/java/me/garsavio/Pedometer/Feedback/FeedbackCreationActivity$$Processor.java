/*
 * Binds FeedbackCreationActivity for the ActivityProcessor base, mirroring the activity's
 * annotations. It supplies the activity_feedback_creation layout, fills the five view fields by id
 * and reads the Creation extra stored under "feedback".
 */
package me.garsavio.Pedometer.Feedback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import me.garsavio.Pedometer.Feedback.Model.Creation;
import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class FeedbackCreationActivity$$Processor<T extends FeedbackCreationActivity> extends ActivityProcessor
{
  @Override
  protected void bindViewsInternal(Activity activity)
  {
    FeedbackCreationActivity creationActivity = (FeedbackCreationActivity)activity;
    // Each view field is assigned from its id in the layout; the ids match the activity's
    // @ViewBinding annotations.
    creationActivity.mTvType = getView(creationActivity, R.id.feedback_creation_tv_type, creationActivity.mTvType);
    creationActivity.mEtContent = getView(creationActivity, R.id.feedback_creation_et_content, creationActivity.mEtContent);
    creationActivity.mLlPhotos = getView(creationActivity, R.id.feedback_creation_ll_photos, creationActivity.mLlPhotos);
    creationActivity.mTvAddPhoto = getView(creationActivity, R.id.feedback_creation_tv_add_photo, creationActivity.mTvAddPhoto);
    creationActivity.mTvSend = getView(creationActivity, R.id.feedback_creation_tv_send, creationActivity.mTvSend);
  }

  @Override
  protected int layoutResource(Activity activity, Context context)
  {
    return R.layout.activity_feedback_creation;
  }

  @Override
  protected void parseExtrasInternal(Activity activity, Bundle bundle)
  {
    FeedbackCreationActivity creationActivity = (FeedbackCreationActivity)activity;
    // mCreation is set only when the bundle holds "feedback"; otherwise the field keeps its
    // earlier value.
    if ((bundle != null) && (bundle.containsKey("feedback")))
      creationActivity.mCreation = ((Creation)bundle.get("feedback"));
  }
}
