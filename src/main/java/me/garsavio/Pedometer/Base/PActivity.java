/*
 * Base Activity that wires analytics into the lifecycle, runs an annotation processor from G7Anno,
 * and offers toast and progress helpers. onCreate looks up the processor for the concrete class
 * and lets it process the launch extras and create a broadcast receiver. onContentChanged lets it
 * act again once a layout is set, and onDestroy unregisters the receiver. Sessions start in
 * onStart and end in onStop, with page events in onResume and onPause. Toasts share one inflated
 * TextView and are cancelled on pause.
 */
package me.garsavio.Pedometer.Base;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.Pedometer.Controler.ActionBarController;
import me.garsavio.Pedometer.utils.ProgressDialogUtils;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;
import me.garsavio.stat.CountEngine;

public class PActivity extends AppCompatActivity {

    protected ActionBarController actionBarController = null;

    /**
     * Lazily installs the custom action bar view and controller; if the controller reports its
     * content is not ready, it is dropped and null is returned, so callers must check for null and
     * the next call builds a new one.
     */
    public final ActionBarController getActionBarController() {
        if (actionBarController == null) {
            ActionBar actionBar = getSupportActionBar();
            // With no support action bar the controller is still created, but the custom layout is
            // never set.
            if (actionBar != null) {
                actionBar.setCustomView(R.layout.view_action_bar);
                actionBar.setDisplayShowCustomEnabled(true);
            }
            actionBarController = new ActionBarController(this);
        }
        if (!actionBarController.isContentReady()) {
            actionBarController = null;
        }
        return actionBarController;
    }

    private long startTime = 0;
    private ActivityProcessor processor;
    private BroadcastReceiver broadcastReceiver;
    private PermissionsCallback permissionsCallback;

    public interface PermissionsCallback {
        void onPermissionsGranted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an Error is caught here; it leaves processor null, and the activity then runs with
        // no annotation processing, receiver or content binding.
        try {
            this.processor = (ActivityProcessor) G7Anno.adaptProcessor(this.getClass());
        } catch (Error e) {
            e.printStackTrace();
        }
        if (this.processor != null) {
            this.processor.generalProcess(this, this.getIntent().getExtras());
            this.broadcastReceiver = this.processor.createBroadcastReceiver(this);
        }
    }

    /**
     * A layout that a subclass sets in its own onCreate comes after the processor ran, so its views
     * are bound here.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (this.processor != null) {
            this.processor.onContentChanged(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver the processor created in onCreate, then drops the reference.
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        FlurryAgent.b(this.getClass().getSimpleName());
        FlurryAgent.b();
    }

    private static void init() {
    }

    private void setPermissionsCallback(PermissionsCallback permissionsCallback) {
        this.permissionsCallback = permissionsCallback;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancelling on pause keeps a toast from this screen from staying visible after the user
        // leaves it.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        CountEngine.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        CountEngine.getInstance().onStop();
    }

    protected static final int shortDuration = Toast.LENGTH_SHORT;
    private Toast toast;
    private TextView toastView;

    private void showToastWithDuration(String message, int duration) {
        // A pending toast is cancelled so messages replace each other instead of queuing; the
        // TextView is inflated only on the first call and is reused by each new Toast.
        if (toast != null) {
            toast.cancel();
        } else {
            toastView = (TextView) this.getLayoutInflater().inflate(R.layout.view_toast, null);
        }
        toast = new Toast(this);
        toast.setView(toastView);
        toastView.setText(message);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final void showToast(String message) {
        showToastWithDuration(message, shortDuration);
    }

    /**
     * Both progress helpers go through the ProgressDialogUtils singleton rather than a dialog held
     * by this Activity.
     */
    public final void showProgress(String message) {
        ProgressDialogUtils.getInstance().showProgressDialog(this, message);
    }

    public final void hideProgress() {
        ProgressDialogUtils.getInstance().dismissProgressDialog();
    }

    public final void showToastById(int messageId) {
        showToastByIdWithDuration(messageId, shortDuration);
    }

    private void showToastByIdWithDuration(int messageId, int duration) {
        String message = getString(messageId);
        showToastWithDuration(message, duration);
    }


    /**
     * Permission names kept as raw strings for subclasses to use.
     */
    protected static final String[] permissions = {
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WAKE_LOCK",
            "android.permission.VIBRATE",
            "android.permission.DISABLE_KEYGUARD",
            "android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.GET_ACCOUNTS",
    };

}
