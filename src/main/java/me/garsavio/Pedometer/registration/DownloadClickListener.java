/*
 * Handles a tap on a RegisterDialog's download button. It records the click, starts downloading
 * the APK from a URL taken from the dialog's string resources, then greys out and disables the
 * text view so it can't be tapped again.
 */
package me.garsavio.Pedometer.registration;

import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.utils.DownloadUtils;
import me.garsavio.jzn.R;

class DownloadClickListener implements View.OnClickListener {

    final RegisterDialog dialog;
    final TextView textView;

    DownloadClickListener(RegisterDialog dialog, TextView textView) {
        super();
        this.dialog = dialog;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {

        NBSEventTrace.onClickEvent(v);
        UMengUtils.recordEvent("MainCardDownload");

        DownloadUtils.downloadApk(dialog.getString(R.string.garsavio_doctor_download_url));

        textView.setBackgroundResource(R.drawable.dialog_button_gray);
        textView.setEnabled(false);
        textView.setClickable(false);

    }
}
