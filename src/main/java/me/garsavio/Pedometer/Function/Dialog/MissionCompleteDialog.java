/*
 * Reads the step count from the "steps" argument, writes it into the mission text and dismisses on
 * the close view. ButterKnife binds the fragment to the inflated view in onCreateView and unbinds
 * it in onDestroyView.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

/**
 * Shown once a day when today's steps (argument "steps") reach the 5000 goal.
 */
public class MissionCompleteDialog extends DialogFragment {
    View mLogo;
    View mScreenShot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_mission_complete, container, false);
        ButterKnife.bind(this, view);
        // getInt gives 0 when the key is absent from the arguments, so the text then shows zero
        // steps.
        int steps = getArguments().getInt("steps");
        ((TextView) view.findViewById(R.id.mission_complete_text))
                .setText("今天走了" + steps + "步，完成每日5000步目标！");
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
