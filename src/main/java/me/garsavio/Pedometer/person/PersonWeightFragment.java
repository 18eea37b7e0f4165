/*
 * Shows the weight page of the profile wizard. A horizontal ruler picks the weight, a label shows
 * it as a whole number, and each ruler change is written to ArchivesManager. Every onResume
 * redraws the gender figure from preferences and resets the weight to the stored user value or to
 * 60. The up button goes to the age page. The down button logs an event and goes to the height
 * page.
 */
package me.garsavio.Pedometer.person;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.Widget.rulerview.RecyclerRulerView;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.fragment_person_weight)
public class PersonWeightFragment extends PersonFragment {
    /**
     * Together with the ten-kilogram unit, these bounds let the ruler span 30 to 150 kilograms: 3
     * × 10 and 15 × 10.
     */
    private static final int MIN_RULER_VALUE = 3;
    private static final int MAX_RULER_VALUE = 15;
    ArchivesManager archivesManager;


    @Bind(R.id.person_lo_weight_ruler)
    RecyclerRulerView mRrvWeightRuler;
    @Bind(R.id.person_tv_weight_value)
    TextView mTvWeight;
    @Bind(R.id.person_b_up_step)
    Button mBUp;
    @Bind(R.id.person_b_down_step)
    Button mBDown;
    @Bind(R.id.person_iv_weight_gender)
    ImageView mGenderImage;
    @Bind(R.id.ruler_pointer_horizon)
    ImageView mIvPointer;
    private SharedPreferences preferences;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getAppContext());
        archivesManager = ArchivesManager.getInstance();
        // The views are bound only after preferences and archivesManager are set, and before
        // mIvPointer and the ruler are used below.
        ButterKnife.bind(this, view);
        mIvPointer.setVisibility(View.VISIBLE);
        // Each value the ruler reports through this callback is passed straight to displayWeight.
        mRrvWeightRuler.initialize(MIN_RULER_VALUE, MAX_RULER_VALUE, value -> displayWeight(value), 0);
        mBUp.setOnClickListener(v -> goToAgePage());
        mBDown.setOnClickListener(v -> onNextClicked());
    }

    private void displayWeight(float weight) {
        archivesManager.setWeight(weight);
        // The cast truncates the value. For example, 62.7 is shown as "62", while archivesManager
        // keeps 62.7.
        mTvWeight.setText(String.valueOf((int) weight));
    }

    private void goToAgePage() {
        // AGE_PAGE is 1, the page before weight.
        switchPage(PersonInfoActivity.AGE_PAGE);
    }

    private void onNextClicked() {
        PersonInfoActivity.trackEvent("AssistantWeightNextClick", "WeightNextClick");
        switchPage(PersonInfoActivity.HEIGHT_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gender figure is redrawn on every resume, so a choice changed on the gender page
        // shows up here on return: 0 or unset is female, 1 is male, and anything else is the
        // no-gender figure.
        int gender = preferences.getInt("PersonGenderFragment.gender_prefs", 0);
        if (gender == 0) {
            mGenderImage.setImageResource(R.drawable.weight_setting_image_female);
        } else {
            if (gender == 1) {
                mGenderImage.setImageResource(R.drawable.weight_setting_image_male);
            } else {
                mGenderImage.setImageResource(R.drawable.dc_figure_no_gender);
            }
        }
        if (UserInfoManager.hasUserInfo()) {
            setWeight(UserInfoManager.getWeight());
        } else {
            // With no stored user info, 60 is used. setWeight scrolls the ruler to 6.0 and shows
            // "60".
            setWeight(60f);
        }
    }

    // The ruler works in units of ten kilograms.
    private void setWeight(float weight) {
        mTvWeight.setText(String.valueOf((int) weight));
        // For example, 75 kilograms scrolls to 7.5, and 60 scrolls to 6.0.
        mRrvWeightRuler.scrollToValue(weight / 10f);
        archivesManager.setWeight(weight);
    }

    /**
     * Uses the same mapping as onResume. It needs preferences and mGenderImage to be set by
     * onViewCreated first.
     */
    private void refreshGenderImage() {
        int gender = preferences.getInt("PersonGenderFragment.gender_prefs", 0);
        if (gender == 0) {
            mGenderImage.setImageResource(R.drawable.weight_setting_image_female);
        } else {
            if (gender == 1) {
                mGenderImage.setImageResource(R.drawable.weight_setting_image_male);
            } else {
                mGenderImage.setImageResource(R.drawable.dc_figure_no_gender);
            }
        }
    }

}
