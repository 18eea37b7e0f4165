package me.garsavio.Pedometer.Function.Dialog;

import android.support.v4.app.Fragment;
import android.view.View;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

/**
 * Fills PedometerUserInfoDialog's fields from its layout through V4FragmentProcessor lookups.
 */
public class PedometerUserInfoDialog$$Processor<T extends PedometerUserInfoDialog> extends V4FragmentProcessor
{

    @Override
    protected void bindViewsInternal(Fragment fragment, View view)
    {
        final PedometerUserInfoDialog pedometeruserinfodialog = (PedometerUserInfoDialog)fragment;
        // The OK button is looked up by resource name rather than by id. When it is not found, no
        // click handler is attached and no error is raised.
        View view1 = getView(view, "dialog_stepcounter_userinfo_button_ok", null);
        if(view1 != null)
            view1.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

                @Override
                public void doClick(View view2)
                {
                    pedometeruserinfodialog.onOKClick(view2);
                }
            }
);
        // Each lookup also receives the field's current value.
        pedometeruserinfodialog.mMaleButton = getView(view, R.id.dialog_stepcounter_userinfo_radio_button_male, pedometeruserinfodialog.mMaleButton);
        pedometeruserinfodialog.mFemaleButton = getView(view, R.id.dialog_stepcounter_userinfo_radio_button_female, pedometeruserinfodialog.mFemaleButton);
        pedometeruserinfodialog.mGenderGroup = getView(view, R.id.dialog_stepcounter_userinfo_radio_group_gender, pedometeruserinfodialog.mGenderGroup);
        pedometeruserinfodialog.mHeightGallery = getView(view, R.id.dialog_stepcounter_userinfo_gallary_height, pedometeruserinfodialog.mHeightGallery);
        pedometeruserinfodialog.mWeightGallery = getView(view, R.id.dialog_stepcounter_userinfo_gallary_weight, pedometeruserinfodialog.mWeightGallery);
    }

    /**
     * Does the same steps as bindViewsInternal, but written against T so the fragment needs no
     * cast.
     */
    private void bindTargetViews(final T target, View view)
    {
        View view1 = getView(view, "dialog_stepcounter_userinfo_button_ok", null);
        if(view1 != null)
            view1.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

                @Override
                public void doClick(View view2)
                {
                    target.onOKClick(view2);
                }
            }
);
        target.mMaleButton = getView(view, R.id.dialog_stepcounter_userinfo_radio_button_male, target.mMaleButton);
        target.mFemaleButton = getView(view, R.id.dialog_stepcounter_userinfo_radio_button_female, target.mFemaleButton);
        target.mGenderGroup = getView(view, R.id.dialog_stepcounter_userinfo_radio_group_gender, target.mGenderGroup);
        target.mHeightGallery = getView(view, R.id.dialog_stepcounter_userinfo_gallary_height, target.mHeightGallery);
        target.mWeightGallery = getView(view, R.id.dialog_stepcounter_userinfo_gallary_weight, target.mWeightGallery);
    }

}
