/*
 * Supplies the activity_feedback_selection layout id as the layout resource for
 * FeedbackSelectionActivity, the same id named in that activity's ContentView annotation.
 */
package me.garsavio.Pedometer.Feedback;

import android.app.Activity;
import android.content.Context;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class FeedbackSelectionActivity$$Processor<T extends FeedbackSelectionActivity> extends ActivityProcessor
{
  @Override
  protected int layoutResource(Activity activity, Context context)
  {
    return R.layout.activity_feedback_selection;
  }

  private static int defaultLayout()
  {
    return R.layout.activity_feedback_selection;
  }
}
