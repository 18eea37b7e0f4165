/*
 * Binds the title text view of a FeedbackViewHolder. It assigns the holder's mTVTitle field from
 * getView, using the feedback_tv_title id and the row view passed in, so setData can write the
 * title and unread marker into it.
 */
package me.garsavio.Pedometer.Feedback;

import android.view.View;

import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class FeedbackSelectionActivity$FeedbackViewHolder$$Processor<T extends FeedbackSelectionActivity.FeedbackViewHolder> extends GeneralProcessor
{
  @Override
  protected void bindViewsInternal(Object target, View view)
  {
    // The cast throws ClassCastException if target is not a FeedbackViewHolder or one of its
    // subclasses.
    FeedbackSelectionActivity.FeedbackViewHolder holder = (FeedbackSelectionActivity.FeedbackViewHolder)target;
    holder.mTVTitle = getView(view, R.id.feedback_tv_title, holder.mTVTitle);
  }

  private void bindViews(T holder, View view)
  {
    holder.mTVTitle = getView(view, R.id.feedback_tv_title, holder.mTVTitle);
  }
}
