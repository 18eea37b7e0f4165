/*
 * Runs the assistant screen as a paced chat: it loads the user's health archive, then topics from
 * the server, and plays each topic's talks into a list one item at a time, with loading rows and
 * random delays between them. Nearly all timing goes through uiHandler. showTalk and
 * addTalksDelayed post messages that add a row, refresh the adapter and schedule the next step,
 * and MSG_SHOW_OPTIONS either continues the assistant's turn or turns follow-up talks into buttons
 * whose taps come back as MSG_HANDLE_OPTION. Local scripts for the first visit, login and archive
 * creation feed the same list, and loadingTalks keeps them from running at once. Lifecycle
 * callbacks and broadcasts record when and as whom the user left, and loadContentState uses that
 * with one and five minute limits to resume or restart; topic requests also flush step and sleep
 * data, and voice clips play through one reused MediaPlayer.
 */
package me.garsavio.Assistant.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.garsavio.Assistant.activity.CommonWebViewActivity;
import me.garsavio.Assistant.activity.SleepTimeSettingActivity;
import me.garsavio.Assistant.adapter.AssistantListAdapter;
import me.garsavio.Assistant.app.LocalDocuments;
import me.garsavio.Assistant.app.LocalDocumentsManager;
import me.garsavio.Assistant.data.ArchivesJsonResult;
import me.garsavio.Assistant.data.TalkContentDetail;
import me.garsavio.Assistant.data.TalkDetail;
import me.garsavio.Assistant.data.TopicDetail;
import me.garsavio.Assistant.db.ArchivesManager;
import me.garsavio.Assistant.operation.DeleteEhrOperation;
import me.garsavio.Assistant.operation.GetArchivesOperation;
import me.garsavio.Assistant.operation.GetTopicOperation;
import me.garsavio.Assistant.widget.WordWrapView;
import me.garsavio.Assistant.widget.pullrefresh.PullToRefreshListView;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.G7Annotation.Utils.PreferenceUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Data.SleepListData;
import me.garsavio.Pedometer.Manager.PedometerFileManager;
import me.garsavio.Pedometer.Manager.SleepManager;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Manager.UserInfoManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.NetworkControl;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.consts.OtherConsts;
import me.garsavio.base.GarsavioApp.GarsavioApp;
import me.garsavio.base.utils.DateUtils;
import me.garsavio.base.utils.ModelUtil;
import me.garsavio.base.utils.PedoUtil;
import me.garsavio.base.utils.TimeLogger;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

@ContentView(idStr = "fragment_assistant_home")
public class AssistantHomeFragment extends PFragment {
    /**
     * Thresholds used by loadContentState. Returning more than ONE_MINUTE_MS after leaving
     * restarts a finished topic, and more than FIVE_MINUTES_MS restarts an unfinished one. For
     * example, 90 seconds away with the topic ended gives 90000 > 60000, so a new topic is loaded.
     */
    private static final int ONE_MINUTE_MS = 60000;
    private static final int FIVE_MINUTES_MS = 300000;
    private static final int ONE_DAY_MS = 86400000;
    /**
     * Static overrides for the sleep and wake times that handleUserSelection passes to
     * openSleepSettings; while null, the times carried by the talk's own content are used instead.
     */
    public static String sleepStartTime;
    private static final long ONE_SECOND_MS = 1000L;
    private static final long MIN_DELAY_MS = 300L;
    public static String sleepEndTime;
    /**
     * Static gate checked by openSleepSettings: while it is true, SleepTimeSettingActivity is not
     * passed to NV.open again. It is set by openSleepSettings itself and by a confirm_sleep_data
     * choice.
     */
    public static boolean sleepConfirmed;
    /**
     * Message codes handled by uiHandler. Each message carries a TalkDetail or a list of them in
     * obj; MSG_HANDLE_OPTION and MSG_ADD_TALKS also carry an index in arg1.
     */
    public static final int MSG_SHOW_TALK = 1;
    public static final int MSG_HANDLE_OPTION = 2;
    public static final int MSG_ADD_TALK = 3;
    public static final int MSG_SHOW_OPTIONS = 4;
    public static final int MSG_ADD_TALKS = 5;
    public static final int MSG_PLAY_VOICE = 6;
    private static final String TAG = "AssistantHomeFragment";
    /**
     * States passed to showBottomButtonState; each one picks the bottom button's layout, its text
     * and the action its click runs.
     */
    private static final int STATE_LOGIN = 0;
    static final int STATE_ARCHIVES = 1;
    static final int STATE_ARCHIVES_UPDATE = 2;
    private static final int STATE_LOAD_AGAIN_ARCHIVES = 4;
    private static final int STATE_LOAD_AGAIN_TOPIC = 5;
    private static final boolean DEBUG_TIMING = ModelUtil.isFeatureEnabled & false;
    private static final boolean DEBUG_DELETE_EHR = ModelUtil.isFeatureEnabled & false;
    private static final boolean DEBUG_TEST_TOPIC = ModelUtil.isFeatureEnabled & false;
    private static final boolean DEBUG_LOG = ModelUtil.isFeatureEnabled & true;
    /**
     * Static flag set when the user taps the create or update archives button. While it is set,
     * onResume shows the archives button and skips loading; loadTopic or a login change clears it.
     */
    public static boolean archivesLoginPending = false;

    @ViewBinding(idStr = "test_for_topic_edit")
    protected EditText mTestLoadTopicEditText;
    @ViewBinding(idStr = "test_for_topic_load")
    protected Button mTestLoadTopicButton;
    @ViewBinding(idStr = "test_for_delete_ehr")
    protected Button mDeleteEhrButton;
    @ViewBinding(idStr = "assistant_listview_container")
    protected PullToRefreshListView mListViewContainer;
    @ViewBinding(idStr = "assistant_listview_bottom_button")
    protected View mBottomButton;
    @ViewBinding(idStr = "assistant_listview_test_data")
    protected View mTestDataLayout;
    @ViewBinding(idStr = "assistant_listview_user_select_layout")
    protected WordWrapView mUserSelectLayout;
    @ViewBinding(idStr = "assistant_home_bottom_button_layout")
    protected View mBottomButtonLayout;
    @ViewBinding(idStr = "assistant_home_bottom_button_load_again_layout")
    protected View mBottomButtonLoadAgainLayout;
    @ViewBinding(idStr = "assistant_home_bottom_button_load_again")
    protected TextView mBottomButtonLoadAgain;
    private ListView listView;
    private AssistantListAdapter listAdapter;
    /**
     * Conversation rows in display order, including temporary loading placeholders. Every change
     * is followed by refreshAdapter, which gives the adapter a fresh snapshot of this list.
     */
    private ArrayList<TalkDetail> talks;
    /**
     * Topic id requested instead of topicId when DEBUG_TEST_TOPIC is on; the test button replaces
     * it with the typed number, or with null for empty text.
     */
    Integer testTopicId = 250;
    /**
     * True when the current topic has no further turns. It starts true, becomes false on a
     * successful topic load, and turns true again for a type 4 topic without follow-up.
     * loadContentState uses it to choose between the one and five minute limits, and
     * dispatchTalkOptions fetches another topic only while it is false.
     */
    private boolean topicEnded = true;
    /**
     * Set for a type 4 topic that has a follow-up. While it is set, loadTopic adds no loading row,
     * and a failed load adds neither an error talk nor the retry button.
     */
    private boolean userTopicPending = false;
    /**
     * Id of the current topic, sent with the next topic request. It is null after resetSession,
     * and a non-null value is one condition for flushing step and sleep data before a request.
     */
    private Integer topicId;
    /**
     * Index of the offline tip shown last, so pickRandomTip does not repeat it on the next draw.
     */
    private int lastRandomIndex = 0;
    private TalkDetail firstTalk;
    /**
     * Talk whose voice clip is playing, or null. playVoice compares it by reference to tell a
     * second request for the same talk from a new one.
     */
    private TalkDetail playingTalk;
    /**
     * Sleep window in milliseconds, taken from the sleep-setting broadcast. It is sent with the
     * next topic request and cleared after a successful load or by resetSession.
     */
    private Long sleepStartMs;
    private Long sleepEndMs;
    /**
     * True once a topic load in this session has flushed step and sleep data, so later loads skip
     * the flush. resetSession clears it.
     */
    private boolean sleepDataFetched;
    /**
     * True from the moment loadTopic pauses step counting and locks sleep upload until a callback
     * resumes and unlocks them. Every callback path checks it, so the managers are not left paused
     * whichever way the request ends.
     */
    private boolean sleepTrackingStarted;
    /**
     * List passed to GetTopicOperation with each request; it is created or emptied on a successful
     * load and emptied by resetSession.
     */
    ArrayList<String> answeredTopics;
    protected WebOperationScheduler webScheduler = null;
    private boolean skipResumeLoad = false;
    /**
     * True once a topic has loaded in this session; until then loadContentState starts with the
     * archives request.
     */
    private boolean sessionStarted;
    /**
     * currentUserId and leftUserId together detect an account switch: onLeave copies the current
     * id, and loadContentState resets the session when the id read on return is non-empty and
     * differs from it.
     */
    private String currentUserId;
    private String leftUserId;
    /**
     * Wall-clock time of the last onLeave. It stays 0 before the first leave, so the time-away
     * check then always exceeds both limits.
     */
    private long leaveTimeMs;
    /**
     * True between loadOnResume and onLeave. The switch broadcasts run onLeave only while it is
     * set, so the leave time already stored is not overwritten while the fragment is away.
     */
    private boolean resumed = false;
    /**
     * Set when the login tip script is shown, so loadContentState does not play it twice; onResume
     * uses it to bring the login button back. loadArchives, loadTopic and a login change clear it.
     */
    private boolean loginTipShown = false;
    /**
     * Marks that the first-visit introduction has just played, so the next script appends to it
     * instead of clearing the list. That next script resets the flag.
     */
    private boolean fromFirstVisit;
    private SharedPreferences prefs;
    /**
     * Prevents a second archives or topic request while one is out. It is set after execute and
     * cleared in every callback path and by resetSession.
     */
    private boolean requestInProgress;
    /**
     * Whether loadContentState may show the bottom button again. It is cleared when a request
     * starts, and set when a topic load fails or an offline tip is shown.
     */
    private boolean bottomButtonEnabled;
    /**
     * True while a local script feeds in one talk per second. Each script starter checks it, so a
     * second script does not start in the middle of the first.
     */
    private boolean loadingTalks;
    private Random random;
    /**
     * Shared by all clips. preparePlayer creates it on demand, and stopPlayback releases it and
     * sets it back to null.
     */
    private MediaPlayer mediaPlayer;

