/*
 * Lets the user pick an age from a horizontally scrolling list. On view creation it binds the
 * views and shows a figure matching the gender saved under PersonGenderFragment.PREF_GENDER_KEY.
 * It also wires the back and next buttons to pages 0 and 2, builds the list, and scrolls to the
 * stored age, or to 25 when there is none. Each time the list's scroll state changes, the item
 * under the pointer is derived from the scroll offset, highlighted in the adapter, shown in the
 * large label and written to ArchivesManager.
 */
package me.garsavio.Pedometer.person;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.fragment_person_age)
public class PersonAgeFragment
    extends PersonFragment
{
    private static final String TAG = "DEBUG-WCL: " + PersonAgeFragment.class.getSimpleName();
    private static final int VISIBLE_ITEMS = 7;
    private static final int MAX_AGE = 103;
    @Bind(R.id.person_iv_age_gender)
    ImageView mIvAgeGender;
    @Bind(R.id.person_tv_age_value)
    TextView mTvAgeValue;
    @Bind(R.id.person_rv_age_list)
    RecyclerView mRvAgeList;
    @Bind(R.id.person_b_up_step)
    Button mBUpStep;
    @Bind(R.id.person_b_down_step)
    Button mBDownStep;
    private SharedPreferences preferences;
    PersonAgeAdapter adapter;
    ArchivesManager archivesManager;
    int savedPosition;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every step below uses the bound views.
        ButterKnife.bind(this, view);
        preferences = PreferenceManager.getDefaultSharedPreferences(GarsavioApp.getInstance());
        archivesManager = ArchivesManager.getInstance();
        // With no saved value the female figure is used, and any value other than the two known
        // constants gets the no-gender figure.
        int gender = preferences.getInt(PersonGenderFragment.PREF_GENDER_KEY, PersonGenderFragment.GENDER_FEMALE);
        if (gender == PersonGenderFragment.GENDER_FEMALE) {
            mIvAgeGender.setImageResource(R.drawable.weight_setting_image_female);
        } else if (gender == PersonGenderFragment.GENDER_MALE) {
            mIvAgeGender.setImageResource(R.drawable.weight_setting_image_male);
        } else {
            mIvAgeGender.setImageResource(R.drawable.dc_figure_no_gender);
        }
        mBUpStep.setOnClickListener(v -> returnToPreviousStep());
        mBDownStep.setOnClickListener(v -> onNextClick());
        initRecyclerView();
        // Without stored user info the picker starts at 25.
        if (UserInfoManager.hasUserInfo()) {
            scrollToAge(UserInfoManager.getAge());
        } else {
            scrollToAge(25);
        }
    }

    private void scrollToAge(int age) {
        // Keep the age within the range the list can show
        if (age < 10) {
            age = 10;
        }
        if (age > 99) {
            age = 99;
        }
        // Worked example for age 25: the list is told to show position 15, and item 18 is
        // selected, which displays 7 + 18 = 25. Item 18 sits 3 items past 15, where the pointer
        // is.
        mRvAgeList.scrollToPosition((age - 3) - 7);
        adapter.selectPosition(age - 7);
        mTvAgeValue.setText(String.valueOf(age));
        // The age is saved here too, so the starting age is kept even if the user never scrolls.
        archivesManager.setAge(age);
    }

    private void onNextClick() {
        PersonInfoActivity.trackEvent("AssistantAgeNextClick", "AgeNextClick");
        switchPage(2);
    }

    private void returnToPreviousStep() {
        switchPage(0);
    }

    private void initRecyclerView() {
        // Orientation 0 is horizontal, and the list is not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        mRvAgeList.setLayoutManager(linearLayoutManager);
        adapter = new PersonAgeAdapter();
        mRvAgeList.setAdapter(adapter);
        mRvAgeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on each change of scroll state, such as when a drag starts and when
                // the list settles, not on every scrolled pixel, so the label updates only at
                // those moments.
                int centerIndex = getCenterIndex();
                // The index of the first visible item plus 3 is the item under the pointer, which
                // matches getCenterPosition.
                adapter.selectPosition(centerIndex + 3);
                mTvAgeValue.setText(String.valueOf(getCenterPosition()));
                archivesManager.setAge(getCenterPosition());
            }
        });
        // Before any scrolling the offset is 0, so item 3 (age 10) is selected until scrollToAge
        // moves the selection.
        adapter.selectPosition(getCenterIndex() + 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.savedPosition != 0) {
            adapter.selectPosition(this.savedPosition);
        }
    }

    private int getCenterPosition() {
        // The age at the pointer: item p shows 7 + p (PersonAgeAdapter), and the pointer is 3 items in.
        return 7 + 3 + getCenterIndex();
    }

    final int getCenterIndex() {
        // Divides the pixels scrolled by the item width and truncates. For example, an offset of
        // 2310 with 154-pixel items gives index 15, so the pointer reads age 25.
        return (int) ((double) mRvAgeList.computeHorizontalScrollOffset() / PersonAgeAdapter.getItemWidth());
    }

    private void updateGenderImage() {
        int gender = preferences.getInt(PersonGenderFragment.PREF_GENDER_KEY, PersonGenderFragment.GENDER_FEMALE);
        if (gender == PersonGenderFragment.GENDER_FEMALE) {
            mIvAgeGender.setImageResource(R.drawable.weight_setting_image_female);
        } else if (gender == PersonGenderFragment.GENDER_MALE) {
            mIvAgeGender.setImageResource(R.drawable.weight_setting_image_male);
        } else {
            mIvAgeGender.setImageResource(R.drawable.dc_figure_no_gender);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields after the view is gone.
        ButterKnife.unbind(this);
    }
}
