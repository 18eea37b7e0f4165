/*
 * Supplies the layout resource for PersonTargetFragment through the layoutResource hook of
 * V4FragmentProcessor. It returns fragment_person_target, the id also named in the fragment's
 * @ContentView, and ignores both arguments.
 */
package me.garsavio.Pedometer.person;

import android.content.Context;
import android.support.v4.app.Fragment;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

  public class PersonTargetFragment$$Processor<T extends PersonTargetFragment> extends V4FragmentProcessor {
    @Override
    protected int layoutResource(Fragment fragment, Context context) {
      return PersonTargetFragment$$Processor.getLayoutId();
    }

    private static int getLayoutId() {
      return R.layout.fragment_person_target;
    }
  }
