/*
 * Data holder for one piece of assistant output, filled from JSON by the JSONableObject base
 * through the @JSONDict keys. It also has client-only playback fields that carry no key, so
 * parsing leaves them at null, 0 or false. The no-argument constructor leaves everything empty.
 * The other two build local items: a plain text item, or an item that carries only a type. Apart
 * from the audio state, the playing mark and the duration, every member is read-only after
 * creation.
 */
package me.garsavio.Assistant.data;

import java.util.ArrayList;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * One content of a talk. The type picks the card: text (content is the text), news, weather,
 * today_step, comparison_step, weekly_step, sleep1/sleep2, audio (content is the file name),
 * image (content is the path), sport_length, walk_length/run_length, or loading. A user option
 * carries its text and the action it runs. Numbers come as strings; times as "yy-MM-dd HH:mm:ss".
 * The audio state (0 idle, 1 loading, 2 ready, 3 error) and playing mark are kept on the client.
 */
public class TalkContentDetail extends JSONableObject {
    /**
     * Decides which of the other fields a card reads; most fields stay null for any one type.
     */
    @JSONDict(key = "type")
    private String type;
    @JSONDict(key = "content")
    private String content;
    @JSONDict(key = "title")
    private String title;
    @JSONDict(key = "action")
    private String action;
    @JSONDict(key = "intent_uri")
    private String intentUri;
    @JSONDict(key = "url")
    private String url;
    @JSONDict(key = "sleep_time")
    private String sleepTime;
    @JSONDict(key = "awake_time")
    private String awakeTime;
    @JSONDict(key = "image_url")
    private String imageUrl;
    @JSONDict(key = "digest")
    private String digest;
    /**
     * An int, unlike the other scalars here, so a reply without news_id leaves 0.
     */
    @JSONDict(key = "news_id")
    private int newsId;
    @JSONDict(key = "weather_code")
    private String weatherCode;
    @JSONDict(key = "city")
    private String city;
    @JSONDict(key = "min_temperature")
    private String minTemperature;
    @JSONDict(key = "max_temperature")
    private String maxTemperature;
    @JSONDict(key = "weather_name")
    private String weatherName;
    @JSONDict(key = "air_quality")
    private String airQuality;
    @JSONDict(key = "pollution")
    private String pollution;
    /**
     * Counts, distance and calories are kept as the server's strings, so any arithmetic has to
     * parse them and cope with null or non-numeric text.
     */
    @JSONDict(key = "step_count")
    private String stepCount;
    @JSONDict(key = "distance")
    private String distance;
    @JSONDict(key = "calories")
    private String calories;
    @JSONDict(key = "completed_percent")
    private String completedPercent;
    @JSONDict(key = "chart_title")
    private String chartTitle;
    @JSONDict(key = "chart_subtitle")
    private String chartSubtitle;
    /**
     * compareDailySteps uses the same row type as dailySteps, so the two series share one shape.
     */
    @JSONDict(key = "daily_steps")
    private ArrayList<DailyStepData> dailySteps;
    @JSONDict(key = "compare_daily_steps")
    private ArrayList<DailyStepData> compareDailySteps;
    @JSONDict(key = "target_steps")
    private String targetSteps;
    @JSONDict(key = "weekly_steps")
    private ArrayList<WeeklyStepData> weeklySteps;
    /**
     * Sleep also has sleepTime and awakeTime above; the two pairs arrive under different keys and
     * are stored apart.
     */
    @JSONDict(key = "sleep_start_time")
    private String sleepStartTime;
    @JSONDict(key = "sleep_end_time")
    private String sleepEndTime;
    @JSONDict(key = "sleep_minutes")
    private String sleepMinutes;
    /**
     * One entry per sport kind; sportMinutes below arrives as a separate string.
     */
    @JSONDict(key = "sport_lengths")
    private ArrayList<SportLengthData> sportLengths;
    @JSONDict(key = "sport_minutes")
    private String sportMinutes;
    @JSONDict(key = "sport_start_time")
    private String sportStartTime;
    private int audioState;
    /**
     * Client-only, like the three fields after it; starts false and changes only through
     * setAudioPlaying.
     */
    private boolean audioPlaying;
    private int playPosition;
    private int duration;

    /**
     * Leaves every field null, 0 or false for the JSON layer or a caller to fill.
     */
    public TalkContentDetail() {
    }

    /**
     * For example, new TalkContentDetail("hello") gives type "text" with content "hello" and all
     * else empty.
     */
    public TalkContentDetail(String text) {
        this.type = "text";
        this.content = text;
    }

    /**
     * The byte is never read; it gives this overload a signature apart from the single-String text
     * constructor. For example, new TalkContentDetail("loading", (byte) 0) gives a loading item
     * with no content.
     */
    public TalkContentDetail(String type, byte unused) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public String getUrl() {
        return url;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDigest() {
        return digest;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getCity() {
        return city;
    }

    public String getMinTemperature() {
        return minTemperature;
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public String getPollution() {
        return pollution;
    }

    public String getStepCount() {
        return stepCount;
    }

    public String getDistance() {
        return distance;
    }

    public String getCalories() {
        return calories;
    }

    public String getCompletedPercent() {
        return completedPercent;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public String getChartSubtitle() {
        return chartSubtitle;
    }

    public ArrayList<DailyStepData> getDailySteps() {
        return dailySteps;
    }

    public ArrayList<DailyStepData> getCompareDailySteps() {
        return compareDailySteps;
    }

    public String getTargetSteps() {
        return targetSteps;
    }

    public ArrayList<WeeklyStepData> getWeeklySteps() {
        return weeklySteps;
    }

    public String getSleepStartTime() {
        return sleepStartTime;
    }

    public String getSleepEndTime() {
        return sleepEndTime;
    }

    public String getSleepMinutes() {
        return sleepMinutes;
    }

    public ArrayList<SportLengthData> getSportLengths() {
        return sportLengths;
    }

    public String getSportMinutes() {
        return sportMinutes;
    }

    public String getSportStartTime() {
        return sportStartTime;
    }

    public int getAudioState() {
        return audioState;
    }

    /**
     * Takes the codes 0 to 3 from the class comment; nothing here checks the range.
     */
    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    public boolean isAudioPlaying() {
        return audioPlaying;
    }

    public void setAudioPlaying(boolean audioPlaying) {
        this.audioPlaying = audioPlaying;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Steps over a day; time is "yyyy-MM-dd HH:mm:ss", newest first.
     */
    public static class DailyStepData extends JSONableObject {
        @JSONDict(key = "time")
        public String time;
        @JSONDict(key = "steps")
        public String steps;
    }

    /**
     * Steps of one day of the week; date is "yy-MM-dd".
     */
    public static class WeeklyStepData extends JSONableObject {
        @JSONDict(key = "date")
        public String date;
        @JSONDict(key = "steps")
        public String steps;
    }

    /**
     * Minutes of one kind of sport.
     */
    public static class SportLengthData extends JSONableObject {
        @JSONDict(key = "name")
        public String name;
        /**
         * The minutes as text, for example "30", named by the sport in name.
         */
        @JSONDict(key = "length")
        public String length;
    }
}
