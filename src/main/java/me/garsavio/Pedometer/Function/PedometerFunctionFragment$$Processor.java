/*
 * Connects PedometerFunctionFragment to the V4FragmentProcessor base class by filling in the hooks
 * that base class calls. It supplies the layout id and the broadcast actions the fragment listens
 * for, routes each received intent to the matching fragment method, copies the "h12" extra into
 * the fragment's date, and binds click listeners and view fields. Each overridden hook only casts
 * the Fragment and delegates to a private helper. The tables here match the annotations on
 * PedometerFunctionFragment: ContentView, BroadcastResponder, ClickResponder, ViewBinding and
 * IntentArgs.
 */
package me.garsavio.Pedometer.Function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

public class PedometerFunctionFragment$$Processor<T extends PedometerFunctionFragment> extends V4FragmentProcessor
{
  /**
   * The action strings must match the cases in dispatchBroadcast exactly, or a registered action
   * will reach no handler; a new array is built on every call.
   */
  private static String[] broadcastActions()
  {
    return new String[] { "me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED", "login_succeed" };
  }

  /**
   * Picks the handler by comparing the intent action with each case, so an action outside the list
   * does nothing. The fragment's host activity is passed as the Context argument.
   */
  private static void dispatchBroadcast(PedometerFunctionFragment fragment, Intent intent)
  {
    switch (intent.getAction())
    {
    case "me.garsavio.Pedometer.STEP_COUNTER_DATASET_CHANGED":
      fragment.reloadData(fragment.getActivity(), intent);
      break;
    case "login_succeed":
      fragment.updateLoginInfo(fragment.getActivity(), intent);
      break;
    }
  }

  private static int layoutResId()
  {
    return R.layout.fragment_pedometer;
  }

  private static void parseExtras(PedometerFunctionFragment fragment, Bundle bundle)
  {
    // With no extras at all, date keeps the value it was initialised with.
    if (bundle == null)
      return;
    // The current date is passed as the default, so a bundle without "h12" also leaves it
    // unchanged.
    fragment.date = bundle.getString("h12", fragment.date);
  }

  /**
   * Each listener is attached only when the lookup returns a view, and it records the click with
   * NBSEventTrace before calling the fragment handler. Both date arrows go to the same dateChanged
   * method, which tells them apart by view id.
   */
  private void bindViews(final T fragment, View view)
  {
    View clickable = getView(view, R.id.ad_layout, null);
    if (clickable != null)
      clickable.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          NBSEventTrace.onClickEvent(v);
          fragment.toNews(v);
        }
      });
    clickable = getView(view, R.id.function_iv_events, null);
    if (clickable != null)
      clickable.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          NBSEventTrace.onClickEvent(v);
          fragment.onEventsClick(v);
        }
      });
    // These lookups pass the id name as a string instead of an R.id constant, matching the idStr
    // form of ClickResponder.
    clickable = getView(view, "stepcounter_btn_share", null);
    if (clickable != null)
      clickable.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          NBSEventTrace.onClickEvent(v);
          fragment.share(v);
        }
      });
    clickable = getView(view, "step_counter_image_view_previous_date", null);
    if (clickable != null)
      clickable.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          NBSEventTrace.onClickEvent(v);
          fragment.dateChanged(v);
        }
      });
    clickable = getView(view, "step_counter_image_view_next_date", null);
    if (clickable != null)
      clickable.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          NBSEventTrace.onClickEvent(v);
          fragment.dateChanged(v);
        }
      });
    // The fragment's current field value is passed as the fallback for each lookup.
    fragment.mPreviousDate = getView(view, R.id.step_counter_image_view_previous_date, fragment.mPreviousDate);
    fragment.mNextDate = getView(view, R.id.step_counter_image_view_next_date, fragment.mNextDate);
    fragment.mViewPager = getView(view, R.id.step_counter_viewpager, fragment.mViewPager);
    fragment.mLLBar = getView(view, R.id.pedometer_function_bar, fragment.mLLBar);
    fragment.mIvEvents = getView(view, R.id.function_iv_events, fragment.mIvEvents);
    fragment.mAdLayout = getView(view, R.id.ad_layout, fragment.mAdLayout);
    fragment.mNewsText = getView(view, R.id.news_textview, fragment.mNewsText);
    fragment.mNewsType = getView(view, R.id.news_type_textview, fragment.mNewsType);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void bindViewsInternal(Fragment fragment, View view)
  {
    // The cast is unchecked because the base class passes a plain Fragment.
    bindViews((T) fragment, view);
  }

  @Override
  protected String[] getBroadcastActions(Fragment fragment)
  {
    return broadcastActions();
  }

  @Override
  protected int layoutResource(Fragment fragment, Context context)
  {
    return layoutResId();
  }

  @Override
  public void onReceiveBroadcastInternal(Fragment fragment, Intent intent)
  {
    dispatchBroadcast((PedometerFunctionFragment) fragment, intent);
  }

  @Override
  protected void parseExtrasInternal(Fragment fragment, Bundle bundle)
  {
    parseExtras((PedometerFunctionFragment) fragment, bundle);
  }
}
