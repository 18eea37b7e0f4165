/*
 * Shows how many coins sharing earned, read from the "coin_num" argument, and dismisses when the
 * close view is tapped.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.garsavio.jzn.R;

/**
 * Tells the coins (argument "coin_num") that sharing earned.
 */
public class ShareSuccesDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_success, container, false);
        // Missing arguments show 0 coins, and a bundle without the key also yields 0 from getInt.
        int coins = getArguments() == null ? 0 : getArguments().getInt("coin_num");
        ((TextView) view.findViewById(R.id.share_success_text)).setText("分享成功，获得" + coins + "金币");
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
