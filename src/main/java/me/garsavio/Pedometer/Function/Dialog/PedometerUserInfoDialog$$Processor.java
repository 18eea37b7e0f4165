/*
 * Binds PedometerUserInfoDialog's views through V4FragmentProcessor. bindViewsInternal casts the
 * fragment, attaches a debounced listener that forwards OK button clicks to onOKClick, and fills
 * the gender, height and weight view fields. bindTargetViews repeats the same steps on a T-typed
 * target without the cast.
 */
package me.garsavio.Pedometer.Function.Dialog;

import android.support.v4.app.Fragment;
import android.view.View;

import me.garsavio.g7anno.processor.V4FragmentProcessor;
import me.garsavio.jzn.R;

public class PedometerUserInfoDialog$$Processor<T extends PedometerUserInfoDialog> extends V4FragmentProcessor
{

    @Override
    protected void bindViewsInternal(Fragment fragment, View view)
    {
        // The cast throws ClassCastException if the processor is given any other fragment type.
        final PedometerUserInfoDialog dialog = (PedometerUserInfoDialog)fragment;
        // The OK button is looked up by its resource name rather than by an id. A null result
        // leaves it without a listener instead of failing.
        View okButton = getView(view, "dialog_stepcounter_userinfo_button_ok", null);
        if(okButton != null)
            okButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    dialog.onOKClick(v);
                }
            }
);
        // Each field lookup passes the field's current value as the third argument of getView.
        dialog.mMaleButton = getView(view, R.id.dialog_stepcounter_userinfo_radio_button_male, dialog.mMaleButton);
        dialog.mFemaleButton = getView(view, R.id.dialog_stepcounter_userinfo_radio_button_female, dialog.mFemaleButton);
        dialog.mGenderGroup = getView(view, R.id.dialog_stepcounter_userinfo_radio_group_gender, dialog.mGenderGroup);
        dialog.mHeightGallery = getView(view, R.id.dialog_stepcounter_userinfo_gallary_height, dialog.mHeightGallery);
        dialog.mWeightGallery = getView(view, R.id.dialog_stepcounter_userinfo_gallary_weight, dialog.mWeightGallery);
    }

    private void bindTargetViews(final T target, View view)
    {
        View okButton = getView(view, "dialog_stepcounter_userinfo_button_ok", null);
        if(okButton != null)
            okButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {

                @Override
                public void doClick(View v)
                {
                    target.onOKClick(v);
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
