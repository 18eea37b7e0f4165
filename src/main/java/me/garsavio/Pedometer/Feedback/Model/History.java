package me.garsavio.Pedometer.Feedback.Model;

import me.garsavio.g7json.annotation.JSONDict;

/**
 * One feedback I sent, with the reply if there is one. Times are "yyyy-MM-dd HH:mm:ss"; the
 * screenshot urls are joined by '\r'.
 */
public class History extends Feedback {
    @JSONDict(key = "id")
    public String id;
    @JSONDict(key = "type")
    public String type;
    @JSONDict(key = "content")
    public String content;
    @JSONDict(key = "create_time")
    public String createTime;
    @JSONDict(key = "image_urls")
    public String imageUrls;
    @JSONDict(key = "reply_content")
    public String replyContent;
    @JSONDict(key = "reply_time")
    public String replyTime;
}