    // Drives the paced conversation: each message type advances the talk flow one step.
    Handler uiHandler = new Handler() {
        // Drops messages once the activity is gone or finishing, because a delayed step can arrive
        // after the user has left. Talks spoken by the assistant run as a chain: MSG_SHOW_TALK
        // schedules one MSG_ADD_TALK per content item, then MSG_SHOW_OPTIONS, which either
        // continues with the next talk or builds option buttons.
        @Override
        public void handleMessage(Message msg) {
            Activity activity = AssistantHomeFragment.this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                switch (msg.what) {
                    case MSG_SHOW_TALK: {
                        TalkDetail talk = (TalkDetail) msg.obj;
                        showTalk(talk, false);
                        break;
                    }
                    case MSG_HANDLE_OPTION: {
                        TalkDetail talk = (TalkDetail) msg.obj;
                        int position = msg.arg1;
                        handleUserSelection(talk, position);
                        break;
                    }
                    // Adds one content item of the talk as its own row. A copy is stored so the
                    // row keeps the item it showed while the original's index advances. Example:
                    // for a talk with two items, item 0 is added and the index becomes 1; item 1
                    // is added and the index becomes 2; then showTalk finds 2 not below 2 and
                    // moves on to the options.
                    case MSG_ADD_TALK: {
                        removeLoading();
                        TalkDetail talk = (TalkDetail) msg.obj;
                        TalkDetail copy = copyTalk(talk);
                        copy.setContentDetail(talk.getContents().get(talk.getContentIndex()));
                        AssistantHomeFragment.this.talks.add(copy);
                        AssistantHomeFragment.this.refreshAdapter();
                        Message delayed = Message.obtain();
                        talk.advanceContentIndex();
                        delayed.obj = talk;
                        delayed.what = MSG_SHOW_TALK;
                        // Sent without delay; showTalk adds the loading row and the 1 to 2 second
                        // pause before the next item.
                        AssistantHomeFragment.this.uiHandler.sendMessage(delayed);
                        break;
                    }
                    case MSG_SHOW_OPTIONS: {
                        TalkDetail talk = (TalkDetail) msg.obj;
                        dispatchTalkOptions(talk);
                        break;
                    }
                    // One step of a local script: obj is the whole list and arg1 is the position
                    // to add next. The loading row from the previous step is removed first.
                    case MSG_ADD_TALKS: {
                        @SuppressWarnings("unchecked")
                        ArrayList<TalkDetail> batch = (ArrayList<TalkDetail>) msg.obj;
                        removeLoading();
                        addTalkSequentially(batch, msg.arg1);
                        break;
                    }
                    // A voice request carries the clip path in the file_name extra and the talk in
                    // obj.
                    case MSG_PLAY_VOICE: {
                        String path = msg.getData().getString("file_name");
                        TalkDetail talk = (TalkDetail) msg.obj;
                        playVoice(path, talk);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Runs initData before initListView, so talks, the scheduler and the preferences exist before
     * the list or its debug buttons can start a load.
     */
    @Override
    protected void initView(View root) {
        if (DEBUG_TIMING) {
            TimeLogger.start("ASSISTANT_HOME_FRAGMENT_INITVIEW");
        }
        super.initView(root);
        this.initData();
        this.initListView();
        if (DEBUG_TIMING) {
            TimeLogger.stop("ASSISTANT_HOME_FRAGMENT_INITVIEW");
        }
    }

    /**
     * The private "assistant" preferences hold the isFirstVisit flag that decides whether the
     * introduction script plays.
     */
    private void initData() {
        this.webScheduler = new WebOperationScheduler(getActivity());
        this.prefs = getActivity().getSharedPreferences("assistant",
                Context.MODE_PRIVATE);
        this.talks = new ArrayList<TalkDetail>();
        this.currentUserId = User.getInstance().getUserId();
        this.skipResumeLoad = true;
    }

    /**
     * Styles the list as a borderless chat: zero-height dividers, a transparent selector, and a
     * cache colour hint of 0, so scrolling paints no solid background.
     */
    private void initListView() {
        this.mListViewContainer.initListView();
        this.mListViewContainer.setPullEnabled(true);
        listView = mListViewContainer.getListView();
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setCacheColorHint(0);
        listView.setHeaderDividersEnabled(false);

        // Debug panel. The typed number replaces testTopicId before a load runs; empty text gives
        // null, and text that is not a number makes Integer.valueOf throw NumberFormatException.
        if (DEBUG_TEST_TOPIC) {
            mTestDataLayout.setVisibility(View.VISIBLE);
            mTestLoadTopicButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String testIdStr = mTestLoadTopicEditText.getText().toString();
                    testTopicId = TextUtils.isEmpty(testIdStr) ? null : Integer.valueOf(testIdStr);
                    NBSEventTrace.onClickEvent(v);
                    if (webScheduler != null) {
                        if (DEBUG_DELETE_EHR) {
                            loadArchives();
                        } else {
                            loadTopic();
                        }
                    }
                }
            });
        }

        if (DEBUG_DELETE_EHR) {
            mTestDataLayout.setVisibility(View.VISIBLE);
            mTestLoadTopicEditText.setVisibility(View.GONE);
            mTestLoadTopicButton.setVisibility(View.GONE);
            mDeleteEhrButton.setVisibility(View.VISIBLE);
            mDeleteEhrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (webScheduler != null) {
                        deleteEhr();
                    }
                }
            });
        }
    }

    /**
     * Sends a DeleteEhrOperation and reports the outcome by toast. A response without data is
     * passed to onRequestFailed, so both kinds of failure show the same message. Nothing is sent
     * while the network is unavailable.
     */
    private void deleteEhr() {
        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation op, WebOperation.WebOperationRequestResult result) {
                if (result != null && result.getData() != null) {
                    ArchivesJsonResult archivesJsonResult = (ArchivesJsonResult) result.getData();
                    if (archivesJsonResult.success) {
                        ToastHelper.getInstance().showResource(R.string.delete_ehr_success);
                    } else {
                        // The server's errorMessage is appended after the localized failure text.
                        ToastHelper.getInstance().show(
                                getResources().getString(R.string.delete_ehr_fail) + "原因："
                                        + archivesJsonResult.errorMessage.toString()
                        );
                    }
                } else {
                    this.onRequestFailed(op, null);
                }
            }

            @Override
            public final void onRequestFailed(WebOperation op, Exception exception) {
                ToastHelper.getInstance().showResource(R.string.delete_ehr_fail);
            }
        };

        DeleteEhrOperation deleteEhrOperation = new DeleteEhrOperation(callback);

        if (!NetworkControl.isNetworkAvailable(getActivity())) {
            ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
        } else {
            this.webScheduler.execute(deleteEhrOperation, new G7HttpRequestCallback[0]);
        }
    }

    /**
     * Handles the sleep-setting finished broadcast. The chosen window is stored and a topic is
     * requested with it. Old option buttons are removed first, because the modify_sleep_data
     * branch of handleUserSelection leaves them in place. Missing extras read as 0.
     */
    @BroadcastResponder(action = "me.garsavio.Pedometer.ACTION_SETTING_SLEEP_FINISHED")
    protected void settingSleepFinished(Context context, Intent intent) {
        if (mUserSelectLayout.getChildCount() > 0) {
            mUserSelectLayout.removeAllViews();
        }
        this.sleepStartMs = intent.getLongExtra("EXTRA_START_TIME", 0L);
        this.sleepEndMs = intent.getLongExtra("EXTRA_END_TIME", 0L);
        this.loadTopic();
    }

    /**
     * Runs through the list view's message queue, after the current work. The first call builds
     * the adapter over the live talks list and adds the footer before setAdapter, which older
     * ListView versions require. Later calls hand the adapter a new snapshot of talks, taken when
     * the runnable runs.
     */
    private void refreshAdapter() {
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                if (listAdapter == null) {
                    listAdapter = new AssistantListAdapter(
                            AssistantHomeFragment.this.getActivity(),
                            AssistantHomeFragment.this.talks,
                            AssistantHomeFragment.this.listView,
                            AssistantHomeFragment.this.uiHandler,
                            AssistantHomeFragment.this
                    );
                    listView.addFooterView(
                            LayoutInflater
                                    .from(AssistantHomeFragment.this.getActivity())
                                    .inflate(R.layout.view_list_footview, null)
                    );
                    listView.setAdapter(listAdapter);
                } else {
                    ArrayList<TalkDetail> copy = new ArrayList<TalkDetail>();
                    copy.addAll(talks);
                    listAdapter.setList(copy);
                }
            }
        });
    }

    /**
     * Restores the login or archives bottom button left from an earlier visit. While
     * archivesLoginPending is set, no content load runs, so the pending archives step keeps its
     * button.
     */
    @Override
    public void onResume() {
        this.skipResumeLoad = false;
        if (this.loginTipShown) {
            this.showBottomButtonState(STATE_LOGIN);
        }
        if (AssistantHomeFragment.archivesLoginPending) {
            this.showBottomButtonState(STATE_ARCHIVES);
        }
        if (!this.skipResumeLoad && !AssistantHomeFragment.archivesLoginPending) {
            this.loadOnResume();
        }
        super.onResume();
    }

    /**
     * Chooses between the first-visit introduction and the state machine in loadContentState. The
     * introduction is marked as done at once with commit, so leaving in the middle of the script
     * does not replay it.
     */
    private void loadOnResume() {
        this.resumed = true;
        this.currentUserId = User.getInstance().getUserId();
        // isFirstVisit defaults to true, so the introduction plays when the preference has never
        // been written.
        if (this.prefs.getBoolean("isFirstVisit", true)) {
            this.fromFirstVisit = true;
            if (!this.loadingTalks) {
                this.resetSession();
                String[] texts = this.loadLocalTexts("self_introduction_tip", LocalDocuments.selfIntroductionTips);
                // Feeds the texts in one per second. The follow-up posted below waits 1000 × (n +
                // 0.5) ms: for three texts, the talks land at about 1, 2 and 3 seconds and the
                // follow-up runs at 3500 ms.
                this.addTalksFromTexts(texts);
                this.prefs.edit().putBoolean("isFirstVisit", false).commit();
                // Wait until every introduction talk has been shown.
                this.uiHandler.postDelayed(new AssistantHomeFragment$5(this), (long) (1000.0 * (texts.length + 0.5)));
            }
        } else if (!this.loadingTalks) {
            this.loadContentState();
        }
        if (DEBUG_TIMING) {
            TimeLogger.stop("ASSISTANT_HOME_FRAGMENT_ONRESUME");
        }
    }

    /**
     * Runs the same loading as onResume when the activity_assistant_center broadcast arrives.
     */
    @BroadcastResponder(action = "activity_assistant_center")
    protected void runOnResume(Context context, Intent intent) {
        this.loadOnResume();
    }

    /**
     * Records the leave through onLeave after the base class has paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.onLeave();
    }

    /**
     * Switching to another function counts as leaving only while the assistant is showing, so a
     * leave time that is already stored is kept.
     */
    @BroadcastResponder(action = {"activity_switch_pedometer_function",
            "activity_switch_competition", "activity_switch_center"})
    protected void runOnPause(Context context, Intent intent) {
        if (this.resumed) {
            this.onLeave();
        }
    }

    /**
     * A login or logout starts over. Both tip flags are cleared so the matching tip can show
     * again, then the session is reset and content is reloaded for the new account state.
     */
    @BroadcastResponder(action = {"wechat_login", "wechat_login_out"})
    protected void onLoginChanged(Context context, Intent intent) {
        this.loginTipShown = false;
        AssistantHomeFragment.archivesLoginPending = false;
        this.resetSession();
        this.loadOnResume();
    }

    /**
     * Stops any clip and stores who left and when; loadContentState compares both values when the
     * user comes back.
     */
    private void onLeave() {
        this.resumed = false;
        this.stopPlayback();
        this.leftUserId = this.currentUserId;
        this.leaveTimeMs = System.currentTimeMillis();
        if (DEBUG_LOG) {
            StringBuilder sb = new StringBuilder();
            sb.append("-----onFragmentPause-----  mLeaveTime--->").append(this.leaveTimeMs);
        }
    }

    /**
     * Hides the bottom button whenever the fragment stops; loadContentState or onResume show it
     * again when the state calls for it.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.mBottomButton.setVisibility(View.GONE);
    }

    /**
     * Returns the texts LocalDocumentsManager holds under the key, or the built-in array when it
     * returns null.
     */
    private String[] loadLocalTexts(String key, String[] fallback) {
        LocalDocumentsManager.getInstance();
        String[] texts = LocalDocumentsManager.getDocuments(getActivity(), key);
        return texts != null ? texts : fallback;
    }

    /**
     * Wraps each text in a talk with speaker "r" and feeds the list in from position 0, one talk
     * per second. An empty array only sets and then clears loadingTalks.
     */
    private void addTalksFromTexts(String[] texts) {
        ArrayList<TalkDetail> talkList = new ArrayList<TalkDetail>();
        for (String text : texts) {
            TalkContentDetail content = new TalkContentDetail(text);
            talkList.add(new TalkDetail("r", content));
        }
        this.addTalksDelayed(talkList, 0);
    }

    /**
     * Takes the same branch as loadOnResume without the resume bookkeeping: the introduction on a
     * first visit, loadContentState otherwise.
     */
    private void showIntroOrContent() {
        if (this.prefs.getBoolean("isFirstVisit", true)) {
            this.fromFirstVisit = true;
            if (!this.loadingTalks) {
                this.resetSession();
                String[] texts = this.loadLocalTexts(
                        "self_introduction_tip", LocalDocuments.selfIntroductionTips);
                this.addTalksFromTexts(texts);
                this.prefs.edit().putBoolean("isFirstVisit", false).commit();
                this.uiHandler.postDelayed(new AssistantHomeFragment$5(this), (long) (1000.0 * (texts.length + 0.5)));
            }
        } else if (!this.loadingTalks) {
            this.loadContentState();
        }
    }

    /**
     * Shows the create-archives script. The list is cleared first, unless the introduction has
     * just played; in that case the script follows it and fromFirstVisit is reset. isUpdate and
     * the result go to the runnable posted 1000 × (n + 0.5) ms later, after the script's last
     * talk.
     */
    private void showCreateArchivesTip(ArchivesJsonResult result, boolean isUpdate) {
        if (!this.loadingTalks) {
            if (!this.fromFirstVisit) {
                if (this.talks != null) {
                    this.talks.clear();
                }
            } else {
                this.fromFirstVisit = false;
            }
            String[] texts = this.loadLocalTexts(
                    "create_archives_tip", LocalDocuments.createArchivesTips);
            this.addTalksFromTexts(texts);
            this.uiHandler.postDelayed(new AssistantHomeFragment$6(this, isUpdate, result), (long) (1000.0 * (texts.length + 0.5)));
        }
    }

    /**
     * Schedules the talk at index one second ahead and shows a loading row in the meantime; the
     * bottom button stays hidden while the script runs. Past the end of the list it clears
     * loadingTalks, which ends the script.
     */
    private void addTalksDelayed(ArrayList<TalkDetail> talks, int index) {
        this.loadingTalks = true;
        this.mBottomButton.setVisibility(View.GONE);
        if (index < talks.size()) {
            this.showLoading();
            Message msg = Message.obtain();
            msg.obj = talks;
            msg.arg1 = index;
            msg.what = MSG_ADD_TALKS;
            this.uiHandler.sendMessageDelayed(msg, ONE_SECOND_MS);
        } else {
            this.loadingTalks = false;
        }
    }

    /**
     * Handles one MSG_ADD_TALKS step: it adds the talk at index and schedules the next one, so a
     * list of n talks takes about n seconds. The handler has already removed the loading row.
     */
    private void addTalkSequentially(ArrayList<TalkDetail> talks, int index) {
        if (index < talks.size()) {
            this.talks.add(talks.get(index));
            this.refreshAdapter();
            this.addTalksDelayed(talks, index + 1);
        } else {
            this.loadingTalks = false;
        }
    }

    /**
     * Returns the conversation to an empty state: buttons hidden, rows cleared, and the topic,
     * sleep window and flush marker dropped. loadingTalks, topicEnded and playback are left
     * unchanged.
     */
    final void resetSession() {
        this.hideUserOptions();
        this.sessionStarted = false;
        this.requestInProgress = false;
        if (this.talks != null) {
            this.talks.clear();
        }
        if (this.answeredTopics != null) {
            this.answeredTopics.clear();
        }
        this.topicId = null;
        this.sleepStartMs = null;
        this.sleepEndMs = null;
        this.sleepDataFetched = false;
    }

    private void hideUserOptions() {
        this.mBottomButton.setVisibility(View.GONE);
        this.mUserSelectLayout.setVisibility(View.GONE);
        if (this.mUserSelectLayout.getChildCount() > 0) {
            this.mUserSelectLayout.removeAllViews();
        }
    }

    /**
     * Debug toast that shows the loaded topic id near the top of the screen.
     */
    private void showTopicIdToast(TopicDetail topic) {
        Toast toast = Toast.makeText(this.getActivity(), "话题id ：" + topic.getTopicId(),
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, -50, 100);
        toast.show();
    }

    /**
     * Picks the next step when the user returns. Logged out: play the login tip once, then show
     * the login button. Logged in without a session: fetch the archives. A user other than the one
     * who left: reset, then fetch the archives. Otherwise the time away decides: past one minute
     * for a finished topic, or five for an unfinished one, a new topic starts; below that, the
     * earlier option buttons return.
     */
    final void loadContentState() {
        if (!User.getInstance().isLoggedIn()) {
            if (!this.loadingTalks && !this.loginTipShown) {
                if (!this.fromFirstVisit) {
                    this.resetSession();
                } else {
                    this.fromFirstVisit = false;
                }
                String[] texts = this.loadLocalTexts(
                        "login_tip", LocalDocuments.loginTips);
                this.loginTipShown = true;
                this.addTalksFromTexts(texts);
                // Posted to run after the script, so the login button appears once the last tip
                // talk is in.
                this.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBottomButtonState(STATE_LOGIN);
                    }
                }, (long) (1000.0 * (texts.length + 0.5)));
            }
        } else if (!this.sessionStarted) {
            if (DEBUG_TEST_TOPIC) {
                if (DEBUG_DELETE_EHR) {
                    loadArchives();
                } else {
                    loadTopic();
                }
            } else {
                loadArchives();
            }
        } else if (this.currentUserId != null
                && this.currentUserId.length() > 0
                && !this.currentUserId.equals(this.leftUserId)) {
            // Another user is logged in now: start over.
            this.resetSession();
            if (DEBUG_TEST_TOPIC) {
                if (DEBUG_DELETE_EHR) {
                    loadArchives();
                } else {
                    loadTopic();
                }
            } else {
                loadArchives();
            }
        } else if (this.topicEnded) {
            // Time away is measured from onLeave; before any leave, leaveTimeMs is 0 and the
            // difference exceeds the limit.
            if (System.currentTimeMillis() - this.leaveTimeMs > ONE_MINUTE_MS) {
                if (DEBUG_LOG) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SESSION已结束，且时间超过1min--->离开")
                            .append((System.currentTimeMillis() - this.leaveTimeMs) / ONE_SECOND_MS)
                            .append("秒");
                }
                this.resetSession();
                this.loadTopic();
            } else {
                if (DEBUG_LOG) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("SESSION已结束，时间未超过1min--->离开")
                            .append((System.currentTimeMillis() - this.leaveTimeMs) / ONE_SECOND_MS)
                            .append("秒");
                }
                // Pending option buttons take precedence over the bottom button.
                if (mUserSelectLayout.getChildCount() > 0) {
                    this.mBottomButton.setVisibility(View.GONE);
                    this.mUserSelectLayout.setVisibility(View.VISIBLE);
                } else if (!this.topicEnded && this.bottomButtonEnabled) {
                    this.mBottomButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (System.currentTimeMillis() - this.leaveTimeMs > FIVE_MINUTES_MS) {
            if (DEBUG_LOG) {
                StringBuilder sb = new StringBuilder();
                sb.append("SESSION未结束，且时间超过5min--->离开")
                        .append((System.currentTimeMillis() - this.leaveTimeMs) / ONE_SECOND_MS)
                        .append("秒");
            }
            this.resetSession();
            this.loadTopic();
        } else {
            if (DEBUG_LOG) {
                StringBuilder sb = new StringBuilder();
                sb.append("SESSION未结束，时间未超过5min--->离开")
                        .append((System.currentTimeMillis() - this.leaveTimeMs) / ONE_SECOND_MS)
                        .append("秒");
            }
            if (mUserSelectLayout.getChildCount() > 0) {
                this.mBottomButton.setVisibility(View.GONE);
                this.mUserSelectLayout.setVisibility(View.VISIBLE);
            } else if (!this.topicEnded && this.bottomButtonEnabled) {
                this.mBottomButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the health archive. A complete archive saves the user's figures through
     * UserInfoManager and continues with loadTopic; an incomplete one shows the update tip; a
     * missing archive or error code 2 shows the create tip. Any other failure adds a failure talk
     * and the retry-archives button. While offline, an offline tip and the retry button are shown
     * and no request is sent.
     */
    private void loadArchives() {
        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation op, WebOperation.WebOperationRequestResult result) {
                if (result != null && result.getData() != null) {
                    // The request flag is cleared and the loading row removed before the result is
                    // read, so every branch below starts from a settled list.
                    requestInProgress = false;
                    removeLoading();
                    ArchivesJsonResult data = (ArchivesJsonResult) result.getData();
                    if (data.success) {
                        if (data.archivesId != null && !data.archivesId.equals("")) {
                            if (!AssistantHomeFragment.isArchivesComplete(data)) {
                                showCreateArchivesTip(data, true);
                            } else {
                                // Gender "m" maps to 0 and any other value to 1. The numbers
                                // arrive as text and are truncated, so a height of "172.6" is
                                // saved as 172.
                                int gender = (int) Double.parseDouble("m".equals(data.gender) ? "0" : "1");
                                UserInfoManager.saveUserInfo(gender,
                                        (int) Double.parseDouble(data.age),
                                        (int) Double.parseDouble(data.height),
                                        (int) Double.parseDouble(data.weight),
                                        (int) Double.parseDouble(data.stepTarget));
                                loadTopic();
                            }
                        } else {
                            showCreateArchivesTip(data, false);
                        }
                    } else if (data.errorCode == 2) {
                        showCreateArchivesTip(data, false);
                    } else {
                        if (data != null && data.errorMessage != null && data.errorMessage.length() > 0) {
                            TalkContentDetail content = new TalkContentDetail(
                                    AssistantHomeFragment.this.getResources().getString(R.string.health_archives_or_topic_load_fail));
                            TalkDetail talk = new TalkDetail("r", content);
                            AssistantHomeFragment.this.talks.add(talk);
                            AssistantHomeFragment.this.refreshAdapter();
                        } else {
                            TalkContentDetail content = new TalkContentDetail(
                                    AssistantHomeFragment.this.getResources().getString(R.string.health_archives_or_topic_load_fail));
                            TalkDetail talk = new TalkDetail("r", content);
                            AssistantHomeFragment.this.talks.add(talk);
                            AssistantHomeFragment.this.refreshAdapter();
                        }
                        AssistantHomeFragment.this.showBottomButtonState(STATE_LOAD_AGAIN_ARCHIVES);
                    }
                } else {
                    this.onRequestFailed(op, null);
                }
            }

            @Override
            public final void onRequestFailed(WebOperation op, Exception exception) {
                requestInProgress = false;
                removeLoading();
                // Only HTTP errors add a talk: status 504 gives the network error text and other
                // codes the load failure text. Other exceptions, or a null one, add nothing, but
                // the retry button is shown in every case.
                if (exception instanceof WebOperation.WebOperationHttpException) {
                    WebOperation.WebOperationHttpException httpException =
                            (WebOperation.WebOperationHttpException) exception;
                    if (httpException.getStatusCode() == 504) {
                        TalkContentDetail content = new TalkContentDetail(
                                AssistantHomeFragment.this.getResources().getString(R.string.net_error));
                        TalkDetail talk = new TalkDetail("r", content);
                        AssistantHomeFragment.this.talks.add(talk);
                        AssistantHomeFragment.this.refreshAdapter();
                    } else {
                        TalkContentDetail content = new TalkContentDetail(
                                AssistantHomeFragment.this.getResources().getString(R.string.health_archives_or_topic_load_fail));
                        TalkDetail talk = new TalkDetail("r", content);
                        AssistantHomeFragment.this.talks.add(talk);
                        AssistantHomeFragment.this.refreshAdapter();
                    }
                }
                AssistantHomeFragment.this.showBottomButtonState(STATE_LOAD_AGAIN_ARCHIVES);
            }
        };

        GetArchivesOperation getArchivesOperation = new GetArchivesOperation(callback);
        // Clearing loginTipShown stops onResume from restoring the login button once the archives
        // step has begun.
        this.loginTipShown = false;
        if (!NetworkControl.isNetworkAvailable(getActivity())) {
            this.showRandomTip();
            this.showBottomButtonState(STATE_LOAD_AGAIN_ARCHIVES);
        } else {
            this.bottomButtonEnabled = false;
            // While another request is out, both the loading row and the request are skipped, so a
            // repeated trigger adds neither.
            if (!this.requestInProgress) {
                this.showLoading();
                this.webScheduler.execute(getArchivesOperation, new G7HttpRequestCallback[0]);
                this.requestInProgress = true;
            }
        }
    }

    /**
     * An archive counts as complete only with positive weight, height and age, a non-empty gender,
     * and a step target of at least 5000. Values are parsed as decimals and truncated: a weight of
     * "0.5" becomes 0 and fails, a step target of "4999" fails and "5000" passes. Empty weight or
     * height read as 0.
     */
    private static boolean isArchivesComplete(ArchivesJsonResult result) {
        if (DEBUG_LOG) {
            result.toString();
        }
        int weight = (int) Double.parseDouble(TextUtils.isEmpty(result.weight) ? "0" : result.weight);
        if (weight <= 0) {
            return false;
        } else {
            int height = (int) Double.parseDouble(TextUtils.isEmpty(result.height) ? "0" : result.height);
            if (height <= 0) {
                return false;
            } else if (TextUtils.isEmpty(result.gender)) {
                return false;
            } else if (TextUtils.isEmpty(result.age) || (int) Double.parseDouble(result.age) <= 0) {
                return false;
            } else {
                return !TextUtils.isEmpty(result.stepTarget) && (int) Double.parseDouble(result.stepTarget) >= 5000;
            }
        }
    }

    /**
     * Requests the next topic. When a topic is already under way and data has not been flushed
     * yet, the current step count is written, counting is paused and sleep upload is locked before
     * sending; every callback path then resumes counting and unlocks. A successful topic replaces
     * the session state and starts showing its first talk. A failure adds an error talk and the
     * retry-topic button, unless a follow-up topic is pending.
     */
    final void loadTopic() {
        WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
            @Override
            public final void onRequestSucceeded(WebOperation op, WebOperation.WebOperationRequestResult result) {
                if (result != null && result.getData() != null) {
                    fromFirstVisit = false;
                    requestInProgress = false;
                    removeLoading();
                    TopicDetail topic = (TopicDetail) result.getData();
                    if (DEBUG_TEST_TOPIC) {
                        showTopicIdToast(topic);
                    }
                    if (topic.isSuccess()) {
                        userTopicPending = false;
                        // On the first successful load after a flush, sleep files are backed up,
                        // uploaded step files are cleared and counting resumes; sleepDataFetched
                        // then keeps later loads in this session from flushing again.
                        if (sleepTrackingStarted) {
                            SleepManager.getInstance();
                            SleepManager.backupSleepFiles();
                            SleepManager.getInstance().unlockUpload();
                            StepCounterManager.getInstance();
                            StepCounterManager.clearUploadedFiles();
                            StepCounterManager.getInstance().resumeCounting();
                            sleepTrackingStarted = false;
                            sleepDataFetched = true;
                        }
                        // Must run before sleepStartMs and sleepEndMs are cleared below, because
                        // it reads them.
                        saveSleepRecords();
                        sessionStarted = true;
                        topicEnded = false;
                        if (answeredTopics == null || answeredTopics.size() <= 0) {
                            answeredTopics = new ArrayList<String>();
                        } else {
                            answeredTopics.clear();
                        }
                        sleepStartMs = null;
                        sleepEndMs = null;
                        topicId = topic.getTopicId();
                        // Assumes the topic carries at least one talk; get(0) throws on an empty
                        // list.
                        firstTalk = topic.getTalks().get(0);
                        // A type 4 topic sets how the session continues. Without a follow-up, the
                        // topic is marked ended, so dispatchTalkOptions fetches nothing after its
                        // last talk. With a follow-up, userTopicPending keeps the next load quiet.
                        if (topic.getType() == 4 && !topic.hasFollowUp()) {
                            topicEnded = true;
                        } else if (topic.getType() == 4 && topic.hasFollowUp()) {
                            userTopicPending = true;
                        }
                        showTalk(firstTalk, false);
                    } else {
                        // The server returned no topic: the same cleanup runs as for a failed
                        // request.
                        bottomButtonEnabled = true;
                        if (sleepTrackingStarted) {
                            StepCounterManager.getInstance().resumeCounting();
                            SleepManager.getInstance().unlockUpload();
                            sleepTrackingStarted = false;
                        }
                        if (userTopicPending) {
                            userTopicPending = true;
                        } else {
                            if (topic == null || topic.getErrorMessage() == null || topic.getErrorMessage().length() <= 0) {
                                TalkContentDetail content = new TalkContentDetail(
                                        AssistantHomeFragment.this.getResources().getString(R.string.health_archives_or_topic_load_fail));
                                TalkDetail talk = new TalkDetail("r", content);
                                AssistantHomeFragment.this.talks.add(talk);
                                AssistantHomeFragment.this.refreshAdapter();
                            } else {
                                TalkContentDetail content = new TalkContentDetail(
                                        AssistantHomeFragment.this.getResources().getString(R.string.health_archives_or_topic_load_fail));
                                TalkDetail talk = new TalkDetail("r", content);
                                AssistantHomeFragment.this.talks.add(talk);
                                AssistantHomeFragment.this.refreshAdapter();
                            }
                            AssistantHomeFragment.this.showBottomButtonState(STATE_LOAD_AGAIN_TOPIC);
                        }
                    }
                } else {
                    if (sleepTrackingStarted) {
                        StepCounterManager.getInstance().resumeCounting();
                        SleepManager.getInstance().unlockUpload();
                        sleepTrackingStarted = false;
                    }
                    this.onRequestFailed(op, null);
                }
            }

            @Override
            public final void onRequestFailed(WebOperation op, Exception exception) {
                bottomButtonEnabled = true;
                if (sleepTrackingStarted) {
                    StepCounterManager.getInstance().resumeCounting();
                    SleepManager.getInstance().unlockUpload();
                    sleepTrackingStarted = false;
                }
                requestInProgress = false;
                removeLoading();
                if (userTopicPending) {
                    userTopicPending = true;
                } else {
                    if (exception instanceof WebOperation.WebOperationHttpException) {
                        WebOperation.WebOperationHttpException httpException =
                                (WebOperation.WebOperationHttpException) exception;
                        if (httpException.getStatusCode() == 504) {
                            TalkContentDetail content = new TalkContentDetail(
                                    AssistantHomeFragment.this.getResources().getString(R.string.net_error));
                            TalkDetail talk = new TalkDetail("r", content);
                            AssistantHomeFragment.this.talks.add(talk);
                            AssistantHomeFragment.this.refreshAdapter();
                        } else {
                            TalkContentDetail content = new TalkContentDetail(
                                    AssistantHomeFragment.this.getResources().getString(R.string.health_archives_or_topic_load_fail));
                            TalkDetail talk = new TalkDetail("r", content);
                            AssistantHomeFragment.this.talks.add(talk);
                            AssistantHomeFragment.this.refreshAdapter();
                        }
                    }
                    AssistantHomeFragment.this.showBottomButtonState(STATE_LOAD_AGAIN_TOPIC);
                }
            }
        };

        // Request arguments: the topic id (the debug id when testing), the answered list, the
        // sleep window, today's date, whether data was already flushed, and the background-support
        // preference and PedoUtil support as 1 or 0. The operation is built before the network
        // check but sent only when online.
        GetTopicOperation topicOperation = new GetTopicOperation(
                DEBUG_TEST_TOPIC ? testTopicId : topicId,
                answeredTopics,
                sleepStartMs,
                sleepEndMs,
                DateUtils.formatDate(System.currentTimeMillis()),
                sleepDataFetched,
                PreferenceUtils.getFrom(GarsavioApp.getInstance(),
                        "PEDO_METER_PREF_NAME",
                        "KEY_BACKGROUND_SUPPORT",
                        true).booleanValue() ? 1 : 0,
                PedoUtil.isSupported() ? 1 : 0,
                callback
        );

        // A topic request ends both the login tip and any pending archives step, so onResume does
        // not restore their buttons.
        this.loginTipShown = false;
        archivesLoginPending = false;

        if (!NetworkControl.isNetworkAvailable(getActivity())) {
            // While offline no request is made: the buttons are hidden, an offline tip is added
            // and the retry-topic button is shown.
            hideUserOptions();
            showRandomTip();
            showBottomButtonState(STATE_LOAD_AGAIN_TOPIC);
        } else {
            bottomButtonEnabled = false;
            if (!requestInProgress) {
                // Old option buttons are removed before the request, so stale choices cannot be
                // tapped while it runs.
                hideUserOptions();
                if (!userTopicPending) {
                    showLoading();
                }
                // Flush step and sleep data so the server sees the latest records.
                if (topicId != null && !sleepDataFetched) {
                    sleepTrackingStarted = true;
                    StepCounterManager.getInstance().addStep(GarsavioApp.getInstance(), true);
                    StepCounterManager.getInstance().pauseCounting();
                    SleepManager.getInstance().flushRecord();
                    SleepManager.getInstance().lockUpload();
                }
                webScheduler.execute(topicOperation, new G7HttpRequestCallback[0]);
                requestInProgress = true;
            }
        }
    }

    private void retryTopic() {
        this.loadTopic();
    }

    private void saveSleepRecords() {
        if (this.sleepStartMs != null && this.sleepEndMs != null && this.sleepEndMs > this.sleepStartMs) {
            List<SleepListData.SleepData> records = SleepManager.getInstance().getSleepRecords();
            if (records.size() > 0 && DateUtils.isToday(records.get(0).time)) {
                records.remove(records.get(0));
            }
            PedometerFileManager.getInstance().saveSleepList(records);
        }
    }

    /**
     * Works in two modes. For a user reply, the chosen talk's current item is added at once as a
     * copy. For the assistant, while items remain, a loading row is shown and MSG_ADD_TALK follows
     * after 1000 to 2000 ms; that step adds the item and calls back here. When no items remain, or
     * after a user reply, MSG_SHOW_OPTIONS follows after 300 to 600 ms.
     */
    private void showTalk(TalkDetail talk, boolean isFromUser) {
        Message msg;
        if (isFromUser) {
            TalkDetail copy = copyTalk(talk);
            copy.setContentDetail(talk.getContents().get(talk.getContentIndex()));
            this.talks.add(copy);
            this.refreshAdapter();
        } else if (talk.getContentIndex() < talk.getContents().size()) {
            this.showLoading();
            msg = Message.obtain();
            msg.obj = talk;
            msg.what = MSG_ADD_TALK;
            // Math.random() lies in [0, 1), so the delay is at least 1000 ms and below 2000 ms; a
            // draw of 0.25 gives 1250 ms.
            this.uiHandler.sendMessageDelayed(msg, (long) (1000.0 * Math.random() + 1000.0));
            return;
        }
        msg = Message.obtain();
        msg.obj = talk;
        msg.what = MSG_SHOW_OPTIONS;
        this.uiHandler.sendMessageDelayed(msg, (long) (300.0 * Math.random() + 300.0));
    }

    /**
     * Reads only the first follow-up talk to choose a mode. Speaker "r" continues the assistant's
     * turn with that talk. Speaker "u" turns every follow-up into a button labelled with its first
     * content text. With no follow-ups this thread ends, and the next topic is fetched unless the
     * topic is marked ended.
     */
    private void dispatchTalkOptions(TalkDetail talk) {
        if (talk.getNextTalks() != null && talk.getNextTalks().size() > 0) {
            if (talk.getNextTalks().size() > 0) {
                if ("r".equals(talk.getNextTalks().get(0).getSpeaker())) {
                    showTalk(talk.getNextTalks().get(0), false);
                } else if ("u".equals(talk.getNextTalks().get(0).getSpeaker())) {
                    if (mUserSelectLayout.getChildCount() > 0) {
                        mUserSelectLayout.removeAllViews();
                    }
                    for (int i = 0; i < talk.getNextTalks().size(); ++i) {
                        TextView option = new TextView(getActivity());
                        option.setText(talk.getNextTalks().get(i).getContents().get(0).getContent());
                        option.setBackgroundResource(R.drawable.assistant_user_selected_button_bg);
                        option.setTextColor(getResources().getColor(R.color.text_white));
                        option.setTextSize(15.0f);
                        option.setGravity(Gravity.CENTER);
                        // Labels are limited to eight ems on one line and cut with an ellipsis at
                        // the end.
                        option.setMaxEms(8);
                        option.setSingleLine();
                        option.setEllipsize(TextUtils.TruncateAt.END);
                        option.setPadding(
                                (int) getResources().getDimension(R.dimen.margin12),
                                (int) getResources().getDimension(R.dimen.margin12),
                                (int) getResources().getDimension(R.dimen.margin12),
                                (int) getResources().getDimension(R.dimen.margin12)
                        );
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 40, 30);
                        option.setLayoutParams(params);
                        // Each button captures the parent talk and its own index. A tap becomes
                        // MSG_HANDLE_OPTION with arg1 set to that index, so tapping the second of
                        // three buttons sends 1.
                        final TalkDetail talkFinal = talk;
                        final int index = i;
                        option.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                Message msg = Message.obtain();
                                msg.obj = talkFinal;
                                msg.arg1 = index;
                                msg.what = MSG_HANDLE_OPTION;
                                uiHandler.sendMessage(msg);
                            }
                        });
                        mUserSelectLayout.addView(option);
                    }
                    mUserSelectLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (!this.topicEnded && !DEBUG_TEST_TOPIC) {
            this.loadTopic();
        }
    }

    /**
     * Builds a new TalkDetail from the original's id, speaker, follow-ups, contents and content
     * index; callers set the content detail separately.
     */
    private static TalkDetail copyTalk(TalkDetail original) {
        TalkDetail copy = new TalkDetail();
        copy.setId(original.getId());
        copy.setSpeaker(original.getSpeaker());
        copy.setNextTalks(original.getNextTalks());
        copy.setContents(original.getContents());
        copy.setContentIndex(original.getContentIndex());
        return copy;
    }

    /**
     * Acts on the action of the chosen follow-up's first content item. modify_sleep_data goes to
     * openSleepSettings and returns without hiding the buttons or advancing; the sleep-finished
     * broadcast later clears the buttons and loads a topic. Every other choice runs its action,
     * hides the buttons and shows the chosen talk as the user's reply.
     */
    private void handleUserSelection(TalkDetail talk, int index) {
        String action = talk.getNextTalks().get(index).getContents().get(0).getAction();
        if ("modify_sleep_data".equals(
                talk.getNextTalks().get(index).getContents().get(0).getAction())) {
            if (DEBUG_LOG) {
                StringBuilder sb = new StringBuilder();
                sb.append("userselect : text:").append(talk.getContents().get(index).getContent())
                        .append(" sleeptime--->").append(talk.getContents().get(index).getSleepTime())
                        .append(" , awaketime--->").append(talk.getContents().get(index).getAwakeTime());
            }
            // The times come from the static overrides when set, and otherwise from this talk's
            // own content at the chosen index.
            String start = sleepStartTime == null ? talk.getContents().get(index).getSleepTime() : sleepStartTime;
            String end = sleepEndTime == null ? talk.getContents().get(index).getAwakeTime() : sleepEndTime;
            this.openSleepSettings(start, end);
        } else {
            if ("confirm_sleep_data".equals(
                    talk.getNextTalks().get(index).getContents().get(0).getAction())) {
                AssistantHomeFragment.sleepConfirmed = true;
            } else if ("jump_to_set_self_starting".equals(
                    talk.getNextTalks().get(index).getContents().get(0).getAction())) {
                // The intent is parsed from the talk's content. Its selector is cleared and the
                // URI permission grant flags are removed, and it is started only when every
                // matching activity is exported.
                try {
                    Intent intent = Intent.parseUri(
                            talk.getNextTalks().get(index).getContents().get(0).getIntentUri(), 0);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags()
                            & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    // An intent that matches no activity passes this check; startActivity then
                    // throws ActivityNotFoundException, which is caught below.
                    if (resolvesToExportedActivities(this.getActivity(), intent)) {
                        this.getActivity().startActivity(intent);
                    }
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                } catch (ActivityNotFoundException e2) {
                    e2.printStackTrace();
                    if (DEBUG_LOG) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("intent--->").append(
                                talk.getNextTalks().get(index).getContents().get(0).getIntentUri());
                    }
                }
            } else if ("jump_to_url".equals(
                    talk.getNextTalks().get(index).getContents().get(0).getAction())) {
                NV.open(this, CommonWebViewActivity.class, "url", talk.getNextTalks().get(index).getContents().get(0).getUrl());
            } else if ("share_screenshot".equals(action)) {
                UMengUtils.recordEvent("AssistantShareImageClick");
                this.listAdapter.shareScreenshot();
            }
            this.hideUserOptions();
            // The tapped index points into this follow-up list, so the chosen talk is added at
            // once as the user's reply and its own follow-ups are offered next.
            if (talk.getNextTalks() != null && talk.getNextTalks().size() > 0) {
                this.showTalk(talk.getNextTalks().get(index), true);
            } else {
                this.loadTopic();
            }
        }
    }

    /**
     * Returns true when every resolved activity has ActivityInfo and is exported; a single
     * unexported match rejects the intent. An empty match list returns true.
     */
    private static boolean resolvesToExportedActivities(Context context, Intent intent) {
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo match : matches) {
            if (match.activityInfo == null || !match.activityInfo.exported) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the chosen follow-up as the user's reply, or loads a topic when the talk has no
     * follow-ups. This is the same ending as handleUserSelection, without the action handling.
     */
    private void onTalkOptionClicked(TalkDetail talk, int index) {
        if (talk.getNextTalks() != null && talk.getNextTalks().size() > 0) {
            this.showTalk(talk.getNextTalks().get(index), true);
        } else {
            this.loadTopic();
        }
    }

    /**
     * Records an analytics event when a share has succeeded.
     */
    @BroadcastResponder(action = "share_succeed")
    protected void shareSuccessed(Context context, Intent intent) {
        UMengUtils.recordEvent("AssistantShareImageSuccess");
    }

    /**
     * Builds, for every follow-up of the talk, the same option button as the "u" branch of
     * dispatchTalkOptions, then shows the row.
     */
    private void showUserOptions(TalkDetail talk) {
        if (mUserSelectLayout.getChildCount() > 0) {
            mUserSelectLayout.removeAllViews();
        }
        for (int i = 0; i < talk.getNextTalks().size(); ++i) {
            TextView option = new TextView(getActivity());
            option.setText(
                    talk.getNextTalks().get(i).getContents().get(0).getContent()
            );
            option.setBackgroundResource(R.drawable.assistant_user_selected_button_bg);
            option.setTextColor(getResources().getColor(R.color.text_white));
            option.setTextSize(15.0f);
            option.setGravity(Gravity.CENTER);
            option.setMaxEms(8);
            option.setSingleLine();
            option.setEllipsize(TextUtils.TruncateAt.END);
            option.setPadding(
                    (int) getResources().getDimension(R.dimen.margin12),
                    (int) getResources().getDimension(R.dimen.margin12),
                    (int) getResources().getDimension(R.dimen.margin12),
                    (int) getResources().getDimension(R.dimen.margin12)
            );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 40, 30);
            option.setLayoutParams(params);
            final TalkDetail talkFinal = talk;
            final int index = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Message msg = Message.obtain();
                    msg.obj = talkFinal;
                    msg.arg1 = index;
                    msg.what = MSG_HANDLE_OPTION;
                    uiHandler.sendMessage(msg);
                }
            });
            mUserSelectLayout.addView(option);
        }
        mUserSelectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once the activity is gone or finishing, or the fragment is detached. Option
     * buttons are hidden in every case. The chosen state then sets the button's content and click
     * action, and the button is made visible at the end. The login and archives states use the
     * image layout; the two retry states use the text-only layout and hide the button before
     * retrying.
     */
    void showBottomButtonState(int state) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !this.isDetached()) {
            mUserSelectLayout.setVisibility(View.GONE);
            switch (state) {
                case STATE_LOGIN:
                    mBottomButtonLoadAgainLayout.setVisibility(View.GONE);
                    mBottomButtonLayout.setVisibility(View.VISIBLE);
                    mBottomButtonLayout.setBackgroundResource(R.drawable.view_assistant_home_bottom_button_bg);
                    mBottomButtonLayout.findViewById(R.id.bottom_button_img).setVisibility(View.VISIBLE);
                    ((ImageView) mBottomButtonLayout.findViewById(R.id.bottom_button_img)).setImageResource(
                            R.drawable.assistant_home_bottom_button_login_img
                    );
                    mBottomButtonLayout.findViewById(R.id.bottom_button_icon).setVisibility(View.VISIBLE);
                    ((TextView) mBottomButtonLayout.findViewById(R.id.bottom_button_content)).setText(
                            getResources().getString(R.string.assistant_home_bottom_button_login)
                    );
                    mBottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            UMengUtils.recordEvent("AssistantLoginClick");
                            WechatAccountUtils.bindWechat(getActivity());
                        }
                    });
                    break;
                case STATE_ARCHIVES:
                    mBottomButtonLoadAgainLayout.setVisibility(View.GONE);
                    mBottomButtonLayout.setVisibility(View.VISIBLE);
                    mBottomButtonLayout.setBackgroundResource(R.drawable.view_assistant_home_bottom_button_bg);
                    mBottomButtonLayout.findViewById(R.id.bottom_button_img).setVisibility(View.VISIBLE);
                    ((ImageView) mBottomButtonLayout.findViewById(R.id.bottom_button_img)).setImageResource(
                            R.drawable.assistant_home_bottom_button_archives_img
                    );
                    mBottomButtonLayout.findViewById(R.id.bottom_button_icon).setVisibility(View.VISIBLE);
                    ((TextView) mBottomButtonLayout.findViewById(R.id.bottom_button_content)).setText(
                            getResources().getString(R.string.assistant_home_bottom_button_archives)
                    );
                    mBottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            UMengUtils.recordEvent("AssistantCreateArchivesClick");
                            // Set before the archives flow starts, so the next onResume shows this
                            // button again and skips loading until a topic load or login change
                            // clears the flag.
                            AssistantHomeFragment.archivesLoginPending = true;
                            ArchivesManager.getInstance().fetchArchives(
                                    AssistantHomeFragment.this.getActivity(),
                                    OtherConsts.LoginPosition.ASSISTANT
                            );
                        }
                    });
                    break;
                case STATE_ARCHIVES_UPDATE:
                    mBottomButtonLoadAgainLayout.setVisibility(View.GONE);
                    mBottomButtonLayout.setVisibility(View.VISIBLE);
                    mBottomButtonLayout.setBackgroundResource(R.drawable.view_assistant_home_bottom_button_bg);
                    mBottomButtonLayout.findViewById(R.id.bottom_button_img).setVisibility(View.VISIBLE);
                    ((ImageView) mBottomButtonLayout.findViewById(R.id.bottom_button_img)).setImageResource(
                            R.drawable.assistant_home_bottom_button_archives_img
                    );
                    mBottomButtonLayout.findViewById(R.id.bottom_button_icon).setVisibility(View.VISIBLE);
                    ((TextView) mBottomButtonLayout.findViewById(R.id.bottom_button_content)).setText(
                            getResources().getString(R.string.assistant_home_bottom_button_archives_update)
                    );
                    mBottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            AssistantHomeFragment.archivesLoginPending = true;
                            ArchivesManager.getInstance().fetchArchives(
                                    AssistantHomeFragment.this.getActivity(),
                                    OtherConsts.LoginPosition.ASSISTANT
                            );
                        }
                    });
                    break;
                case STATE_LOAD_AGAIN_ARCHIVES:
                    mBottomButtonLoadAgainLayout.setVisibility(View.VISIBLE);
                    mBottomButtonLayout.setVisibility(View.GONE);
                    mBottomButtonLoadAgain.setText(
                            getResources().getString(R.string.assistant_home_bottom_button_get_archives_again)
                    );
                    mBottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            mBottomButton.setVisibility(View.GONE);
                            loadArchives();
                        }
                    });
                    break;
                case STATE_LOAD_AGAIN_TOPIC:
                    mBottomButtonLoadAgainLayout.setVisibility(View.VISIBLE);
                    mBottomButtonLayout.setVisibility(View.GONE);
                    mBottomButtonLoadAgain.setText(
                            getResources().getString(R.string.assistant_home_bottom_button_get_topic_again)
                    );
                    mBottomButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            mBottomButton.setVisibility(View.GONE);
                            loadTopic();
                        }
                    });
            }
            mBottomButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a placeholder row whose content is built with "loading", the type removeLoading
     * searches for; each showLoading is meant to be paired with one removeLoading.
     */
    private void showLoading() {
        TalkContentDetail content = new TalkContentDetail(
                "loading", (byte) 0);
        TalkDetail loadingTalk = new TalkDetail("r", content);
        this.talks.add(loadingTalk);
        this.refreshAdapter();
    }

    /**
     * Scans from the end and removes only the most recent loading row; the adapter is refreshed
     * even when none is found.
     */
    private void removeLoading() {
        if (this.talks != null && this.talks.size() > 0) {
            for (int i = this.talks.size() - 1; i >= 0; --i) {
                TalkDetail talk = this.talks.get(i);
                if ("loading".equals(talk.getContentDetail().getType())) {
                    this.talks.remove(i);
                    break;
                }
            }
            this.refreshAdapter();
        }
    }

    /**
     * Used while offline: adds a random offline tip and allows loadContentState to show the bottom
     * button again.
     */
    private void showRandomTip() {
        this.bottomButtonEnabled = true;
        TalkContentDetail content = new TalkContentDetail(this.pickRandomTip());
        TalkDetail randomTalk = new TalkDetail("r", content);
        this.talks.add(randomTalk);
        this.refreshAdapter();
    }

    // Picks a tip that differs from the one shown last time.
    private String pickRandomTip() {
        // Draws again until the index differs from the last one. With four tips and a last index
        // of 2, draws of 2 then 0 return tip 0. Since lastRandomIndex starts at 0, the first tip
        // shown is never index 0.
        if (this.random == null) {
            this.random = new Random();
        }
        int index;
        for (index = this.random.nextInt(LocalDocuments.offlineTips.length);
             index == this.lastRandomIndex;
             index = this.random.nextInt(LocalDocuments.offlineTips.length)) {
        }
        this.lastRandomIndex = index;
        return LocalDocuments.offlineTips[this.lastRandomIndex];
    }

    /**
     * Missing times show an error toast and set sleepConfirmed. Otherwise SleepTimeSettingActivity
     * goes to NV.open only while sleepConfirmed is false, and the flag is set first, so a repeated
     * choice does not reach it again; both times pass through DateUtils.parseTime.
     */
    public final void openSleepSettings(String sleepStart, String sleepEnd) {
        if (sleepStart == null || sleepEnd == null) {
            ToastHelper.getInstance().show(
                    this.getActivity().getResources().getString(R.string.sleep_time_error)
            );
            AssistantHomeFragment.sleepConfirmed = true;
        } else if (!AssistantHomeFragment.sleepConfirmed) {
            AssistantHomeFragment.sleepConfirmed = true;
            NV.open(
                    this.getActivity(),
                    SleepTimeSettingActivity.class,
                    "EXTRA_START_TIME",
                    DateUtils.parseTime(sleepStart),
                    "EXTRA_END_TIME",
                    DateUtils.parseTime(sleepEnd)
            );
        }
    }

    /**
     * Toggles voice playback. The previous talk's playing mark is cleared first. A request for the
     * same talk stops playback; another talk is marked as playing, and its clip is loaded and
     * started. Any setup error stops playback and clears the mark.
     */
    private void playVoice(String path, TalkDetail talk) {
        if (this.playingTalk != null) {
            this.clearTalkPlaying(this.playingTalk);
        }
        // Tapping the talk that is playing stops it.
        if (talk == this.playingTalk) {
            this.stopPlayback();
            this.playingTalk = null;
        } else {
            this.playingTalk = talk;
            this.playingTalk.getContentDetail().setAudioPlaying(true);
            this.listAdapter.notifyDataSetChanged();
            MediaPlayer player = this.preparePlayer();
            try {
                // prepare() is synchronous, so the clip is fully loaded before start is called.
                player.setDataSource(path);
                player.prepare();
                player.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                this.stopPlayback();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                this.stopPlayback();
            } catch (IOException e) {
                e.printStackTrace();
                this.stopPlayback();
            }
        }
    }

    /**
     * Releases the player so the next clip gets a new one, then clears the playing mark. If reset
     * or release throws, the exception is printed and the player reference is kept.
     */
    final void stopPlayback() {
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.playingTalk != null) {
            this.clearTalkPlaying(this.playingTalk);
            this.playingTalk = null;
        }
    }

    /**
     * Resets and reuses the existing player, or creates one and attaches the completion and error
     * listeners once.
     */
    private MediaPlayer preparePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
        } else {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(
                    new AssistantHomeFragment$17(this));
            this.mediaPlayer.setOnErrorListener(
                    new AssistantHomeFragment$18(this));
        }
        return this.mediaPlayer;
    }

    /**
     * Marks the talk as playing and redraws the list through the adapter.
     */
    private void setTalkPlaying(TalkDetail talk) {
        talk.getContentDetail().setAudioPlaying(true);
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the talk's playing mark and redraws the list, so its play indicator resets.
     */
    private void clearTalkPlaying(TalkDetail talk) {
        talk.getContentDetail().setAudioPlaying(false);
        this.listAdapter.notifyDataSetChanged();
    }
}
