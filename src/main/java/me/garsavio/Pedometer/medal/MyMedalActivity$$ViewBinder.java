/*
 * Binds MyMedalActivity's myList field to the my_medal_list RecyclerView in the source, and clears
 * it on unbind; findRequiredView fails with the quoted field name when the view is absent.
 */
package me.garsavio.Pedometer.medal;

import butterknife.ButterKnife;

import me.garsavio.jzn.R;

public class MyMedalActivity$$ViewBinder<T extends MyMedalActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		target.myList = finder.castView(finder.findRequiredView(source, R.id.my_medal_list, "field 'myList'"), R.id.my_medal_list, "field 'myList'");
	}


	@Override
	public void unbind(T target) {
		target.myList = null;
	}

}
