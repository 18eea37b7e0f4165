/*
 * Debug screen whose five buttons, bound by id through @ClickResponder, each open one dialog
 * through the support fragment manager with fixed sample arguments and an empty tag.
 */
package me.garsavio.Pedometer.Settings;

import android.os.Bundle;
import android.view.View;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Function.Dialog.GainMedalDialog;
import me.garsavio.Pedometer.Function.Dialog.MissionCompleteDialog;
import me.garsavio.Pedometer.Function.Dialog.PedometerNewRecordDialog;
import me.garsavio.Pedometer.Function.Dialog.ShareSuccesDialog;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.registration.RegisterDialog;
import me.garsavio.g7anno.annotation.ClickResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_debug)
public class TestActivity extends PActivity {

    @ClickResponder(id = R.id.register)
    public void onRegisterClick(View v) {
        // Fixed sample values; the dialog receives them through setArguments before show.
        Bundle bundle = new Bundle();
        bundle.putInt("days", 4);
        bundle.putInt("coin", 100);

        RegisterDialog dialog = new RegisterDialog();
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.medal)
    public void onMedal(View v) {

        GainMedalDialog dialog = new GainMedalDialog();
        Bundle bundle = new Bundle();
        // Index 3 is the fourth medal key, so MedalUtil.medalKeys must hold at least four entries
        // or this throws ArrayIndexOutOfBoundsException.
        bundle.putString("medal_name", MedalUtil.medalKeys[3]);
        dialog.setArguments(bundle);

        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.completion)
    public void onCompletion(View v) {
        MissionCompleteDialog dialog = new MissionCompleteDialog();
        Bundle bundle = new Bundle();
        // Fixed sample of 10000 steps for the completion dialog.
        bundle.putInt("steps", 10000);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.share_success)
    public void onShareSuccess(View v) {
        // This dialog and the new-record dialog below are shown without any arguments.
        new ShareSuccesDialog().show(getSupportFragmentManager(), "");
    }

    @ClickResponder(id = R.id.new_record)
    public void onNewRecord(View v) {
        new PedometerNewRecordDialog().show(getSupportFragmentManager(), "");
    }
}
