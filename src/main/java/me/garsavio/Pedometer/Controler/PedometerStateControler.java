/*
 * Rotates an arrow image to show how far a chosen day lies from a reference day, and blanks the
 * image when the two match. The reference day starts as StepCounterManager's day count and can be
 * replaced by setToday. updateArrow turns the gap into an angle on an arctangent curve. The
 * listener given to setClickListener is only stored: it is attached when the arrow is next drawn
 * and detached by clear, so the blank image takes no clicks.
 */
package me.garsavio.Pedometer.Controler;

import android.app.Activity;
import android.view.View;

import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Widget.RotateImageView;
import me.garsavio.g7anno.G7Anno;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7anno.processor.GeneralProcessor;
import me.garsavio.jzn.R;

public class PedometerStateControler {

	@ViewBinding(id = R.id.rotate_image_view)
	RotateImageView mImageState;

	private static final float ANGLE_OFFSET = 117f;
	private static final float ANGLE_FACTOR = 1.3f;

	private View rootView;
	private View.OnClickListener clickListener;

	/**
	 * Reference day for updateArrow; the constructor replaces this 0 with the manager's day count.
	 */
	private int today = 0;

	public PedometerStateControler(Activity activity) {
		this(activity.getLayoutInflater().inflate(R.layout.view_pedometer_state, null));
	}

	private PedometerStateControler(View root) {
		this.rootView = root;
		this.today = StepCounterManager.getInstance().getDayCount();

		// Assign views.
		((GeneralProcessor)G7Anno.adaptProcessor(getClass())).bindViews(this, rootView);
	}

	///////////////////////////////////////////////////////////////////////////

	public final View getView() {
		return rootView;
	}

	/**
	 * Only changes the reference; the arrow keeps its angle until updateArrow runs again.
	 */
	public final void setToday(int recentDay) {
		this.today = recentDay;
	}

	public final void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public final void updateArrow(int day, float offset) {
		// Only the day is compared, so a matching day clears the arrow whatever the offset.
		if (isToday(day)) {
			clear();
		} else {
			float angle = calcAngle(day, offset);
			setArrowAngle(angle);
		}
	}

	///////////////////////////////////////////////////////////////////////////

	private void resetImage() {
		mImageState.resetRotation();
	}

	private void bindClick(View.OnClickListener listener) {
		mImageState.setOnClickListener(listener);
	}

	/**
	 * The angle is 117 minus 1.3 times atan(today - day - offset) in degrees, so it stays between
	 * 0 and 234. A gap of 1 gives atan 45, so 117 - 58.5 = 58.5, and a gap of 0 gives 117.
	 */
	private float calcAngle(int day, float offset) {
		float angle = ANGLE_OFFSET;
		float delta = atanDegrees(today - day - offset);
		angle = angle - delta * ANGLE_FACTOR;
		return angle;
	}

	private static float atanDegrees(float value) {
		return (float) Math.toDegrees(Math.atan(value));
	}

	private void setArrowAngle(float angle) {
		mImageState.setRotationAngle(angle);
		mImageState.setImageResource(R.drawable.arrow_today);
		bindClick(clickListener);
	}

	public final void clear() {
		mImageState.resetRotation();
		mImageState.setImageResource(android.R.color.transparent);
		bindClick(null);
	}

	private void clearImage() {
		mImageState.setImageResource(android.R.color.transparent);
	}

	private boolean isToday(int day) {
		return today == day;
	}
}
