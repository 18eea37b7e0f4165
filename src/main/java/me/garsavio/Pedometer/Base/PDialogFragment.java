/*
 * Base DialogFragment that reports page start and end to UMeng on resume and pause, and start and
 * stop to the NetworkBench state monitor under the concrete class name. Its toast helpers all end
 * in showToastWithDuration, which reuses one Toast and TextView.
 */
package me.garsavio.Pedometer.Base;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.jzn.R;

@NBSInstrumented
public class PDialogFragment extends DialogFragment implements TraceFieldInterface {

    /**
     * Same value as PFragment.pageTag, so page events from dialogs and fragments are logged under
     * one name.
     */
    public static final String pageTag = "PFragment";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PDialogFragment.pageTag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PDialogFragment.pageTag);
    }

    @SuppressWarnings("unused")
    private Toast toast;
    @SuppressWarnings("unused")
    private TextView toastView;

    @SuppressWarnings("unused")
    private void showToastWithDuration(String message, int duration) {
        // The first call creates the Toast and inflates its TextView; later calls cancel the
        // showing toast and reuse both with new text. getActivity() must be non-null, so this
        // works only while the fragment is attached.
        if (toast != null) {
            toast.cancel();
        } else {
            toast = new Toast(getActivity());
            toastView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.view_toast, null);
            toast.setView(toastView);
        }
        toastView.setText(message);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @SuppressWarnings("unused")
    private static final int shortDuration = Toast.LENGTH_SHORT;
    @SuppressWarnings("unused")
    private void showToast(String message) {
        showToastWithDuration(message, shortDuration);
    }

    @SuppressWarnings("unused")
    private void showToastById(int messageId) {
        showToastByIdWithDuration(messageId, shortDuration);
    }

    @SuppressWarnings("unused")
    private void showToastByIdWithDuration(int messageId, int duration) {
        String message = getString(messageId);
        showToastWithDuration(message, duration);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the runtime subclass name, so each dialog type is reported separately.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getSimpleName());
    }


}
