/*
 * Gives the ActivityProcessor base the medal activity's layout resource through layoutResource,
 * returning the same constant whatever activity and context are passed.
 */
package me.garsavio.Pedometer.medal;

import android.app.Activity;
import android.content.Context;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class MyMedalActivity$$Processor<T extends MyMedalActivity> extends ActivityProcessor {

    private static final int FAKE = R.layout.activity_my_medal;

    @Override
    protected int layoutResource(Activity activity, Context context) {
        return FAKE;
    }

    private static int layoutId() {
        return FAKE;
    }

}
