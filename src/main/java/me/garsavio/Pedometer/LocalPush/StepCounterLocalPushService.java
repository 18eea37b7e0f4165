/*
 * Schedules daily local notifications with AlarmManager and builds them when the matching alarm
 * fires. onStartCommand, gated by the "pedometer_notify" and "competition_notify" preferences,
 * registers one-shot broadcast alarms to AlarmReceiver, each with its own request code and action,
 * at a random minute inside a fixed hour. The static show and send methods build the
 * notifications: the step summary, a competition-end notice naming a friend, and afternoon and
 * evening notices naming a friend who leads today's steps by more than 100. The competition
 * notices set HAS_NEW_PUSH_PREF, and the afternoon and evening ones share a once-per-day date key
 * in preferences.
 */
package me.garsavio.Pedometer.LocalPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.G7Annotation.Service.ServiceRegister;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.WebResults.CardsResult;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Meizu.MeizuUtils;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

/**
 * 计步器的Schedule服务
 * <p/>
 * 负责对计步器相关功能进行schedule，支持的功能包括：
 * <ol>
 * <li>每天21:00-22:00之间，弹出计步器推送通知</li>
 * <li>每天21:00-22:00之间，弹出好友单挑结束推送通知</li>
 * <li>每天13:00-14:00之间，弹出好友链接状态落后通知</li>
 * <li>每天19:00-20:00之间，弹出好友排行状态落后通知</li>
 * </ol>
 * <p/>
 * 需要使用alarm技术，在android设备上面，如果没有启动该服务的话，alarm通知将不会被触发。
 */
@ServiceRegister(id = "step_counter_local")
public class StepCounterLocalPushService extends Service {

    // 计步器推送通知的Action
	public static final String LOCAL_PUSH_ACTION = "me.garsavio.Pedometer.STEP_COUNTER_LOCAL_PUSH_ACTION";

    public static final String START_SERVICE_ACTION = "me.garsavio.Pedometer.STEP_COUNTER_START_SERVICE_ACTION";
    public static final String STOP_SERVICE_ACTION = "me.garsavio.Pedometer.STEP_COUNTER_STOP_SERVICE_ACTION";

    //单挑结束
    public static final String COMPETITION_ACTION = "me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION";

    //排行落后
    public static final String COMPETITION_AFTERNOON_ACTION = "me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_AFTERNOON";
    public static final String COMPETITION_EVENING_ACTION = "me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_EVENING";
    /**
     * 是否有新的推送
     */
    public static final String HAS_NEW_PUSH_PREF = "me.garsavio.Pedometer.HasNewPush";
    protected static final int NOTIFICATION_ID = 130523452;
    protected static final int ALARM_ID = 130422096;

    /**
     * Each service instance opens a Flurry session here and logs a "local_push" event; onDestroy
     * ends the session, so the two calls bracket the service's lifetime.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
        FlurryAgent.logEvent("local_push");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Broadcast receiver that every alarm built in scheduleAlarm targets.
     */
    private static Class<?> getReceiverClass() {
        return AlarmReceiver.class;
    }

    /**
     * Same value as the request code scheduleAlarm receives for the step-summary alarm.
     */
    private static int getStepAlarmRequestCode() {
        return 130422097;
    }

    /**
     * Builds the daily step summary notification that opens the main activity with "att" set to
     * true. The date extra "h12" comes from the month and day the message starts with when it
     * matches the pattern, and falls back to today's formatted date otherwise.
     */
    public static void showStepCounterPush(Context context) {
        StepCounterManager stepCounterManager = StepCounterManager.getInstance();
        String contentString = stepCounterManager.buildDailyMessage();
        Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getMainActivityClass());
        intent.putExtra("att", true);
        Pattern datePattern = Pattern.compile("^([0-9]+)月([0-9]+)日.*");
        Matcher dateMatcher = datePattern.matcher(contentString);
        if (dateMatcher.find()) {
            // The year comes from the current calendar and month and day are zero-padded, so a
            // message starting 3月7日 yields the current year followed by -03-07.
            String date = String.format(Locale.getDefault(), "%d-%02d-%02d",
                    Calendar.getInstance().get(Calendar.YEAR), Integer.valueOf(dateMatcher.group(1)),
                    Integer.valueOf(dateMatcher.group(2)));
            intent.putExtra("h12", date);
        } else {
            intent.putExtra("h12", CalendarUtils.formatDate(Calendar.getInstance()));
        }
        MobclickAgent.onEvent(context, "PedometerNotify");
        // The data URI carries the push type as a query parameter, here push=pedometer, distinct
        // from the competition kinds.
        intent.setData((new Uri.Builder()).scheme("data").appendQueryParameter("push", "pedometer").build());

