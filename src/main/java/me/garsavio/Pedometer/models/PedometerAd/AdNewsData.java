package me.garsavio.Pedometer.models.PedometerAd;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The reply of /api/pedometer/ad_or_news/: the news item the counter page's banner shows.
 */
public class AdNewsData extends JSONableObject {
    @JSONDict(key = "news")
    public News news;

    public static class News extends JSONableObject {
        @JSONDict(key = "title")
        public String title;
        @JSONDict(key = "content")
        public String content;
        @JSONDict(key = "url")
        public String url;
    }
}
