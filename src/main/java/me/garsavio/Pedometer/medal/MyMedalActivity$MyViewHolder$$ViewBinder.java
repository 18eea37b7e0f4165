/*
 * Fills a medal list row holder from its row view: medal, content and date are looked up and cast
 * to their declared widget types, while the two dividers stay plain Views. unbind nulls all five
 * fields so the holder stops referencing the row's views.
 */
package me.garsavio.Pedometer.medal;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class MyMedalActivity$MyViewHolder$$ViewBinder<T extends MyMedalActivity.MyViewHolder> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		target.medal = finder.castView(finder.findRequiredView(source, R.id.medal, "field 'medal'"), R.id.medal, "field 'medal'");
		target.content = finder.castView(finder.findRequiredView(source, R.id.content, "field 'content'"), R.id.content, "field 'content'");
		target.date = finder.castView(finder.findRequiredView(source, R.id.date, "field 'date'"), R.id.date, "field 'date'");
		// No castView here because divider and last_divider are declared as View, so the found
		// view is assigned directly.
		target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
		target.last_divider = finder.findRequiredView(source, R.id.last_divider, "field 'last_divider'");
	}


	@Override
	public void unbind(T target) {
		target.medal = null;
		target.content = null;
		target.date = null;
		target.divider = null;
		target.last_divider = null;
	}

}
