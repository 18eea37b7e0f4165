/*
 * Draws a calorie progress line with four food marks and a person icon, plus a label giving the
 * calories burned by the day's steps and the food they equal. The constructor binds the annotated
 * views from the root and places the marks according to the screen width. When body info is set,
 * WXSharePlatform reports its app installed and the user is logged in, updateView turns steps into
 * calories through UserInfoManager and lets Food pick a type index. It then colours the marks,
 * sizes the red line and moves the person icon. setDailyData must come before updateView, since
 * that path reads its steps, and updateCountLayout finally puts the label on whichever side leaves
 * room.
 */
package me.garsavio.Pedometer.Controler;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.Food;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class CaloriesController {
	@ViewBinding(id = R.id.calories_v_red_line)
	View mVRedLine;
	@ViewBinding(id = R.id.calories_iv_dot_candy)
	ImageView mVDotCandy;
	@ViewBinding(id = R.id.calories_iv_candy_gray)
	ImageView mIVCandyGray;
	@ViewBinding(id = R.id.calories_iv_candy_red)
	ImageView mIVCandyRed;
	
	@ViewBinding(id = R.id.calories_iv_dot_ice_cream)
	ImageView mVDotIceCream;
	@ViewBinding(id = R.id.calories_iv_icecream_gray)
	ImageView mIVIceCreamGray;
	@ViewBinding(id = R.id.calories_iv_icecream_red)
	ImageView mIVIceCreamRed;
	
	
	@ViewBinding(id = R.id.calories_iv_dot_coke)
	ImageView mVDotCoke;
	@ViewBinding(id = R.id.calories_iv_coke_gray)
	ImageView mIVCokeGray;
	@ViewBinding(id = R.id.calories_iv_coke_red)
	ImageView mIVCokeRed;
	
	@ViewBinding(id = R.id.calories_iv_dot_hamburg)
	ImageView mVDotHamburg;
	@ViewBinding(id = R.id.calories_iv_hamburg_gray)
	ImageView mIVHamburgGray;
	@ViewBinding(id = R.id.calories_iv_hamburg_red)
	ImageView mIVHamburgRed;
	
	@ViewBinding(id = R.id.calories_tv_layout)
	View mTVLayoutRight;
	@ViewBinding(id = R.id.calories_tv_count)
	TextView mTVCountRight;
	@ViewBinding(id = R.id.food_image)
	ImageView mFoodImage;
	@ViewBinding(id = R.id.food_name)
	TextView mFoodName;
	
	@ViewBinding(id = R.id.calories_tv_layout_l)
	View mTVLayoutLeft;
	@ViewBinding(id = R.id.calories_tv_count_l)
	TextView mTVCountLeft;
	@ViewBinding(id = R.id.food_image_l)
	ImageView mFoodImageL;
	@ViewBinding(id = R.id.food_name_l)
	TextView mFoodNameL;
	
	@ViewBinding(id = R.id.calories_iv_person)
	ImageView mIVPerson;

	/**
	 * Calories computed by the last full-info updateView; updateCountLayout prints this value, so
	 * it stays 0 until that path has run.
	 */
	private int calories;
	/**
	 * Pixel x positions of the four food marks along the line, set once by initDotPositions as 40,
	 * 100, 180 and 270 times scale; the progress formulas interpolate between them.
	 */
	private int candyOffset;
	private int iceCreamOffset;
	private int cokeOffset;
	private int hamburgerOffset; 
	/**
	 * Screen width divided by 320, so every position here treats the screen as 320 units wide.
	 */
	private float scale;
	private Activity activity;
	private Food food;
	
	/**
	 * Source of the step count; null until setDailyData, and updateView reads it on its full-info
	 * path.
	 */
	private PedometerDailyData dailyData;
	
	/**
	 * Inflates view_calories with no parent view and binds into that new root.
	 */
	private CaloriesController(Activity activity) {
		this(activity, activity.getLayoutInflater().inflate(R.layout.view_calories, null));
	}

	public CaloriesController(Activity activity, View root) {
		this.activity = activity;
		this.food = new Food();

		// Bind views, then place the food dots
		((GeneralProcessor)G7Anno.adaptProcessor(getClass())).bindViews(this, root);
		// Runs after binding because it reads the mark views' layout params, and it sets scale and
		// the offsets that updateView and updateCountLayout read later.
		initDotPositions(activity);
	}

	private void initDotPositions(Activity activity) {
		// Float division keeps the fractional part. A 720-pixel-wide screen gives 2.25.
		scale = activity.getResources().getDisplayMetrics().widthPixels / 320f;

		// Each mark sits 15 units left of its offset, e.g. at scale 2.25 the candy mark gets a
		// left margin of (int)(90 - 33.75) = 56 pixels. The casts need RelativeLayout params,
		// otherwise they throw ClassCastException.
		int fixOffset = 15;
		candyOffset = (int) (40 * scale);
		iceCreamOffset = (int) (100 * scale);
		cokeOffset = (int) (180 * scale);
		hamburgerOffset = (int) (270 * scale);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mVDotCandy.getLayoutParams();
		lp.setMargins((int) (candyOffset - fixOffset * scale), 0, 0, 0);
		mVDotCandy.setLayoutParams(lp);
		
		lp = (RelativeLayout.LayoutParams) mVDotIceCream.getLayoutParams();
		lp.setMargins((int) (iceCreamOffset - fixOffset * scale), 0, 0, 0);
		mVDotIceCream.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) mVDotCoke.getLayoutParams();
		lp.setMargins((int) (cokeOffset - fixOffset * scale), 0, 0, 0);
		mVDotCoke.setLayoutParams(lp);

		lp = (RelativeLayout.LayoutParams) mVDotHamburg.getLayoutParams();
		lp.setMargins((int) (hamburgerOffset - fixOffset * scale), 0, 0, 0);
		mVDotHamburg.setLayoutParams(lp);
	}

	///////////////////////////////////////////////////////////////////////////
	// APIs
	///////////////////////////////////////////////////////////////////////////

	public final void setDailyData(PedometerDailyData dailyData) {
		this.dailyData = dailyData;
	}

	/**
	 * Both count labels get the listener because updateCountLayout shows only one of them, left or
	 * right, depending on the progress width.
	 */
	public final void setOnClickListener(View.OnClickListener listener) {
		mTVCountLeft.setOnClickListener(listener);
		mTVCountRight.setOnClickListener(listener);
	}

	public static final String TAG = "CaloriesComponent";
	
	/**
	 * Stores the value and lets Food derive its type from it, the same two steps updateView takes
	 * on its full-info path.
	 */
	private void setCalories(int calories) {
		this.calories = calories;
		food.setFoodFromSteps(calories);
	}


	
	public final void updateView() {
		// All three checks must pass for progress to be drawn; otherwise the line gets width 0 and
		// the person icon shows its off image.
		boolean isInfoset = UserInfoManager.isInfoSet();
		boolean shouldShare = WXSharePlatform.isWXAppInstalled(GarsavioApp.getInstance());
		boolean isLogin = User.getInstance().isLoggedIn();
		int progressWidth = 0;

		if (isInfoset && shouldShare && isLogin) {
			calories = UserInfoManager.calcCalories(dailyData.getSteps());
			
			food.setFoodFromSteps(calories);
			// Update food dots.
			switch (food.getTypeIndex()) {
			// Cases have no break, so marks at and after the type index turn gray here and marks
			// before it turn red in the next switch. For index 2 this grays coke and hamburger,
			// then reds ice cream and candy; index 4 matches nothing here and reds all four.
			case 0:
				mVDotCandy.setImageResource(R.drawable.circle_gray_stroke);
				mIVCandyGray.setVisibility(View.VISIBLE);
				mIVCandyRed.setVisibility(View.INVISIBLE);
			case 1:
				mVDotIceCream.setImageResource(R.drawable.circle_gray_stroke);
				mIVIceCreamGray.setVisibility(View.VISIBLE);
				mIVIceCreamRed.setVisibility(View.INVISIBLE);
			case 2:
				mVDotCoke.setImageResource(R.drawable.circle_gray_stroke);
				mIVCokeGray.setVisibility(View.VISIBLE);
				mIVCokeRed.setVisibility(View.INVISIBLE);
			case 3:
				mVDotHamburg.setImageResource(R.drawable.circle_gray_stroke);
				mIVHamburgGray.setVisibility(View.VISIBLE);
				mIVHamburgRed.setVisibility(View.INVISIBLE);
			}
			switch (food.getTypeIndex()) {
			case 4:
				mVDotHamburg.setImageResource(R.drawable.circle_red_stroke);
				mIVHamburgGray.setVisibility(View.INVISIBLE);
				mIVHamburgRed.setVisibility(View.VISIBLE);
			case 3:
				mVDotCoke.setImageResource(R.drawable.circle_red_stroke);
				mIVCokeGray.setVisibility(View.INVISIBLE);
				mIVCokeRed.setVisibility(View.VISIBLE);
			case 2:
				mVDotIceCream.setImageResource(R.drawable.circle_red_stroke);
				mIVIceCreamGray.setVisibility(View.INVISIBLE);
				mIVIceCreamRed.setVisibility(View.VISIBLE);
			case 1:
				mVDotCandy.setImageResource(R.drawable.circle_red_stroke);
				mIVCandyGray.setVisibility(View.INVISIBLE);
				mIVCandyRed.setVisibility(View.VISIBLE);
			}

			switch (food.getTypeIndex()) {
			case 0:
				// Multiplying before dividing keeps integer precision, e.g. 10 calories with
				// candyOffset 90 gives 10 * 90 / 25 = 36 pixels. Each later case starts at the
				// previous mark and moves toward the next by the calories above that Food divisor;
				// case 4 adds one pixel per 200 calories past the hamburger mark.
				progressWidth = calories * candyOffset / 25;
				break;

			case 1:
				progressWidth = candyOffset + (calories - Food.candyDivisor) * (iceCreamOffset - candyOffset) / 39;
				break;

			case 2:
				progressWidth = iceCreamOffset + (calories - Food.iceCreamDivisor) * (cokeOffset - iceCreamOffset) / 151;
				break;

			case 3:
				progressWidth = cokeOffset + (calories - Food.cokeDivisor) * (hamburgerOffset - cokeOffset) / 661;
				break;

			case 4:
				progressWidth = hamburgerOffset + (calories - Food.hamburgDivisor) / 200;
				break;
			}

			// adjust views.
			setProgressWidth(progressWidth);

		} else {
			// Default frame of point.
			setProgressWidth(progressWidth);

			// Default frame of image
			mIVPerson.setImageResource(R.drawable.icon_data_off);
		}
		
		// Runs in both branches, so the label side and text also follow a zero width when
		// information is missing.
		this.updateCountLayout(progressWidth);
	}

	
	
	/**
	 * Same per-type formula as the third switch in updateView, but it reads the stored calories
	 * field and the food's current type.
	 */
	private int computeProgressWidth() {
		int progressWidth = 0;
		switch (food.getTypeIndex()) {
		case 0:
			progressWidth = calories * candyOffset / 25;
			break;

		case 1:
			progressWidth = candyOffset + (calories - Food.candyDivisor) * (iceCreamOffset - candyOffset) / 39;
			break;

		case 2:
			progressWidth = iceCreamOffset + (calories - Food.iceCreamDivisor) * (cokeOffset - iceCreamOffset) / 151;
			break;

		case 3:
			progressWidth = cokeOffset + (calories - Food.cokeDivisor) * (hamburgerOffset - cokeOffset) / 661;
			break;

		case 4:
			progressWidth = hamburgerOffset + (calories - Food.hamburgDivisor) / 200;
			break;
		}
		return progressWidth;
	}
	
	
	private void setProgressWidth(int progressWidth) {
		// Sets the person icon to its on image on every call, so a caller wanting the off image
		// must set it afterwards, as the else branch of updateView does.
		mIVPerson.setImageResource(R.drawable.icon_data_on);

		// 18 dp in pixels. With density 2.0 this is 36, so a width of 100 gives the icon a left
		// margin of 64, and any width under 36 pins it at 0 instead of going negative.
		int fixOffset = (int) (18 * activity.getResources().getDisplayMetrics().density);

		RelativeLayout.LayoutParams lp = null;
		lp = (RelativeLayout.LayoutParams) mVRedLine.getLayoutParams();
		lp.width = (int) (progressWidth);
		mVRedLine.setLayoutParams(lp);
		lp = (RelativeLayout.LayoutParams) mIVPerson.getLayoutParams();
		lp.setMargins((int) (progressWidth < fixOffset ? 0 : progressWidth - fixOffset), 0, 0, 0);
		mIVPerson.setLayoutParams(lp);
	}

	private void updateCountLayout(int progressWidth) {
		TextView countTextView;
		ImageView foodImageView;
		TextView foodNameView;
		// 180 * scale is the coke mark's offset before truncation, so the label moves to the
		// left-side layout once progress passes the coke mark, e.g. above 405 pixels at scale
		// 2.25.
		if (progressWidth > 180 * scale) {
			mTVLayoutLeft.setVisibility(View.VISIBLE);
			mTVLayoutRight.setVisibility(View.GONE);
			countTextView = mTVCountLeft;
			foodImageView = mFoodImageL;
			foodNameView = mFoodNameL;
		} else {
			mTVLayoutRight.setVisibility(View.VISIBLE);
			mTVLayoutLeft.setVisibility(View.GONE);
			countTextView = mTVCountRight;
			foodImageView = mFoodImage;
			foodNameView = mFoodName;
		}

		// Checks login and body info but not the app, so the label can still print the stored
		// calories, 0 if updateView has not computed them.
		if (User.getInstance().isLoggedIn() && UserInfoManager.isInfoSet()) {
			// With a positive food count the label ends with the count and a multiplication sign,
			// followed by the food's icon and name; otherwise only the calories show and the food
			// views are hidden.
			if(food.getCount() > 0){
				countTextView.setText("\u6d88\u8017" + calories
						+ "\u5927\u5361 \u2248 "
						+ food.getCountText() + " x ");
				
				foodImageView.setImageResource(food.getIcon());
				foodNameView.setText(food.getName());
				foodImageView.setVisibility(View.VISIBLE);
				foodNameView.setVisibility(View.VISIBLE);
			}else{
				countTextView.setText("\u6d88\u8017" + calories
						+ "\u5927\u5361");
				foodImageView.setVisibility(View.GONE);
				foodNameView.setVisibility(View.GONE);
			}

		} else {
			countTextView.setText(GarsavioApp.getInstance().getString(R.string.body_info));
			foodImageView.setVisibility(View.GONE);
			foodNameView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same cumulative gray-then-red pass as in updateView, driven only by the food's current type
	 * index.
	 */
	private void updateDotImages() {
		// Update food dots.
		switch (food.getTypeIndex()) {
		case 0:
			mVDotCandy.setImageResource(R.drawable.circle_gray_stroke);
			mIVCandyGray.setVisibility(View.VISIBLE);
			mIVCandyRed.setVisibility(View.INVISIBLE);
		case 1:
			mVDotIceCream.setImageResource(R.drawable.circle_gray_stroke);
			mIVIceCreamGray.setVisibility(View.VISIBLE);
			mIVIceCreamRed.setVisibility(View.INVISIBLE);
		case 2:
			mVDotCoke.setImageResource(R.drawable.circle_gray_stroke);
			mIVCokeGray.setVisibility(View.VISIBLE);
			mIVCokeRed.setVisibility(View.INVISIBLE);
		case 3:
			mVDotHamburg.setImageResource(R.drawable.circle_gray_stroke);
			mIVHamburgGray.setVisibility(View.VISIBLE);
			mIVHamburgRed.setVisibility(View.INVISIBLE);
		}
		switch (food.getTypeIndex()) {
		case 4:
			mVDotHamburg.setImageResource(R.drawable.circle_red_stroke);
			mIVHamburgGray.setVisibility(View.INVISIBLE);
			mIVHamburgRed.setVisibility(View.VISIBLE);
		case 3:
			mVDotCoke.setImageResource(R.drawable.circle_red_stroke);
			mIVCokeGray.setVisibility(View.INVISIBLE);
			mIVCokeRed.setVisibility(View.VISIBLE);
		case 2:
			mVDotIceCream.setImageResource(R.drawable.circle_red_stroke);
			mIVIceCreamGray.setVisibility(View.INVISIBLE);
			mIVIceCreamRed.setVisibility(View.VISIBLE);
		case 1:
			mVDotCandy.setImageResource(R.drawable.circle_red_stroke);
			mIVCandyGray.setVisibility(View.INVISIBLE);
			mIVCandyRed.setVisibility(View.VISIBLE);
		}
	}

	

}
