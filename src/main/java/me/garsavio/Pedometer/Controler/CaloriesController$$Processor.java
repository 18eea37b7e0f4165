/*
 * Copies views found under a root view into the @ViewBinding fields of a CaloriesController, one
 * lookup per resource id. bindViewsInternal receives the target as a plain Object and hands it,
 * cast to T, to bindTypedViews, which assigns each field the result of GeneralProcessor.getView
 * for that field's id.
 */
package me.garsavio.Pedometer.Controler;

import android.view.View;

import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class CaloriesController$$Processor<T extends CaloriesController> extends GeneralProcessor {
	private void bindTypedViews(T target, View source) {
	    target.mVRedLine = getView(source, R.id.calories_v_red_line, target.mVRedLine);
	    target.mVDotCandy = getView(source, R.id.calories_iv_dot_candy, target.mVDotCandy);
	    target.mIVCandyGray = getView(source, R.id.calories_iv_candy_gray, target.mIVCandyGray);
	    target.mIVCandyRed = getView(source, R.id.calories_iv_candy_red, target.mIVCandyRed);
	    target.mVDotIceCream = getView(source, R.id.calories_iv_dot_ice_cream, target.mVDotIceCream);
	    target.mIVIceCreamGray = getView(source, R.id.calories_iv_icecream_gray, target.mIVIceCreamGray);
	    target.mIVIceCreamRed = getView(source, R.id.calories_iv_icecream_red, target.mIVIceCreamRed);
	    target.mVDotCoke = getView(source, R.id.calories_iv_dot_coke, target.mVDotCoke);
	    target.mIVCokeGray = getView(source, R.id.calories_iv_coke_gray, target.mIVCokeGray);
	    target.mIVCokeRed = getView(source, R.id.calories_iv_coke_red, target.mIVCokeRed);
	    target.mVDotHamburg = getView(source, R.id.calories_iv_dot_hamburg, target.mVDotHamburg);
	    target.mIVHamburgGray = getView(source, R.id.calories_iv_hamburg_gray, target.mIVHamburgGray);
	    target.mIVHamburgRed = getView(source, R.id.calories_iv_hamburg_red, target.mIVHamburgRed);
	    target.mTVLayoutRight = getView(source, R.id.calories_tv_layout, target.mTVLayoutRight);
	    target.mTVCountRight = getView(source, R.id.calories_tv_count, target.mTVCountRight);
	    target.mFoodImage = getView(source, R.id.food_image, target.mFoodImage);
	    target.mFoodName = getView(source, R.id.food_name, target.mFoodName);
	    target.mTVLayoutLeft = getView(source, R.id.calories_tv_layout_l, target.mTVLayoutLeft);
	    target.mTVCountLeft = getView(source, R.id.calories_tv_count_l, target.mTVCountLeft);
	    target.mFoodImageL = getView(source, R.id.food_image_l, target.mFoodImageL);
	    target.mFoodNameL = getView(source, R.id.food_name_l, target.mFoodNameL);
	    target.mIVPerson = getView(source, R.id.calories_iv_person, target.mIVPerson);
	}

	@Override
	protected void bindViewsInternal(Object target, View source) {
		// The cast is unchecked, but bindTypedViews takes a CaloriesController after erasure, so
		// passing any other object throws ClassCastException at this call.
		bindTypedViews((T) target, source);
	}
	
}
