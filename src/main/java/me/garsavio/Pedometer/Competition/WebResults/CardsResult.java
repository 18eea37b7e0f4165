/*
 * Maps the friends reply onto models: the "result" array becomes Card objects, and "data" carries
 * the latest medal's name. Data and its Medal are created up front, so a fresh result already has
 * data.medal to read.
 */
package me.garsavio.Pedometer.Competition.WebResults;

import java.util.ArrayList;

import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply of /api/pedometer/friends/: the friends' cards, and the latest medal the user gained.
 */
public class CardsResult extends JSONableObject {
    public static class Medal extends JSONableObject {
        @JSONDict(key = "name")
        public String name;
    }

    public static class Data extends JSONableObject {
        @JSONDict(key = "medal")
        public Medal medal = new Medal();
    }

    /**
     * Unlike data, cards starts null, so getCards returns null until a reply has filled it.
     */
    @JSONDict(key = "result")
    public ArrayList<Card> cards;
    @JSONDict(key = "data")
    public Data data = new Data();

    public ArrayList<Card> getCards() { return cards; }
}
