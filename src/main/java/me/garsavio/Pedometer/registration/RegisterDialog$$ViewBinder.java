/*
 * Connects a RegisterDialog's layout views to its fields. For each id, bind asks the finder for a
 * required view in source, casts it to the field's type and assigns it. unbind clears the same
 * fields. Five circles, five texts and four arrows are handled, fourteen fields in all.
 */
package me.garsavio.Pedometer.registration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class RegisterDialog$$ViewBinder<T extends RegisterDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field, used in the error when the id is absent. A
   * missing id stops binding at that point, leaving earlier fields set and later ones untouched.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle1, "field 'mCircle1'");
    // castView takes its target type from the field, so a layout view of another class fails here
    // at bind time rather than later at use.
    target.mCircle1 = finder.castView(view, R.id.circle1, "field 'mCircle1'");
    view = finder.findRequiredView(source, R.id.circle2, "field 'mCircle2'");
    target.mCircle2 = finder.castView(view, R.id.circle2, "field 'mCircle2'");
    view = finder.findRequiredView(source, R.id.circle3, "field 'mCircle3'");
    target.mCircle3 = finder.castView(view, R.id.circle3, "field 'mCircle3'");
    view = finder.findRequiredView(source, R.id.circle4, "field 'mCircle4'");
    target.mCircle4 = finder.castView(view, R.id.circle4, "field 'mCircle4'");
    view = finder.findRequiredView(source, R.id.circle5, "field 'mCircle5'");
    target.mCircle5 = finder.castView(view, R.id.circle5, "field 'mCircle5'");
    // The texts are bound from 5 down to 1 while circles and arrows go upward. Each lookup is
    // independent, so the order does not change the result.
    view = finder.findRequiredView(source, R.id.text5, "field 'mText5'");
    target.mText5 = finder.castView(view, R.id.text5, "field 'mText5'");
    view = finder.findRequiredView(source, R.id.text4, "field 'mText4'");
    target.mText4 = finder.castView(view, R.id.text4, "field 'mText4'");
    view = finder.findRequiredView(source, R.id.text3, "field 'mText3'");
    target.mText3 = finder.castView(view, R.id.text3, "field 'mText3'");
    view = finder.findRequiredView(source, R.id.text2, "field 'mText2'");
    target.mText2 = finder.castView(view, R.id.text2, "field 'mText2'");
    view = finder.findRequiredView(source, R.id.text1, "field 'mText1'");
    target.mText1 = finder.castView(view, R.id.text1, "field 'mText1'");
    view = finder.findRequiredView(source, R.id.arrow1, "field 'mArrow1'");
    target.mArrow1 = finder.castView(view, R.id.arrow1, "field 'mArrow1'");
    view = finder.findRequiredView(source, R.id.arrow2, "field 'mArrow2'");
    target.mArrow2 = finder.castView(view, R.id.arrow2, "field 'mArrow2'");
    view = finder.findRequiredView(source, R.id.arrow3, "field 'mArrow3'");
    target.mArrow3 = finder.castView(view, R.id.arrow3, "field 'mArrow3'");
    view = finder.findRequiredView(source, R.id.arrow4, "field 'mArrow4'");
    target.mArrow4 = finder.castView(view, R.id.arrow4, "field 'mArrow4'");
  }

  /**
   * Nulls all fourteen fields set in bind so the dialog stops holding its views. A field added to
   * bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mCircle1 = null;
    target.mCircle2 = null;
    target.mCircle3 = null;
    target.mCircle4 = null;
    target.mCircle5 = null;
    target.mText5 = null;
    target.mText4 = null;
    target.mText3 = null;
    target.mText2 = null;
    target.mText1 = null;
    target.mArrow1 = null;
    target.mArrow2 = null;
    target.mArrow3 = null;
    target.mArrow4 = null;
  }
}
