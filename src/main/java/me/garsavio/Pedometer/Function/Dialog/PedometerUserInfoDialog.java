/*
 * Fills two galleries with every whole centimetre and kilogram of the allowed ranges. It
 * preselects the stored values, or male, 170 cm and 60 kg when none are stored. On OK it turns the
 * selected positions back into values for UserInfoManager.updateUserInfo. A gallery position is
 * the value minus MIN_HEIGHT or MIN_WEIGHT, and the same offset is used in both directions.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

/**
 * Asks gender, height (100-220 cm) and weight (30-150 kg); OK saves them with the
 * stored age and the 5000-step goal.
 */
public class PedometerUserInfoDialog extends DialogFragment {
    /**
     * Offsets between gallery positions and values: height 175 sits at position 75, and weight 60
     * sits at position 30.
     */
    private static final int MIN_HEIGHT = 100;
    private static final int MIN_WEIGHT = 30;

    RadioButton mMaleButton;
    RadioButton mFemaleButton;
    RadioGroup mGenderGroup;
    Gallery mHeightGallery;
    Gallery mWeightGallery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_stepcounter_userinfo, container, false);
        ((V4FragmentProcessor) G7Anno.adaptProcessor(getClass())).bindViews(this, view);
        mHeightGallery.setAdapter(range(MIN_HEIGHT, 220));
        mWeightGallery.setAdapter(range(MIN_WEIGHT, 150));
        if (UserInfoManager.hasUserInfo()) {
            (UserInfoManager.getGender() == 0 ? mMaleButton : mFemaleButton).setChecked(true);
            mHeightGallery.setSelection(UserInfoManager.getHeight() - MIN_HEIGHT);
            // The stored weight is cast to int, so any fraction is dropped: 65.7 kg selects
            // position 35, which is 65 kg.
            mWeightGallery.setSelection((int) UserInfoManager.getWeight() - MIN_WEIGHT);
        } else {
            mMaleButton.setChecked(true);
            mHeightGallery.setSelection(170 - MIN_HEIGHT);
            mWeightGallery.setSelection(60 - MIN_WEIGHT);
        }
        return view;
    }

    /**
     * Builds an adapter holding every integer from from to to, both included; 100 to 220 gives 121
     * items.
     */
    private ArrayAdapter<Integer> range(int from, int to) {
        ArrayAdapter<Integer> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        for (int i = from; i <= to; i++) {
            adapter.add(i);
        }
        return adapter;
    }

    public void onOKClick(View view) {
        // Any checked id other than the male button, including none checked, counts as gender 1.
        int gender = mGenderGroup.getCheckedRadioButtonId() == R.id.dialog_stepcounter_userinfo_radio_button_male ? 0 : 1;
        UserInfoManager.updateUserInfo(gender, UserInfoManager.getAge(),
                MIN_WEIGHT + mWeightGallery.getSelectedItemPosition(),
                MIN_HEIGHT + mHeightGallery.getSelectedItemPosition(),
                StepCounterManager.STEP_GOAL);
        dismiss();
    }
}
