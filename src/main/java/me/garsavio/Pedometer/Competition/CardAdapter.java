/*
 * Adapter for the race list, backed by a CardSet. Positions 0 and 1 are the invite and ranking
 * cards, built once per view and never rebound. Each later position uses a detail row whose holder
 * is bound to the user's own entry and that row's card on every getView. A static flag marks when
 * setCards is replacing the cards.
 */
package me.garsavio.Pedometer.Competition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import me.garsavio.Pedometer.Competition.Cards.AbsCard;
import me.garsavio.Pedometer.Competition.Cards.InviteCard;
import me.garsavio.Pedometer.Competition.Cards.RankingCard;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.ListContent.CardViewHolder;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.jzn.R;

/**
 * Rows of the race list, one per CardSet card: 0 the invite card, 1 the WeChat ranking card, then
 * a card per friend. The two buttons work only while their card is expanded.
 */
public class CardAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every adapter instance and read through isUpdating.
     */
    private static boolean updating;

    private final Context context;
    private CardSet cardSet;
    private View.OnClickListener inviteClickListener;
    private View.OnClickListener defaultClickListener;
    private View.OnClickListener wakeUpClickListener;

    public CardAdapter(Context context) {
        this.context = context;
    }

    /** True while setCards replaces the cards. */
    public static boolean isUpdating() {
        return updating;
    }

    public void setInviteClickListener(View.OnClickListener listener) {
        inviteClickListener = listener;
    }

    public void setDefaultClickListener(View.OnClickListener listener) {
        defaultClickListener = listener;
    }

    public void setWakeUpClickListener(View.OnClickListener listener) {
        wakeUpClickListener = listener;
    }

    public void setCardSet(CardSet cardSet) {
        this.cardSet = cardSet;
    }

    public void setCards(ArrayList<Card> cards) {
        updating = true;
        cardSet.setCards(cards);
        updating = false;
        // Notified only after the flag is cleared, so the redraw sees updating as false.
        notifyDataSetChanged();
    }

    /** Takes today's steps into the user's own entry and redraws. */
    public void reload() {
        cardSet.getSelf().setSteps(StepCounterManager.getInstance().getTodaySteps());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setCardSet is called, so the list draws no rows.
        return cardSet == null ? 0 : cardSet.getCards().size();
    }

    @Override
    public Card getItem(int position) {
        return cardSet.getCards().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: invite, ranking and friend rows.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives 0, 1 gives 1, and any later one gives 2 (position 5 gives 2), so a
        // recycled view always matches its row's layout.
        return Math.min(position, 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < 2) {
            if (convertView == null) {
                AbsCard card;
                if (position == 0) {
                    InviteCard inviteCard = new InviteCard(context);
                    inviteCard.setClickListener(inviteClickListener);
                    card = inviteCard;
                } else {
                    RankingCard rankingCard = new RankingCard(context);
                    rankingCard.setClickListener(defaultClickListener);
                    card = rankingCard;
                }
                convertView = card.getView();
                // The card's button starts disabled on the new view.
                convertView.findViewById(R.id.card_textview_button).setEnabled(false);
            }
            // A recycled top card is returned as it is; nothing is rebound.
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_detail_content, parent, false);
            CardViewHolder holder = new CardViewHolder(convertView, context);
            // Listeners are copied into the holder only when the row is created, so a listener set
            // later reaches new rows only.
            holder.inviteListener = inviteClickListener;
            holder.wakeUpListener = wakeUpClickListener;
            convertView.setTag(holder);
        }
        ((CardViewHolder) convertView.getTag()).bindCompetition(cardSet.getSelf(), getItem(position));
        return convertView;
    }
}
