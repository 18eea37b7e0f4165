package me.garsavio.Pedometer.Competition.ListContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The race list the competition tab and the local pushes share. Its cards stand at the list's
 * positions: 0 the invite row, 1 the WeChat ranking row, then one card per friend.
 */
public class CardSet {
    private static CardSet instance;

    private Friend self;
    private final ArrayList<Card> cards = new ArrayList<Card>();

    /** The shared set, made on first use. */
    public static synchronized CardSet create() {
        if (instance == null) {
            instance = new CardSet();
            instance.clear();
        }
        return instance;
    }

    public static CardSet getInstance() {
        return create();
    }

    /** The user's own entry, whose steps the friends' are compared with. */
    public Friend getSelf() {
        return self;
    }

    /** Enters the set's own player, the user; a later call (another login) replaces the earlier one. */
    public void addFriend(Friend friend) {
        self = friend;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Card> friendCards) {
        clear();
        cards.addAll(friendCards);
    }

    /** Keeps only the invite and ranking rows. */
    public void clear() {
        cards.clear();
        cards.add(new Card());
        cards.add(new Card());
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (Card card : cards) {
                if (card.isFriend) {
                    array.put(new JSONObject().put("union_id", card.getFriend().getUnionId())
                            .put("nickname", card.getFriend().getNickname()).put("steps", card.getFriend().getSteps()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }
}
