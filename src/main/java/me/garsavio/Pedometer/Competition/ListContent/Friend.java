package me.garsavio.Pedometer.Competition.ListContent;

import java.io.Serializable;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One player of the race: the user's own entry (CardSet.getSelf) or a friend from
 * /api/pedometer/friends/. After 21:00 the server adds the day's result image and text.
 */
public class Friend extends JSONableObject implements Serializable {
    @JSONDict(key = "union_id")
    public String unionId;
    @JSONDict(key = "nickname")
    public String nickname;
    @JSONDict(key = "portrait")
    public String portrait;
    @JSONDict(key = "steps")
    public int steps;
    /** The medal key (MedalUtil), empty for none. */
    @JSONDict(key = "medal")
    public String medal;
    /** It is false for a friend who has stopped walking; the card offers to wake them up. */
    @JSONDict(key = "active")
    public boolean active;
    @JSONDict(key = "image_url")
    public String imageUrl;
    @JSONDict(key = "result_text")
    public String resultText;

    public String getUnionId() { return unionId; }

    public void setUnionId(String unionId) { this.unionId = unionId; }

    public String getNickname() { return nickname; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public String getPortrait() { return portrait; }

    public void setPortrait(String portrait) { this.portrait = portrait; }

    public int getSteps() { return steps; }

    public void setSteps(int steps) { this.steps = steps; }

    public void setActive(boolean active) { this.active = active; }

    public String getImageUrl() { return imageUrl; }

    public String getResultText() { return resultText; }
}
