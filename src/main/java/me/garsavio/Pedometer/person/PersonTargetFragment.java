/*
 * Shows the last wizard page. It draws a figure that matches the stored gender choice and offers a
 * way back to the height page or a way to finish. Views are bound in onViewCreated and released in
 * onDestroyView. Finishing logs an event and broadcasts a steps-changed intent. It saves the
 * archives only when isWXAppInstalled is true, and otherwise shows a toast.
 */
package me.garsavio.Pedometer.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.RemoteViews.BroadcastManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.fragment_person_target)
public class PersonTargetFragment extends PersonFragment {

    @Bind(R.id.person_iv_target_gender)
    ImageView mIvAgeGender;
    @Bind(R.id.person_b_up_step)
    Button mBUpStep;
    @Bind(R.id.person_b_over_step)
    Button mBOverStep;

    private SharedPreferences preferences;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come first, because the bound image and buttons are used below.
        ButterKnife.bind(this, view);
        preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getAppContext());
        // A missing preference reads as 0 and shows the female image, and 1 shows the male image.
        // Any other value, such as 2, shows the no-gender figure.
        int gender = preferences.getInt("PersonGenderFragment.gender_prefs", 0);
        if (gender == 0) {
            mIvAgeGender.setImageResource(R.drawable.weight_setting_image_female);
        } else {
            if (gender == 1) {
                mIvAgeGender.setImageResource(R.drawable.weight_setting_image_male);
            } else {
                mIvAgeGender.setImageResource(R.drawable.dc_figure_no_gender);
            }
        }
        mBUpStep.setOnClickListener(v -> goToHeightPage());
        mBOverStep.setOnClickListener(v -> onFinishClicked());
    }

    private void goToHeightPage() {
        // The up button jumps straight to HEIGHT_PAGE (3), the page just before this one.
        switchPage(PersonInfoActivity.HEIGHT_PAGE);
    }

    private void onFinishClicked() {
        PersonInfoActivity.trackEvent("AssistantSportTargetNextClick", "SportTargetNextClick");
        // The broadcast is sent before the install check, so it goes out even when saving is
        // skipped.
        Intent intent = new Intent("me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED");
        BroadcastManager.getInstance().forwardIntent(intent);
        if (WXSharePlatform.isWXAppInstalled(GarsavioApp.getAppContext())) {
            // The hosting activity is handed over here. This method does not finish the activity
            // itself.
            ArchivesManager.getInstance().saveArchives(getActivity());
        } else {
            ToastHelper.getInstance().showResource(R.string.no_weixin_app);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound views. The fragment object stays in the activity's list and is
        // shown again after its view is destroyed.
        ButterKnife.unbind(this);
    }

    /**
     * Uses the same mapping as onViewCreated. It needs onViewCreated to have run first so that
     * preferences and mIvAgeGender are set.
     */
    private void refreshGenderImage() {
        int gender = preferences.getInt("PersonGenderFragment.gender_prefs", 0);
        if (gender == 0) {
            mIvAgeGender.setImageResource(R.drawable.weight_setting_image_female);
        } else {
            if (gender == 1) {
                mIvAgeGender.setImageResource(R.drawable.weight_setting_image_male);
            } else {
                mIvAgeGender.setImageResource(R.drawable.dc_figure_no_gender);
            }
        }
    }
}
