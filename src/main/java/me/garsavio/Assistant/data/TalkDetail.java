/*
 * Represents one talk in the topic tree: the parsed id, speaker, contents and nested next talks.
 * Two client fields, contentIndex and contentDetail, track playback. The two-argument constructor
 * builds a one-content local talk whose contentDetail is already that content. A parsed talk
 * starts at index 0 with no detail.
 */
package me.garsavio.Assistant.data;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One turn of the talk: the speaker ("r" robot, "u" user), its contents shown one at a time, and
 * the talks that may follow. A list row holds one content, the content detail.
 */
public class TalkDetail extends JSONableObject {
    @JSONDict(key = "id")
    private int id;
    @JSONDict(key = "speaker")
    private String speaker;
    @JSONDict(key = "contents")
    private ArrayList<TalkContentDetail> contents;
    /**
     * Each next talk is itself a TalkDetail, so the tree nests as deep as the reply does.
     */
    @JSONDict(key = "next_talks")
    private ArrayList<TalkDetail> nextTalks;
    private int contentIndex;
    private TalkContentDetail contentDetail;

    public TalkDetail() {
    }

    /**
     * The list is new and holds only content, so getContents().get(0) and getContentDetail()
     * return the same object.
     */
    public TalkDetail(String speaker, TalkContentDetail content) {
        this.speaker = speaker;
        this.contents = new ArrayList<TalkContentDetail>();
        this.contents.add(content);
        this.contentDetail = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public ArrayList<TalkContentDetail> getContents() {
        return contents;
    }

    public void setContents(ArrayList<TalkContentDetail> contents) {
        this.contents = contents;
    }

    public ArrayList<TalkDetail> getNextTalks() {
        return nextTalks;
    }

    public void setNextTalks(ArrayList<TalkDetail> nextTalks) {
        this.nextTalks = nextTalks;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    /**
     * Only increments, with no bound. For example, after two advances on a two-item list the index
     * is 2, past the last item, so callers compare it with contents.size() first.
     */
    public void advanceContentIndex() {
        contentIndex++;
    }

    public TalkContentDetail getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(TalkContentDetail contentDetail) {
        this.contentDetail = contentDetail;
    }
}
