package me.garsavio.Pedometer.Settings;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Records the click with NBSEventTrace, then forwards it to logout.
 */
class SettingsActivity$$Processor$9 implements android.view.View.OnClickListener {
    final SettingsActivity$$Processor this$0;
    final SettingsActivity val$target;

    SettingsActivity$$Processor$9(SettingsActivity$$Processor processor, SettingsActivity settingsactivity)
    {
        this.this$0 = processor;
        this.val$target = settingsactivity;
    }

    @Override
    public void onClick(View view)
    {
        NBSEventTrace.onClickEvent(view);
        val$target.logout(view);
    }
}
