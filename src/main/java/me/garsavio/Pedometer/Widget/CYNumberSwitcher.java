/*
 * A TextSwitcher that shows an integer and can count up to it. setNumber stores the value and
 * shows it at once. playAnimation restarts a ValueAnimator from 0 to that value over the current
 * duration and writes each step as text. resetAnimation cancels any run and shows 0, and
 * showFinalState jumps to the stored value. makeView supplies the text views the switcher swaps
 * between.
 */
package me.garsavio.Pedometer.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import me.garsavio.jzn.R;

public class CYNumberSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory, CYAnimator {
    private int number;
    /**
     * In milliseconds; a change applies only to animators created by later playAnimation calls.
     */
    private long duration = 1500;

    public CYNumberSwitcher(Context context) {
        super(context);
        // The factory has to be attached before any setText, since the switcher's text views come
        // from makeView.
        attachFactory();
    }

    private void attachFactory() {
        setFactory(this);
    }

    public CYNumberSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachFactory();
    }

    public final void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(this.number));
    }

    private ValueAnimator animator;

    @Override
    public final void resetAnimation() {
        // ValueAnimator exists only from API 11, so older devices never hold an animator.
        if (Build.VERSION.SDK_INT >= 11) {
            if (animator != null) {
                animator.cancel();
            }
        }
        setText("0");
    }

    @Override
    public final void showFinalState() {
        setText(String.valueOf(number));
    }

    @Override
    public final void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public final void playAnimation() {
        if (Build.VERSION.SDK_INT < 11) {
            showFinalState();
            return;
        }

        // Each call cancels the earlier animator and creates a new one, kept for resetAnimation to
        // cancel.
        if (animator != null) {
            animator.cancel();
        }
        // With number 300 and 1500 ms, the text steps through the integers up to 300; a negative
        // number counts down from 0.
        animator = ValueAnimator.ofInt(0, number);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });

        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        textView.setTextColor(getResources().getColor(R.color.text_black_dau));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
