/*
 * Base activity that runs the annotation processor for its class during onCreate. It keeps the
 * receiver that processor creates until onDestroy and routes dialog show and dismiss calls through
 * SupportMethods.
 */
package me.garsavio.Pedometer.Base;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.processor.ActivityProcessor;

/**
 * An activity driven by its processor (layout, bound views, extras, local broadcasts), after
 * which onCreateViews runs. Without a processor the subclass sets its content itself.
 */
public class G7SupportActivity extends AppCompatActivity {

    private BroadcastReceiver broadcastReceiver;
    private SupportMethods supportMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateViews, so subclasses can show dialogs from there.
        supportMethods = new SupportMethods(this);
        ActivityProcessor processor = (ActivityProcessor) G7Anno.adaptProcessor(getClass());
        if (processor != null) {
            processor.generalProcess(this, getIntent().getExtras());
            // Kept so onDestroy can unregister it; stays null when there is no processor.
            broadcastReceiver = processor.createBroadcastReceiver(this);
        }
        // Called whether or not a processor was found.
        onCreateViews(savedInstanceState);
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onCreateViews(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    public void showDialog(DialogFragment dialog, String tag) {
        supportMethods.showDialog(dialog, tag);
    }

    public void dismissDialog(String tag) {
        supportMethods.dismissDialog(tag);
    }
}
