/*
 * Ranking card: it inflates item_card_ranking, finds its button text view, and attaches the
 * owner's click listener to that button.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import me.garsavio.jzn.R;

public class RankingCard extends AbsCard {
	@Override
	protected int getLayoutId() { return R.layout.item_card_ranking; }
	
	private TextView rankingButton;
	public final static String TAG = "RankingCard";
	
	public RankingCard(Context c) {
		super(c);
		
		rankingButton = (TextView) rootView.findViewById(R.id.card_textview_button);
	}
	
	/**
	 * The listener goes only on the button view found in the constructor.
	 */
	public  final void setClickListener(View.OnClickListener listener) {
		rankingButton.setOnClickListener(listener);
	}
}
