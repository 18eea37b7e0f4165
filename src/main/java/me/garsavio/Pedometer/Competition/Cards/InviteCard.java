/*
 * Invitation card: it inflates item_card_invite and reports its whole root as clickable, while
 * setClickListener wires only the button text view.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.jzn.R;

public class InviteCard extends AbsCard {
	private TextView inviteButton;
	@Override
	protected int getLayoutId() { return R.layout.item_card_invite; }
	
	public InviteCard(Context c) {
		super(c);
		
		inviteButton = (TextView) rootView.findViewById(R.id.card_textview_button);
	}

	/**
	 * The whole card is the clickable view, separate from the button listener below.
	 */
	@Override
	public final View getClickableView() { return rootView; }
	
	public final void setClickListener(View.OnClickListener listener) {
		inviteButton.setOnClickListener(listener);
	}
}
