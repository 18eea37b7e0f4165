package me.garsavio.Pedometer.Competition.ListContent;

import java.io.Serializable;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One day of a PK between union_id0 (me) and union_id1 (the friend), seen from my side.
 */
public class PKResult extends JSONableObject implements Serializable {
    /** The day as yyyy-MM-dd, as CalendarUtils.getDateKey gives it. */
    @JSONDict(key = "date")
    public String date;
    @JSONDict(key = "my_steps")
    public int mySteps;
    @JSONDict(key = "friend_steps")
    public int friendSteps;
    /** It is false when the friend has stopped walking and needs waking up. */
    @JSONDict(key = "active")
    public boolean active;
    /** It is 1 when I won, -1 when I lost, and anything else for a draw. */
    @JSONDict(key = "result")
    public int result;
    @JSONDict(key = "image_url")
    public String imageUrl;
    @JSONDict(key = "result_text")
    public String resultText;
}