        // 显示推送
        UIUtils.showNotification(context, 130523453, intent, context.getString(R.string.app_name), contentString);
    }

    /**
     * Runs only for a logged-in user with at least one card; pending steps are uploaded first,
     * then a friend name is picked from the locally cached CardSet without a network request.
     */
    public static void showCompetitionEndPush(Context context) {
        User user = User.getInstance();
        if (!user.isLoggedIn()) {
            return;
        }
        StepCounterManager stepCounterManager = StepCounterManager.getInstance();
        stepCounterManager.uploadPendingSteps();

        CardSet cardSet = CardSet.getInstance();
        ArrayList<Card> cards = cardSet.getCards();
        // Needed before Random.nextInt, which throws for a bound of zero.
        if (cards.size() == 0) {
            return;
        }
        // 获得好友名字
        String friendName = "";

        // Scanning from a random start varies which friend is named; with 4 cards and start 2 the
        // order is 2, 3, 0, 1, stopping at the first non-empty nickname.
        int randomStartIndex = new Random().nextInt(cards.size());
        for (int i = 0;i < cards.size();++i){
            Card card = cards.get((i + randomStartIndex) % cards.size());
            friendName = card.getFriend().getNickname();
            if (!TextUtils.isEmpty(friendName)){
                break;
            }

        }
        // If every nickname is empty no notification is shown.
        if (!TextUtils.isEmpty(friendName)) {
            Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getMainActivityClass());
            intent.putExtra("att", false);
            String contentStr = String.format("你和好友%s的今日PK已结束，快去看看谁胜谁负吧", friendName);
            MobclickAgent.onEvent(context, "CompetitionNotify");
            intent.setData((new Uri.Builder()).scheme("data").appendQueryParameter("push", "competition").build());

            // 显示推送
            PreferenceUtils.set(GarsavioApp.getAppContext(), HAS_NEW_PUSH_PREF, true);
            UIUtils.showNotification(context, 130523454, intent, context.getString(R.string.app_name), contentStr);
        }
    }


    /**
     * Fetches the friend list from the server and, at most once per calendar day, notifies about a
     * friend who leads today's steps. The date key stored under COMPETITION_AFTERNOON_ACTION is
     * checked here and written only when a notification is shown, so a day with no qualifying
     * friend or a failed request leaves the next run free to try again. The request runs through
     * WebOperationScheduler and the result arrives in the callback.
     */
    public static void sendAfternoonCompetitionPush(final Context context) {
        final Context appContext = GarsavioApp.getAppContext();
        User user = User.getInstance();
        if (!user.isLoggedIn()) {
            return;
        }
        String date = CalendarUtils.getDateKey(Calendar.getInstance());
        String lastSendDate = PreferenceUtils.get(appContext,
                COMPETITION_AFTERNOON_ACTION, "");
        if (date.equals(lastSendDate)){
            return;
        }
        String url = "/api/pedometer/friends/?union_id=" + User.getInstance().getUnionId();
        WebOperation.WebOperationCallback webOperationCallback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation webOperation, WebOperation.WebOperationRequestResult webOperationRequestResult) {
                if (webOperationRequestResult == null){
                    return;
                }
                CardsResult cardsResult =
                        (CardsResult) webOperationRequestResult.getData();
                // An empty or missing result returns before the cached CardSet is touched, keeping
                // the old cards.
                if (cardsResult == null || cardsResult.getCards() == null || cardsResult.getCards().size() == 0){
                    return;
                }
                CardSet cardSet = CardSet.getInstance();
                // A non-empty result replaces the shared CardSet cards, which
                // showCompetitionEndPush later reads.
                cardSet.setCards(cardsResult.getCards());
                ArrayList<Card> cards = cardSet.getCards();
                if (cards.size() == 0) {
                    return;
                }
                // 获得好友名字

                Card defaultCard = null;

                // Same random start as in showCompetitionEndPush; the first card marked isFriend
                // whose friend leads by more than 100 steps wins, e.g. 5230 against 5100 today
                // gives 130 and qualifies, while a lead of exactly 100 does not.
                int randomStartIndex = new Random().nextInt(cards.size());
                StepCounterManager stepCounterManager = StepCounterManager.getInstance();
                // Today's steps are read when the response arrives, so the lead compares the
                // friend's server count with the local count at that moment.
                int todaySteps = stepCounterManager.getTodaySteps();
                for (int i = 0;i < cards.size();++i){
                    Card card = cards.get((i + randomStartIndex) % cards.size());
                    if (card.isFriend) {
                        // 需要比今天的好
                        if (card.getFriend().getSteps() - todaySteps > 100) {
                            defaultCard = card;
                            break;
                        }
                    }

                }

                if (defaultCard == null) {
                    return;
                }

                Card friendCard = defaultCard;
                String name = friendCard.getFriend().getNickname();
                Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getMainActivityClass());
                intent.putExtra("att", false);
                // The notification opens the main activity with the friend's union id under "z0",
                // the afternoon action under "c4" and LOCAL_PUSH_ACTION as the intent action.
                intent.putExtra("z0", friendCard.getFriend().getUnionId());
                intent.putExtra("c4", COMPETITION_AFTERNOON_ACTION);
                intent.setAction(LOCAL_PUSH_ACTION);
                String contentStr = String.format("你的好友%s已经领先了你%d步，午饭后去溜达一圈，灭了他！", name, friendCard.getFriend().getSteps() - todaySteps);
                MobclickAgent.onEvent(context, "CompetitionAfternoon");
                intent.setData((new Uri.Builder()).scheme("data").appendQueryParameter("push", "competition afternoon").build());
                // Recording today's key here is what stops a second notice on the same day.
                PreferenceUtils.set(appContext, COMPETITION_AFTERNOON_ACTION, CalendarUtils.getDateKey(Calendar.getInstance()));
                // 显示推送
                PreferenceUtils.set(GarsavioApp.getAppContext(), HAS_NEW_PUSH_PREF, true);
                // Each notification kind uses its own id, so this notice does not replace the step
                // or evening ones.
                UIUtils.showNotification(context, 130523455, intent, context.getString(R.string.app_name), contentStr);
            }

            // A failed request shows nothing and records no date.
            @Override
            public final void onRequestFailed(WebOperation webOperation, Exception e) {
                // 如果请求失败，就不发通知了
            }
        };

        SimpleOperation simpleOperation = new SimpleOperation(url, CardsResult.class,webOperationCallback);

        WebOperationScheduler webOperationScheduler = new WebOperationScheduler(context);
        webOperationScheduler.execute(simpleOperation, new G7HttpRequestCallback[0]);
    }

    /**
     * Same flow as the afternoon push with evening wording, analytics event and notification id.
     * It reads and writes the same COMPETITION_AFTERNOON_ACTION date key and puts that action in
     * "c4", so a notice sent by either method on a day stops the other until the date changes.
     */
    public static void sendEveningCompetitionPush(final Context context) {
        final Context appContext = GarsavioApp.getAppContext();
        User user = User.getInstance();
        if (!user.isLoggedIn()) {
            return;
        }
        String date = CalendarUtils.getDateKey(Calendar.getInstance());
        String lastSendDate = PreferenceUtils.get(appContext,
                COMPETITION_AFTERNOON_ACTION, "");
        if (date.equals(lastSendDate)){
            return;
        }
        String url = "/api/pedometer/friends/?union_id=" + User.getInstance().getUnionId();
        WebOperation.WebOperationCallback webOperationCallback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation webOperation, WebOperation.WebOperationRequestResult webOperationRequestResult) {
                if (webOperationRequestResult == null){
                    return;
                }
                CardsResult cardsResult =
                        (CardsResult) webOperationRequestResult.getData();
                if (cardsResult == null || cardsResult.getCards() == null || cardsResult.getCards().size() == 0){
                    return;
                }
                CardSet cardSet = CardSet.getInstance();
                cardSet.setCards(cardsResult.getCards());
                ArrayList<Card> cards = cardSet.getCards();
                if (cards.size() == 0) {
                    return;
                }
                // 获得好友名字

                Card defaultCard = null;

                int randomStartIndex = new Random().nextInt(cards.size());
                StepCounterManager stepCounterManager = StepCounterManager.getInstance();
                int todaySteps = stepCounterManager.getTodaySteps();
                for (int i = 0;i < cards.size();++i){
                    Card card = cards.get((i + randomStartIndex) % cards.size());
                    if (card.isFriend) {
                        // 需要比今天的好
                        if (card.getFriend().getSteps() - todaySteps > 100) {
                            defaultCard = card;
                            break;
                        }
                    }

                }

                if (defaultCard == null) {
                    return;
                }

                Card friendCard = defaultCard;
                String name = friendCard.getFriend().getNickname();
                Intent intent = new Intent(context.getApplicationContext(), MeizuUtils.getMainActivityClass());
                intent.putExtra("att", false);
                intent.putExtra("z0", friendCard.getFriend().getUnionId());
                intent.putExtra("c4", COMPETITION_AFTERNOON_ACTION);
                intent.setAction(LOCAL_PUSH_ACTION);
                String contentStr = String.format("你的好友%s已经领先了你%d步，晚饭后去溜达一圈，灭了他！", name, friendCard.getFriend().getSteps() - todaySteps);
                MobclickAgent.onEvent(appContext, "CompetitionEvening");
                intent.setData((new Uri.Builder()).scheme("data").appendQueryParameter("push", "competition evening").build());
                PreferenceUtils.set(appContext, COMPETITION_AFTERNOON_ACTION, CalendarUtils.getDateKey(Calendar.getInstance()));
                // 显示推送
                PreferenceUtils.set(GarsavioApp.getAppContext(), HAS_NEW_PUSH_PREF, true);
                UIUtils.showNotification(context, 130523456, intent, context.getString(R.string.app_name), contentStr);
            }

            @Override
            public final void onRequestFailed(WebOperation webOperation, Exception e) {
                // 如果请求失败，就不发通知了
            }
        };

        SimpleOperation simpleOperation = new SimpleOperation(url, CardsResult.class,webOperationCallback);

        WebOperationScheduler webOperationScheduler = new WebOperationScheduler(context);
        webOperationScheduler.execute(simpleOperation, new G7HttpRequestCallback[0]);
    }

    /**
     * Binding is not supported, so onBind returns null.
     */
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Runs on every start, including restarts after START_STICKY, and schedules the alarms the
	 * enabled preferences allow; both preferences default to true. "pedometer_notify" gates the
	 * step summary in the 21:00 hour, and "competition_notify" gates the competition-end alarm at
	 * 21:00, the afternoon one at 13:00 and the evening one at 19:00, each plus a random minute.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

        Context context = GarsavioApp.getAppContext();

        // 计步
        if (PreferenceUtils.get(context,
                "pedometer_notify", true)) {
            // 固定在21:00-22:00推送
            int randomMinute = getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60);
            // With the on_test resource true the minute is fixed at 1 here and 0 for the other
            // alarms; otherwise it is 0 to 59, spreading notifications over the hour.
            scheduleAlarm(21, randomMinute, 130422097, StepCounterLocalPushService.LOCAL_PUSH_ACTION);
        }
        // 单挑结束
        if (PreferenceUtils.get(context,
                "competition_notify", true)) {
            // 固定在21:00-22:00推送
            int randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
            scheduleAlarm(21, randomMinute, 130422100, StepCounterLocalPushService.COMPETITION_ACTION);
            // 固定在13:00-14:00结束
            randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
            scheduleAlarm(13, randomMinute, 130422101, StepCounterLocalPushService.COMPETITION_AFTERNOON_ACTION);
            // 固定在19:00-20:00推送
            randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
            scheduleAlarm(19, randomMinute, 130422103, StepCounterLocalPushService.COMPETITION_EVENING_ACTION);
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read, so a restart with a null intent takes the same scheduling path.
        return START_STICKY;
    }

    /**
     * Returns today's time at the given hour with minutes and seconds zeroed while milliseconds
     * keep the current value, e.g. hour 13 gives today 13:00:00 plus the current millisecond.
     */
    private static long hourToMillis(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Same preference checks and schedule as onStartCommand, without the return value.
     */
    private void scheduleAllAlarms() {
        Context context = GarsavioApp.getAppContext();
        // 计步
        if (PreferenceUtils.get(context,
                "pedometer_notify", true)) {
            // 固定在21:00-22:00推送
            int randomMinute = getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60);
            scheduleAlarm(21, randomMinute, 130422097, StepCounterLocalPushService.LOCAL_PUSH_ACTION);
        }
        // 单挑结束
        if (PreferenceUtils.get(context,
                "competition_notify", true)) {
            // 固定在21:00-22:00推送
            int randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
            scheduleAlarm(21, randomMinute, 130422100, StepCounterLocalPushService.COMPETITION_ACTION);
            // 固定在13:00-14:00结束
            randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
            scheduleAlarm(13, randomMinute, 130422101, StepCounterLocalPushService.COMPETITION_AFTERNOON_ACTION);
            // 固定在19:00-20:00推送
            randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
            scheduleAlarm(19, randomMinute, 130422103, StepCounterLocalPushService.COMPETITION_EVENING_ACTION);
        }
    }

    /**
     * Schedules only the step-summary alarm, without checking "pedometer_notify".
     */
    private void scheduleStepAlarm() {
        // 固定在21:00-22:00推送
        int randomMinute = getResources().getBoolean(R.bool.on_test) ? 1 : new Random().nextInt(60);
        scheduleAlarm(21, randomMinute, 130422097, StepCounterLocalPushService.LOCAL_PUSH_ACTION);
    }

    /**
     * Competition-end alarm in the 21:00 hour, with no preference check.
     */
    private void scheduleCompetitionAlarm() {
        // 固定在21:00-22:00推送
        int randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
        scheduleAlarm(21, randomMinute, 130422100, StepCounterLocalPushService.COMPETITION_ACTION);
    }

    /**
     * Afternoon lead alarm in the 13:00 hour, with no preference check.
     */
    private void scheduleAfternoonAlarm() {
        // 固定在13:00-14:00结束
        int randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
        scheduleAlarm(13, randomMinute, 130422101, StepCounterLocalPushService.COMPETITION_AFTERNOON_ACTION);
    }

    /**
     * Evening lead alarm in the 19:00 hour, with no preference check.
     */
    private void scheduleEveningAlarm() {
        // 固定在19:00-20:00推送
        int randomMinute = getResources().getBoolean(R.bool.on_test) ? 0 : new Random().nextInt(60);
        scheduleAlarm(19, randomMinute, 130422103, StepCounterLocalPushService.COMPETITION_EVENING_ACTION);
    }

	/**
	 * Registers a one-shot RTC_WAKEUP alarm broadcasting alarmAction to AlarmReceiver at hour plus
	 * randomMinute, moved to the next day when that time has passed. The request code and action
	 * identify the PendingIntent, so each alarm kind is tracked separately and scheduling the same
	 * kind again does not add a second alarm.
	 */
	private void scheduleAlarm(int hour, int randomMinute, int stepAlarmRequestCode, String alarmAction) {
		
		long now = Calendar.getInstance().getTimeInMillis();

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long baseTime = cal.getTimeInMillis();
        // For example hour 21 and minute 37 give today 21:37; if it is 22:05 now the difference is
        // positive, so 24 hours are added and the alarm goes to 21:37 the next day. A base time
        // less than a second in the past stays on today because of the integer division.
        baseTime += randomMinute * 60 * 1000;
        if ((now - baseTime) / 1000 > 0)
            baseTime += (24 * 60 * 60 * 1000);
        // 启动计步器推送Schedule

        Intent intent = new Intent(this, StepCounterLocalPushService.getReceiverClass());
        intent.setAction(alarmAction);
		// FLAG_NO_CREATE only looks up an existing matching PendingIntent and returns null when
		// there is none, so an alarm already registered for this code and action is left as it is.
		PendingIntent pendIntent = PendingIntent.getBroadcast(this, stepAlarmRequestCode, intent, PendingIntent.FLAG_NO_CREATE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // With on_test true an existing alarm is cancelled and rebuilt, so the new test time takes
        // effect.
        if (getResources().getBoolean(R.bool.on_test) && pendIntent != null) {
            alarmManager.cancel(pendIntent);
            pendIntent = null;
        }

        if (pendIntent == null) {
            // FLAG_UPDATE_CURRENT reuses any PendingIntent for this code and action and updates
            // its extras; set replaces an alarm registered with an equal PendingIntent.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, stepAlarmRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    alarmManager.set(AlarmManager.RTC_WAKEUP, baseTime, pIntent);
        }
        
	}

}
