/*
 * Fills the eight view fields of an ActionBarController from a container view. For each resource
 * id it asks the inherited getView helper for the view, passing the field's current value along,
 * and assigns the result back to the field. ActionBarController gets this processor from
 * G7Anno.adaptProcessor and calls bindViews on it with itself and its inflated action-bar view.
 * The ids here have to match the @ViewBinding ids on the controller's fields.
 */
package me.garsavio.Pedometer.Controler;

import android.view.View;

import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class ActionBarController$$Processor<T extends ActionBarController> extends GeneralProcessor {

    @Override
    protected void bindViewsInternal(Object target, View container) {
        // Casting to the base class lets subclasses of ActionBarController bind through the same
        // code; any other target type throws ClassCastException.
        ActionBarController targett = (ActionBarController) target;
        // The layout's view types must match the field types. A different view class
        // under the same id throws ClassCastException.
        targett.mTitle = getView(container, R.id.action_bar_textview_title, targett.mTitle);
        targett.mIvBackButton = getView(container, R.id.bar_iv_back_button, targett.mIvBackButton);
        targett.mPivRight = getView(container, R.id.actionbar_piv_right, targett.mPivRight);
        targett.mBRight = getView(container, R.id.actionbar_b_right, targett.mBRight);
        targett.mIVLeft = getView(container, R.id.actionbar_iv_left, targett.mIVLeft);
        targett.mIVLeft2 = getView(container, R.id.actionbar_iv_left2, targett.mIVLeft2);
        targett.mIVLeft3 = getView(container, R.id.actionbar_iv_left3, targett.mIVLeft3);
        targett.mVBadge = getView(container, R.id.actionbar_v_badge, targett.mVBadge);
    }

    /**
     * Assigns the same eight ids as bindViewsInternal, typed through the generic parameter instead
     * of a cast.
     */
    private void bindControllerViews(T target, View container) {

        target.mTitle = getView(container, R.id.action_bar_textview_title, target.mTitle);
        target.mIvBackButton = getView(container, R.id.bar_iv_back_button, target.mIvBackButton);
        target.mPivRight = getView(container, R.id.actionbar_piv_right, target.mPivRight);
        target.mBRight = getView(container, R.id.actionbar_b_right, target.mBRight);
        target.mIVLeft = getView(container, R.id.actionbar_iv_left, target.mIVLeft);
        target.mIVLeft2 = getView(container, R.id.actionbar_iv_left2, target.mIVLeft2);
        target.mIVLeft3 = getView(container, R.id.actionbar_iv_left3, target.mIVLeft3);
        target.mVBadge = getView(container, R.id.actionbar_v_badge, target.mVBadge);
    }
}
