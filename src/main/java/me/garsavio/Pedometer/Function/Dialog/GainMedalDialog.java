/*
 * Looks up the "medal_name" key in MedalUtil.medalKeys and shows the matching title and large
 * drawable; the close view dismisses the dialog. Views are bound to the inflated layout in
 * onCreateView and unbound in onDestroyView.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import butterknife.ButterKnife;

import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.jzn.R;

/**
 * Announces one medal gained (argument "medal_name", a MedalUtil key) with its picture and title.
 */
public class GainMedalDialog extends DialogFragment {
    TextView mText;
    ImageView mMedal;
    View mLogo;
    View mScreenShot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gain_medal, container, false);
        ButterKnife.bind(this, view);
        String name = getArguments().getString("medal_name");
        // The index links medalKeys to the parallel medalTitles array, and -1 means an unknown
        // key.
        int index = Arrays.asList(MedalUtil.medalKeys).indexOf(name);
        mText.setText("恭喜获得勋章：" + (index < 0 ? name : MedalUtil.medalTitles[index]));
        // An unknown key shows the raw name in the text and keeps the layout's own picture,
        // because the drawable is set only for a known key.
        if (index >= 0) {
            mMedal.setImageResource(MedalUtil.getMedalDrawable(name, MedalUtil.MedalLevel.LARGE));
        }
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
