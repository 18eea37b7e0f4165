/*
 * Lets the user choose a gender by tapping one of two image buttons. A tap records an event
 * through PersonInfoActivity.trackEvent and moves the flow to page 1. It then sets the gender in
 * ArchivesManager and stores a gender constant in the default shared preferences under
 * PREF_GENDER_KEY, which the age and height fragments read to pick their figure images. When
 * stored user info exists, one label is coloured theme red on creation.
 */
package me.garsavio.Pedometer.person;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.fragment_person_gender)
public class PersonGenderFragment
    extends PersonFragment
{
    /**
     * This key is shared: the age and height fragments read it with GENDER_FEMALE as the default.
     */
    public static final String PREF_GENDER_KEY = "PersonGenderFragment.gender_prefs";
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;
    @Bind(R.id.person_ib_gender_girl)
    ImageButton mIbGirl;
    @Bind(R.id.person_ib_gender_boy)
    ImageButton mIbBoy;
    @Bind(R.id.person_tv_gender_girl)
    TextView mTvGirl;
    @Bind(R.id.person_tv_gender_boy)
    TextView mTvBoy;
    SharedPreferences preferences;
    ArchivesManager archivesManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preferences and ArchivesManager are fetched before the click listeners are set, so a tap
        // never finds them null.
        preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getInstance());
        archivesManager = ArchivesManager.getInstance();
        ButterKnife.bind(this, view);
        mIbGirl.setOnClickListener(v -> onGirlClick());
        mIbBoy.setOnClickListener(v -> onBoyClick());
        highlightGender();
    }

    private void onGirlClick() {
        PersonInfoActivity.trackEvent("AssistantGenderNextClick", "GenderNextClick");
        switchPage(1);
        archivesManager.setGender(GENDER_MALE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next page already reads the new value.
        preferences.edit().putInt(PREF_GENDER_KEY, GENDER_FEMALE).apply();
    }

    private void onBoyClick() {
        PersonInfoActivity.trackEvent("AssistantGenderNextClick", "GenderNextClick");
        switchPage(1);
        archivesManager.setGender(GENDER_FEMALE);
        preferences.edit().putInt(PREF_GENDER_KEY, GENDER_MALE).apply();
    }

    private void highlightGender() {
        // Without stored user info, neither label changes colour.
        if (UserInfoManager.hasUserInfo()) {
            if (UserInfoManager.getGender() == GENDER_FEMALE) {
                mTvBoy.setTextColor(getResources().getColor(R.color.theme_red));
            } else if (UserInfoManager.getGender() == GENDER_MALE) {
                mTvGirl.setTextColor(getResources().getColor(R.color.theme_red));
            }
        }
    }

}
