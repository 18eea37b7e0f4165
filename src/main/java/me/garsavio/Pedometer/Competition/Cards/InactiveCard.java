/*
 * Card for the inactive state: it inflates item_card_inactive, finds its button text view, and
 * lets the owner attach the button's click listener.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.jzn.R;

public class InactiveCard extends AbsCard {
	private TextView button;
	public static final String TAG = "InactiveCard";
	@Override
	protected final int getLayoutId() { return R.layout.item_card_inactive; }
	
	public InactiveCard(Context c) {
		super(c);
		
		button = (TextView) rootView.findViewById(R.id.card_textview_button);
	}
	
	/**
	 * Only the button gets the listener, not the whole card.
	 */
	public  final void setClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}
