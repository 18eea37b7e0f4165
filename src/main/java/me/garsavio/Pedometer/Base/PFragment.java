/*
 * Base fragment over G7Fragment that logs page start and end to UMeng and reports the concrete
 * class to Flurry on resume. Every showToast overload resolves its text and duration and ends in
 * showToast(String, int), which shares one Toast and TextView.
 */
package me.garsavio.Pedometer.Base;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import me.garsavio.G7Annotation.Fragment.G7Fragment;
import me.garsavio.jzn.R;

public class PFragment extends G7Fragment {

    public static final String pageTag = "PFragment";

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTag);
        FlurryAgent.b(this.getClass().getSimpleName());
        FlurryAgent.b();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag);
    }


    private Toast toast;
    private TextView toastView;

    @Override
    protected void showToast(String message, int duration) {
        // The first call builds the Toast and its TextView from the attached Activity; later calls
        // cancel the current toast and reuse both, so a new message replaces the old one at once.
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

    @Override
    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    protected void showToast(int messageId) {
        // Resource ids always use the short duration.
        showToast(getString(messageId), Toast.LENGTH_SHORT);
    }

    @Override
    protected void showToast(int messageId, int duration) {
        String message = getString(messageId);
        showToast(message, duration);
    }

}
