/*
 * Mirrors the ad reply for the JSON mapper. Each ad has its info string, content with a media url
 * and a landing url, and show and click tracking events, each event holding a list of urls.
 */
package me.garsavio.Pedometer.InmobiAd;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The ad server's reply: the ads, each with its image, landing page and tracking URLs.
 */
public class InmobiAdData extends JSONableObject {
    @JSONDict(key = "ads")
    public ArrayList<Ad> ads;

    /**
     * The nested classes extend JSONableObject too, so the mapper can fill them from nested
     * objects by their JSONDict keys.
     */
    public static class Ad extends JSONableObject {
        @JSONDict(key = "adInfo")
        public String adInfo;

        @JSONDict(key = "content")
        public Content content;

        @JSONDict(key = "eventTracking")
        public EventTracking eventTracking;
    }

    public static class Content extends JSONableObject {
        @JSONDict(key = "media")
        public Media media;

        @JSONDict(key = "landingUrl")
        public String landingUrl;
    }

    public static class Media extends JSONableObject {
        @JSONDict(key = "url")
        public String url;
    }

    public static class EventTracking extends JSONableObject {
        @JSONDict(key = "showEvent")
        public Event showEvent;

        @JSONDict(key = "clickEvent")
        public Event clickEvent;
    }

    /**
     * One event may list several urls.
     */
    public static class Event extends JSONableObject {
        @JSONDict(key = "urls")
        public ArrayList<String> urls;
    }
}
