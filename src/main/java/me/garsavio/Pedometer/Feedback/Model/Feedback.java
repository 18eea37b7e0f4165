package me.garsavio.Pedometer.Feedback.Model;

import java.io.Serializable;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * A row of the feedback centre: one of my feedbacks, a kind of new feedback, or an FAQ entry.
 * Rows travel to the next screen as intent extras.
 */
public class Feedback extends JSONableObject implements Serializable {
    @JSONDict(key = "title")
    public String title;
    /** It marks a reply I have not opened yet. */
    @JSONDict(key = "unread")
    public boolean unread;

    public String getTitle() {
        return title;
    }

    public boolean isUnread() {
        return unread;
    }
}
