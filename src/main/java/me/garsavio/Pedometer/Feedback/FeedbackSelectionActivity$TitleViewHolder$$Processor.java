/*
 * Binds the group header's text view on a TitleViewHolder. It assigns mTVTitle from getView with
 * the feedback_tv_title id, the same id the feedback rows use, inside the row view passed in.
 */
package me.garsavio.Pedometer.Feedback;

import android.view.View;

import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class FeedbackSelectionActivity$TitleViewHolder$$Processor<T extends FeedbackSelectionActivity.TitleViewHolder> extends GeneralProcessor
{
  @Override
  protected void bindViewsInternal(Object target, View view)
  {
    // The cast throws ClassCastException if target is not a TitleViewHolder.
    FeedbackSelectionActivity.TitleViewHolder holder = (FeedbackSelectionActivity.TitleViewHolder)target;
    holder.mTVTitle = getView(view, R.id.feedback_tv_title, holder.mTVTitle);
  }

  private void bindViews(T holder, View view)
  {
    holder.mTVTitle = getView(view, R.id.feedback_tv_title, holder.mTVTitle);
  }
}
