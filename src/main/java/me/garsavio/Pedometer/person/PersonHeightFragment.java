/*
 * Lets the user pick a height on a ruler view with a vertical pointer; each value the ruler
 * reports goes through updateHeight to the large label and to ArchivesManager. On each resume it
 * redraws the figure for the gender saved under PersonGenderFragment.PREF_GENDER_KEY. It then
 * scrolls the ruler to the stored height, or to 165 without user info, so a change made on another
 * page shows on return. Back goes to page 2 and next to page 4.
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

@ContentView(id = R.layout.fragment_person_height)
public class PersonHeightFragment
    extends PersonFragment
{
    private static final String TAG = "DEBUG-WCL: " + PersonHeightFragment.class.getSimpleName();
    /**
     * These are the range bounds passed to the ruler; displayHeight scales centimetres down by ten
     * to fit them, so 165 becomes 16.5.
     */
    private static final int RULER_MIN = 10;
    private static final int RULER_MAX = 22;
    @Bind(R.id.person_lo_height_ruler)
    RecyclerRulerView mRrvHeightRuler;
    @Bind(R.id.person_tv_height_value)
    TextView mTvHeight;
    @Bind(R.id.person_b_up_step)
    Button mBUp;
    @Bind(R.id.person_b_down_step)
    Button mBOver;
    @Bind(R.id.person_iv_height_gender)
    ImageView mGenderImage;
    @Bind(R.id.ruler_pointer_vertical)
    ImageView mIvPointer;
    private SharedPreferences preferences;
    ArchivesManager archivesManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getInstance());
        archivesManager = ArchivesManager.getInstance();
        // The views are bound here, before the steps below use them.
        ButterKnife.bind(this, view);
        mIvPointer.setVisibility(View.VISIBLE);
        // Each value the ruler reports is passed to updateHeight.
        mRrvHeightRuler.initialize(RULER_MIN, RULER_MAX, height -> updateHeight(height), 1);
        mBUp.setOnClickListener(v -> onBackClick());
        mBOver.setOnClickListener(v -> onNextClick());
    }

    private void updateHeight(float height) {
        // The label drops the fraction, so 170.6 shows as 170.
        mTvHeight.setText(String.valueOf((int) height));
        archivesManager.setHeight(height);
    }

    private void onBackClick() {
        switchPage(2);
    }

    private void onNextClick() {
        PersonInfoActivity.trackEvent("AssistantHeightNextClick", "HeightNextClick");
        switchPage(4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is read on each resume rather than once, so a gender picked after this view was
        // created still changes the figure.
        int gender = preferences.getInt(PersonGenderFragment.PREF_GENDER_KEY, PersonGenderFragment.GENDER_FEMALE);
        if (gender == PersonGenderFragment.GENDER_FEMALE) {
            mGenderImage.setImageResource(R.drawable.height_setting_image_female);
        } else if (gender == PersonGenderFragment.GENDER_MALE) {
            mGenderImage.setImageResource(R.drawable.height_setting_image_male);
        } else {
            mGenderImage.setImageResource(R.drawable.dc_figure_no_gender);
        }
        // This runs in onResume, which always follows onViewCreated, so the ruler is already
        // initialized when displayHeight scrolls it.
        if (UserInfoManager.hasUserInfo()) {
            displayHeight(UserInfoManager.getHeight());
        } else {
            displayHeight(165);
        }
    }

    // The ruler works in units of ten centimetres
    private void displayHeight(int height) {
        mTvHeight.setText(String.valueOf(height));
        // Float division keeps the half step: 165 scrolls to 16.5, not 16.
        mRrvHeightRuler.scrollToValue(height / 10.0f);
        // The height is saved here too, so the shown height is kept even if the user never touches
        // the ruler.
        archivesManager.setHeight(height);
    }

    private void updateGenderImage() {
        int gender = preferences.getInt(PersonGenderFragment.PREF_GENDER_KEY, PersonGenderFragment.GENDER_FEMALE);
        if (gender == PersonGenderFragment.GENDER_FEMALE) {
            mGenderImage.setImageResource(R.drawable.height_setting_image_female);
        } else if (gender == PersonGenderFragment.GENDER_MALE) {
            mGenderImage.setImageResource(R.drawable.height_setting_image_male);
        } else {
            mGenderImage.setImageResource(R.drawable.dc_figure_no_gender);
        }
    }

}
