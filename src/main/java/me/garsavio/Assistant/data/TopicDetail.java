package me.garsavio.Assistant.data;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * Reply of the topic request: the topic id to send back next time, its type (4 ends the talk
 * unless it has a follow-up) and the tree of talks to play, starting with the first one.
 */
public class TopicDetail extends JSONableObject {
    @JSONDict(key = "success")
    private boolean success;
    @JSONDict(key = "error_msg")
    private String errorMessage;
    @JSONDict(key = "topic_id")
    private Integer topicId;
    @JSONDict(key = "type")
    private int type;
    @JSONDict(key = "has_follow_up")
    private boolean followUp;
    @JSONDict(key = "talks")
    private ArrayList<TalkDetail> talks;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public int getType() {
        return type;
    }

    public boolean hasFollowUp() {
        return followUp;
    }

    public ArrayList<TalkDetail> getTalks() {
        return talks;
    }
}
