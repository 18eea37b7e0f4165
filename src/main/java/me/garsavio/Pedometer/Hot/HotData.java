/*
 * Filled from the hot news reply by the JSON annotations: a list under "hot_news" whose items
 * carry a title, content and url.
 */
package me.garsavio.Pedometer.Hot;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The reply of /api/pedometer/hot_news/: the hot news list.
 */
public class HotData extends JSONableObject {
    /**
     * HotFragment treats a null list as empty.
     */
    @JSONDict(key = "hot_news")
    public ArrayList<HotNews> news;

    public static class HotNews extends JSONableObject {
        @JSONDict(key = "title")
        public String title;
        @JSONDict(key = "content")
        public String content;
        @JSONDict(key = "url")
        public String url;
    }
}
