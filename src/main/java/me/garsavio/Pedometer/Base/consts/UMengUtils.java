/*
 * Holds the string event identifiers sent to the Umeng analytics SDK, plus one helper,
 * recordEvent, that reports an event through MobclickAgent against the application instance.
 * Callers pick a constant or an array element and pass its value to recordEvent. The string values
 * are the identifiers that get reported, so changing a value changes what is recorded, while
 * renaming a constant does not. The arrays group related events that callers choose by index.
 */
package me.garsavio.Pedometer.Base.consts;

import com.umeng.analytics.MobclickAgent;

import me.garsavio.base.GarsavioApp.GarsavioApp;

/**
 * The constants are plain strings with no checking, so recordEvent accepts any value, not only
 * those listed here.
 */
public class UMengUtils {
    /**
     * The Assistant-prefixed constants reuse the step names of the unprefixed constants below,
     * such as height, weight, gender and age, but their values differ, so the two sets are counted
     * as separate identifiers.
     */
    public static final String ASSISTANT_HEIGHT_NEXT_CLICK = "AssistantHeightNextClick";
    public static final String ASSISTANT_WEIGHT_NEXT_CLICK = "AssistantWeightNextClick";
    public static final String ASSISTANT_SPORT_TARGET_NEXT_CLICK = "AssistantSportTargetNextClick";
    public static final String ASSISTANT_NEWS_TYPE_SHOW = "AssistantNewsTypeShow";
    public static final String ASSISTANT_NEWS_TYPE_CLICK = "AssistantNewsTypeClick";
    public static final String ASSISTANT_SHARE_IMAGE_CLICK = "AssistantShareImageClick";
    public static final String ASSISTANT_SHARE_IMAGE_SUCCESS = "AssistantShareImageSuccess";
    /**
     * Unprefixed step events; each value is distinct from its Assistant-prefixed counterpart, for
     * example GenderNextClick versus AssistantGenderNextClick.
     */
    public static final String GENDER_NEXT_CLICK = "GenderNextClick";
    public static final String AGE_NEXT_CLICK = "AgeNextClick";
    public static final String HEIGHT_NEXT_CLICK = "HeightNextClick";
    public static final String WEIGHT_NEXT_CLICK = "WeightNextClick";
    public static final String SPORT_TARGET_NEXT_CLICK = "SportTargetNextClick";
    public static final String WELCOME_SHARE_AD_TO_WECHAT_TALK = "WelcomeShareAdToWechatTalk";
    public static final String WELCOME_SHARE_AD_TO_WECHAT_FRIENDS = "WelcomeShareAdToWechatFriends";
    /**
     * Show and Click constants come in pairs per tab, such as ShowCounterPage and ClickCounterTab;
     * recording one does not record the other.
     */
    public static final String SHOW_APP = "ShowApp";
    public static final String SHOW_COUNTER_PAGE = "ShowCounterPage";
    public static final String SHOW_ASSISTANT_PAGE = "ShowAssistantPage";
    public static final String SHOW_CONTEST_PAGE = "ShowContestPage";
    public static final String SHOW_CENTER_PAGE = "ShowCenterPage";
    public static final String CLICK_COUNTER_TAB = "ClickCounterTab";
    public static final String CLICK_ASSISTANT_TAB = "ClickAssistantTab";
    public static final String CLICK_CONTEST_TAB = "ClickContestTab";
    public static final String CLICK_CENTER_TAB = "ClickCenterTab";
    public static final String SHOW_HOT_PAGE = "ShowHotPage";
    public static final String CLICK_HOT_TAB = "ClickHotTab";
    public static final String SHOW_MORE_PAGE = "ShowMorePage";
    public static final String PEDOMETER_FUNCTION_SHOW_AD = "PedometerFunctionShowAd";
    public static final String SHOW_BAIDU_AD = "ShowBaiduAd";
    public static final String CLICK_BAIDU_AD = "ClickBaiduAd";
    /**
     * This private constant sits among the event names but is a log prefix, not an event; its
     * value is DEBUG-WCL: followed by UMengUtils.
     */
    private static final String LOG_TAG = "DEBUG-WCL: " + UMengUtils.class.getSimpleName();
    public static final String CLICK_MORE_TAB = "ClickMoreTab";
    public static final String SHOW_COUNTER_HISTORY = "ShowCounterHistory";
    public static final String CLICK_PERSON_STATE_FROM_COUNTER_PAGE = "ClickPersonStateFromCounterPage";
    public static final String LOGIN_FROM_COUNTER_PAGE = "LoginFromCounterPage";
    public static final String CLICK_SHARE_FROM_COUNTER_PAGE = "ClickShareFromCounterPage";
    public static final String CLICK_OPEN_CONTEST = "ClickOpenContest";
    public static final String SHOW_INVITE_CARD = "ShowInviteCard";
    public static final String CLICK_INVITE_CONTEST = "ClickInviteContest";
    public static final String SHOW_WECHAT_RANKING_CARD = "ShowWechatRankingCard";
    public static final String CONTEST_CHECK_WEIXIN_RANKING = "ContestCheckWeixinRanking";
    public static final String SHOW_FRIENDS_CARD = "ShowFriendsCard";
    public static final String COMPETITION_DETAIL_SHARE = "CompetitionDetailShare";
    public static final String COMPETITION_STATISTIC = "CompetitionStatistic";
    public static final String LOGIN_FROM_CENTER = "LoginFromCenter";
    /**
     * The Center constants split by metric and range: one tab event per metric, then four
     * combinations of step or sleep with week or month.
     */
    public static final String CENTER_CLICK_STEP_TAB = "CenterClickStepTab";
    public static final String CENTER_CLICK_SLEEP_TAB = "CenterClickSleepTab";
    public static final String CENTER_CLICK_STEP_WEEK_TAB = "CenterClickStepWeekTab";
    public static final String CENTER_CLICK_STEP_MONTH_TAB = "CenterClickStepMonthTab";
    public static final String CENTER_CLICK_SLEEP_WEEK_TAB = "CenterClickSleepWeekTab";
    public static final String CENTER_CLICK_SLEEP_MONTH_TAB = "CenterClickSleepMonthTab";
    public static final String CLICK_SETTING_PAGE = "ClickSettingPage";
    public static final String DATA_CENTER_SHOW_AD = "DataCenterShowAd";
    public static final String DATA_CENTER_CLICK_AD = "DataCenterClickAd";
    public static final String MAIN_CARD_DOWNLOAD = "MainCardDownload";
    public static final String COMPETITION_SHOW_AD = "CompetitionShowAd";
    public static final String COMPETITION_CLICK_AD = "CompetitionClickAd";
    public static final String PREVIOUS_RECORD = "PreviousRecord";
    public static final String WEIXIN_AWAKE = "WeiXinAwake";
    /**
     * Notify and FromPush constants pair up per topic, for example PedometerNotify with
     * PedometerFromPush, and each is reported on its own.
     */
    public static final String PEDOMETER_NOTIFY = "PedometerNotify";
    public static final String PEDOMETER_FROM_PUSH = "PedometerFromPush";
    public static final String COMPETITION_NOTIFY = "CompetitionNotify";
    public static final String COMPETITION_FROM_PUSH = "CompetitionFromPush";
    public static final String WEEKLY_FROM_PUSH = "WeeklyFromPush";
    public static final String COMPETITION_AFTERNOON = "CompetitionAfternoon";
    public static final String AFTERNOON_FROM_PUSH = "AfternoonFromPush";
    public static final String COMPETITION_EVENING = "CompetitionEvening";
    public static final String EVENING_FROM_PUSH = "EveningFromPush";
    /**
     * The DataCenter view events come in three ranges, day, week and month, alongside a separate
     * tab click event.
     */
    public static final String DATA_CENTER_TAB_CLICK = "DataCenterTabClick";
    public static final String DATA_CENTER_VIEW_BY_DAY = "DataCenterViewByDay";
    public static final String DATA_CENTER_VIEW_BY_WEEK = "DataCenterViewByWeek";
    public static final String DATA_CENTER_VIEW_BY_MONTH = "DataCenterViewByMonth";
    public static final String WELCOME_SHOW_AD = "WelcomeShowAd";
    public static final String WELCOME_CLICK_AD = "WelcomeClickAd";
    public static final String WEB_ASK_DOCTOR = "WebAskDoctor";
    public static final String ASSISTANT_LOGIN_CLICK = "AssistantLoginClick";
    public static final String ASSISTANT_CREATE_ARCHIVES_CLICK = "AssistantCreateArchivesClick";
    public static final String ASSISTANT_GENDER_NEXT_CLICK = "AssistantGenderNextClick";
    public static final String ASSISTANT_AGE_NEXT_CLICK = "AssistantAgeNextClick";
    /**
     * Indexed by day starting at zero: day 1 is element 0 (Step5000Day1) and day 5 is element 4,
     * and any index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] STEP_5000_DAY_EVENTS = new String[]{
        "Step5000Day1",
        "Step5000Day2",
        "Step5000Day3",
        "Step5000Day4",
        "Step5000Day5",
    };
    /**
     * Parallel to STEP_5000_DAY_EVENTS with the same five-slot indexing, so index i in both arrays
     * refers to the same day.
     */
    public static final String[] STEP_5000_SHARE_EVENTS = new String[]{
        "Step5000ShareDay1",
        "Step5000ShareDay2",
        "Step5000ShareDay3",
        "Step5000ShareDay4",
        "Step5000ShareDay5",
    };
    /**
     * Four share targets at indices 0 to 3 in this fixed order; callers that index by position
     * depend on the order.
     */
    public static final String[] MAIN_PAGE_SHARE_EVENTS = new String[]{
        "MainPageWeiXinShare",
        "MainPageFriendsShare",
        "MainPageWeiBoShare",
        "MainPageQZoneShare"
    };
    /**
     * Two entries, at indices 0 and 1.
     */
    public static final String[] INVITE_EVENTS = new String[]{
        "WeiXinInvite",
        "FriendsInvite"
    };

    /**
     * Reports one occurrence of the event with no attributes, always using the application
     * instance from GarsavioApp as the context, so it can be called from code that holds no
     * Activity.
     */
    public static void recordEvent(String event) {
        MobclickAgent.onEvent(GarsavioApp.getInstance(), event);
    }
}
