package me.garsavio.Pedometer.Competition.ListContent;

import java.io.Serializable;
import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One card of the race list: a friend and the PK days fetched for them (oldest first).
 */
public class Card extends JSONableObject implements Serializable {
    @JSONDict(key = "friend")
    public Friend friend = new Friend();
    /** It is false for the list's own rows (invite, ranking). */
    @JSONDict(key = "is_friend")
    public boolean isFriend;
    public boolean shared;
    private ArrayList<PKResult> results = new ArrayList<PKResult>();

    public Friend getFriend() { return friend; }

    public ArrayList<PKResult> getResults() { return results; }

    public void setResults(ArrayList<PKResult> results) { this.results = results; }
}
