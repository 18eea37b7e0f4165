/*
 * Supplies EventsActivity's layout resource to the ActivityProcessor base; it is the same id that
 * the activity's @ContentView annotation names.
 */
package me.garsavio.Pedometer.Events;

import android.app.Activity;
import android.content.Context;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class EventsActivity$$Processor<T extends EventsActivity> extends ActivityProcessor
{
  @Override
  protected int layoutResource(Activity activity, Context context)
  {
    return R.layout.activity_events;
  }
}
