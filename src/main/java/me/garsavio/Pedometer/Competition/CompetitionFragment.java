/*
 * Shows the pedometer friend competition screen as a pile of cards in a PileupListView. When a
 * friend card is expanded, a detail card is overlaid on it. When there is nothing to list, a
 * full-height state card (a login prompt or an invite) covers the list. On resume, a logged-in
 * user's friends are fetched from the server, and the request callback replaces the adapter's
 * cards and moves the fragment between the IDLE, EMPTY and ACTIVE states through switchState.
 * Step-count and login broadcasts, routed through the processor, either update the user's own card
 * or force a reload. The public pendingCardId and pendingAction fields are read in onResume to
 * scroll to a chosen card.
 */
package me.garsavio.Pedometer.Competition;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Account.WechatAccountUtils;
import me.garsavio.Pedometer.Base.PFragment;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Competition.Cards.DetailCard;
import me.garsavio.Pedometer.Competition.Cards.InactiveCard;
import me.garsavio.Pedometer.Competition.Cards.InviteCard;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardSet;
import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.Pedometer.Competition.WebResults.CardsResult;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.PileupListView;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.base.utils.FileUtility;
import me.garsavio.base.widget.WebImageView;
import me.garsavio.g7anno.annotation.BroadcastResponder;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

/**
 * Pedometer 竞赛页面
 */

@ContentView(id = R.layout.fragment_pedometer_competition)
public class CompetitionFragment extends PFragment {
    /**
     * Overlay for the expanded friend card; updateSelectedCard adds it to mRelativeLayout and
     * removes it again.
     */
    DetailCard detailCard;
    /**
     * The user's own entry plus the friend cards. updateSelectedCard indexes its cards by the
     * list's selected position.
     */
    CardSet cardSet;

    /**
     * Captured when the list expands, so that the collapse branch can disable the button on that
     * same card.
     */
    View selectedView;
    int selectedPosition;

    CardAdapter adapter;
    private WebOperation friendsOperation;

    @ViewBinding(id=R.id.competition_plv_list)
    PileupListView mListCard;

    @ViewBinding(id=R.id.competition_ad_view)
    WebImageView mAdView;

    @ViewBinding(id=R.id.pedometer_competition_relativelayout)
    RelativeLayout mRelativeLayout;
    
    /**
     * Starts as INACTIVE, so the first refreshCards after login takes the path that uploads steps
     * and shows the loading dialog.
     */
    private State state = State.INACTIVE;
    public static final String TAG = "CompetitionFragment";
    private View stateView;
    private static final String LOADING_DIALOG_TAG = "loading_dialog";

    private enum State {
        IDLE,      // 正常显示好友卡片
        INACTIVE,  // 登录前的显示
        EMPTY,     // 列表没有对手的显示
        ACTIVE     // 加载中
    }

    /**
     * Layout given to every state view: full width, with a height of the display height minus one
     * card dimension.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private Context mAppContext;


    @Override
    protected void initView(View container) {
        super.initView(container);

        // Example: a 1920-pixel display with a 300-pixel card dimension gives state views a height
        // of 1620 pixels.
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int card = getResources().getDimensionPixelSize(R.dimen.pedometer_competition_card);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - card);

        adapter = new CardAdapter(this.getActivity());
        adapter.setInviteClickListener(createInviteClickListener());
        adapter.setDefaultClickListener(createDefaultClickListener());
        // The card set must exist before DetailCard, which is built around its self entry, and
        // before the wake-up listener, which is taken from detailCard.
        cardSet = createCardSet();
        adapter.setCardSet(cardSet);
        detailCard = new DetailCard(this.getActivity(), cardSet.getSelf());
        adapter.setWakeUpClickListener(detailCard.inviteClickListener);

        // 详细卡片的参数
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailCard.getView().setLayoutParams(lp);
        // Tapping the detail card only collapses the list; when the list is already collapsed the
        // tap does nothing.
        detailCard.setCardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCardListExpanded()) {
                    collapseCardList();
                }
            }
        });

        mListCard.setAdapter(adapter);
        // The pile-up listener reports each expand and collapse, and updateSelectedCard turns
        // these into the detail overlay.
        mListCard.setOnPileupListener(this::updateSelectedCard);
        mAppContext = container.getContext().getApplicationContext();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each visit starts from the collapsed pile.
        if (mListCard.isExpanded()) {
            mListCard.collapse();
        }

        // A non-forced refresh shows the loading dialog only while still INACTIVE; otherwise it
        // reruns the request through switchState(ACTIVE).
        refreshCards(false);

        // A pending card id is consumed once. For the afternoon action it scrolls to an already
        // loaded card whose union id matches. Any other action hands the id to pendingSelectId and
        // forces a reload, and the success callback does the scroll.
        if (!TextUtils.isEmpty(this.pendingCardId)) {
            if ("me.garsavio.Pedometer.ACTION_PEDOMETER_COMPETITION_AFTERNOON".equals(this.pendingAction)) {
                // If no card matches, nothing scrolls and the state is left as it was.
                for (int i = 0; i < this.cardSet.getCards().size(); i++) {
                    Card card = this.cardSet.getCards().get(i);
                    Friend friend = card.getFriend();
                    if (friend.getUnionId().equals(pendingCardId)) {
                        this.switchState(State.IDLE);
                        scrollToCard(i);
                        break;
                    }
                }
            } else {
                this.pendingSelectId = pendingCardId;
                this.refreshCards(true);
            }
            // Cleared in both branches, so a later resume does not repeat the jump.
            this.pendingCardId = null;
            this.pendingAction = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the IDLE state, where cards are on screen, writes the card set's text form to the
        // card_set file.
        if (this.state == State.IDLE) {
            if (this.mListCard.isExpanded()) {
                this.mListCard.collapse();
            }
            FileUtility.writeToFile(FileUtility.getFile("card_set"), this.cardSet.toString());
        }
    }

    private void scrollToCard(final int position) {
        // setPosition takes the index one before the target. After 100 ms, setSelection gets the
        // target relative to the first visible row; for example, position 5 with first visible row
        // 3 passes 2.
        mListCard.setPosition(position - 1);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListCard.setSelection(position - mListCard.getFirstVisiblePosition());
            }
        }, 100);
    }
    
    @BroadcastResponder(action = "me.garsavio.Pedometer.STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent){

        // Skipped while the adapter reports an update in progress. Otherwise only the self entry's
        // steps are replaced with today's count.
        if (!CardAdapter.isUpdating()){
            cardSet.getSelf().setSteps(StepCounterManager.getInstance().getTodaySteps());
            adapter.notifyDataSetChanged();
        }

    }

    private static boolean isBeforeCompetitionEnd() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int m = Calendar.getInstance().get(Calendar.MINUTE);

        // True up to 21:14 inclusive: 20:59 and 21:14 give true, while 21:15 and 22:00 give false.
        return h < 21 || h == 21 && m < 15;
    }

    /**
     * From IDLE this starts a fetch by going ACTIVE; any other state is re-applied, which rebuilds
     * its state card.
     */
    private void refreshState(){
        if (this.state == State.IDLE) {
            this.switchState(State.ACTIVE);
        } else {
            this.switchState(this.state);
        }
    }

    /**
     * A logged-out user gets the login card. When logged in, a new friends operation is built on
     * each call. A forced reload or first load uploads pending steps and shows the loading dialog
     * before running it; otherwise switchState(ACTIVE) runs it.
     */
    private void refreshCards(boolean forceReload) {
        if (User.getInstance().isLoggedIn()){
            requestFriendCards();

            if (forceReload || state == State.INACTIVE) {
                // 对于未加载的初始数据,需要展示loading
                StepCounterManager.getInstance().uploadPendingSteps();
                this.showLoading();
                WebOperationScheduler scheduler = new WebOperationScheduler(this.getActivity());
                scheduler.execute(getFriendCardOperation());
                // Assigned directly rather than through switchState, because switchState(ACTIVE)
                // would execute the request a second time.
                this.state = State.ACTIVE;
            } else {
                this.switchState(State.ACTIVE);
            }
            this.adapter.reload();
        } else {
            this.switchState(State.INACTIVE);
        }
    }

    private void refresh() {
        refreshCards(true);
    }

    private boolean isCardListExpanded() {
        return mListCard.isExpanded();
    }

    private void collapseCardList(){
        mListCard.collapse();
    }

    /**
     * 构造获取好友卡片列表的请求
     */
    private void requestFriendCards() {
        String unionId = User.getInstance().getUnionId();
        // Only builds the operation and stores it in friendsOperation; callers run it through a
        // WebOperationScheduler.
        friendsOperation = new SimpleOperation("/api/pedometer/friends/?union_id=" + unionId, CardsResult.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                // A null result changes nothing, but the loading dialog is still closed below.
                if (result != null){
                    CardsResult cardsResult = (CardsResult) result.getData();
                    // A non-empty list becomes the adapter's cards and moves the fragment to IDLE;
                    // a null or empty list shows the invite card as EMPTY.
                    if (cardsResult != null && cardsResult.getCards() != null && cardsResult.getCards().size() != 0) {
                        CompetitionFragment.this.adapter.setCards(cardsResult.getCards());
                        cardSet = CardSet.create();
                        mListCard.setAdapter(adapter);
                        CompetitionFragment.this.switchState(State.IDLE);
                        // pendingSelectId from onResume is matched by union id here, once the
                        // cards are in place.
                        if (!TextUtils.isEmpty(CompetitionFragment.this.pendingSelectId)) {

                            for (int i = 0; i < CompetitionFragment.this.cardSet.getCards().size(); i++) {
                                Card card = CompetitionFragment.this.cardSet.getCards().get(i);
                                Friend friend = card.getFriend();
                                if (friend.getUnionId().equals(CompetitionFragment.this.pendingSelectId)) {
                                    CompetitionFragment.this.scrollToCard(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        CompetitionFragment.this.switchState(State.EMPTY);
                    }
                    // Cleared on both the non-empty and the empty paths, but kept when the result
                    // is null.
                    CompetitionFragment.this.pendingSelectId = null;
                }
                dismissLoading();
            }

            @Override
            public void onRequestFailed(WebOperation operation, Exception exception) {
                dismissLoading();
                showToast(exception.toString());

                cardSet = CardSet.create();
                if (CompetitionFragment.this.cardSet.getCards().size() == 0) {
                    CompetitionFragment.this.switchState(State.EMPTY);
                } else {
                    CompetitionFragment.this.switchState(State.IDLE);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Builds the operation lazily. refreshCards builds it first, so the null branch only applies
     * when no request has been built yet.
     */
    private WebOperation getFriendCardOperation(){
        if (friendsOperation == null) {
            requestFriendCards();
        }
        return friendsOperation;
    }

    /**
     * Same height formula as initView. A state view already shown keeps its old params until the
     * next showStateView.
     */
    private void updateLayoutParams(){
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int card = getResources().getDimensionPixelSize(R.dimen.pedometer_competition_card);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - card);
    }

    /**
     * Same adapter, card set and detail-card setup as initView, without the layout params and
     * application context.
     */
    private void initCards(){
        adapter = new CardAdapter(this.getActivity());
        adapter.setInviteClickListener(createInviteClickListener());
        adapter.setDefaultClickListener(createDefaultClickListener());
        cardSet = createCardSet();
        adapter.setCardSet(cardSet);
        detailCard = new DetailCard(this.getActivity(), cardSet.getSelf());
        adapter.setWakeUpClickListener(detailCard.inviteClickListener);

        //init LayoutParams
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailCard.getView().setLayoutParams(lp);
        detailCard.setCardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCardListExpanded()) {
                    collapseCardList();
                }
            }
        });

        mListCard.setAdapter(adapter);
        mListCard.setOnPileupListener(this::updateSelectedCard);
    }

    /**
     * When the list expands, this records an analytics event for the selected position. On the
     * first two cards it enables their button; on a friend card within the card set's range it
     * binds the card into detailCard and adds the overlay. When the list collapses, it does the
     * reverse.
     */
    private void updateSelectedCard(boolean isExpanded){
        if (isExpanded){
            this.selectedPosition = this.mListCard.getSelectedPosition();
            this.selectedView = mListCard.getSelectedView();

            switch (selectedPosition){
                case 0:
                    UMengUtils.recordEvent("ShowInviteCard");
                    break;
                case 1:
                    UMengUtils.recordEvent("ShowWechatRankingCard");
                    break;
                default:
                    UMengUtils.recordEvent("ShowFriendsCard");

            }

            if (selectedPosition == 0 || selectedPosition == 1 ) {
                // 第一张卡片是“邀请好友”
                View btn = selectedView.findViewById(R.id.card_textview_button);
                btn.setEnabled(true);
            } else if (selectedPosition < this.cardSet.getCards().size()) {
                Card card = cardSet.getCards().get(selectedPosition);
                detailCard.bindCard(card);
                mRelativeLayout.addView(detailCard.getView());
            }
        } else {
            // selectedView is null until the first expand captures it, so the button is only
            // touched once a view exists.
            if ((this.selectedPosition == 0 || this.selectedPosition == 1) && selectedView != null) {
                View btn = selectedView.findViewById(R.id.card_textview_button);
                btn.setEnabled(false);
            } else {
                // Collapsing the adapter's last row also refreshes the adapter before the overlay
                // is removed.
                if (this.selectedPosition == adapter.getCount() - 1) {
                    adapter.notifyDataSetChanged();
                }

                mRelativeLayout.removeView(detailCard.getView());
            }
        }
    }

    /**
     * Same position-to-event mapping as in updateSelectedCard: 0 is the invite card, 1 the ranking
     * card, and anything else a friend card.
     */
    private static void reportCardShown(int pos){
        switch (pos){
            case 0:
                UMengUtils.recordEvent("ShowInviteCard");
                break;
            case 1:
                UMengUtils.recordEvent("ShowWechatRankingCard");
                break;
            default:
                UMengUtils.recordEvent("ShowFriendsCard");

        }
    }

    /**
     * Assigns the field as well as returning it. The set is seeded with a Friend built from the
     * current user, carrying today's steps.
     */
    private CardSet createCardSet(){
        cardSet = CardSet.create();

        Friend friend = new Friend();
        friend.setNickname(User.getInstance().getNickname());
        friend.setPortrait(User.getInstance().getPortraitUrl());
        friend.setUnionId(User.getInstance().getUnionId());
        friend.setPortrait(User.getInstance().getPortraitUrl());
        friend.setSteps(StepCounterManager.getInstance().getTodaySteps());
        cardSet.addFriend(friend);

        return cardSet;
    }

    @BroadcastResponder(action = "login_succeed")
    public void loginStateChanged(Context context, Intent intent){
        // Clearing first makes the forced reload start from an empty set.
        this.cardSet.clear();
        refreshCards(true);
    }

    /**
     * The invite's share sheet. A shown fragment must be a public static class, so it is not an
     * anonymous one.
     */
    public static class InviteShareDialog extends GarsavioShareDialog {
        @Override
        protected void initViews(View root) {
            // Hides the Weibo and QQ targets and retitles the sheet with the invite string.
            root.findViewById(R.id.dialog_dau_share_weibo).setVisibility(View.GONE);
            root.findViewById(R.id.dialog_dau_share_qq).setVisibility(View.GONE);

            TextView tvTitle = (TextView) root.findViewById(R.id.dialog_dau_title);
            tvTitle.setText(R.string.pedometer_competition_invite);
        }
    }

    private View.OnClickListener createInviteClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                UMengUtils.recordEvent("ClickInviteContest");

                GarsavioShareDialog dialog = new InviteShareDialog();
                dialog.setupFromActivity(getActivity());
                dialog.setShareTexts(UMengUtils.INVITE_EVENTS);
                // The step count fills %d; for example, 8000 steps gives 我今天走了8000步，快来与我一战？！ as
                // the share text.
                String inviteText = String.format("我今天走了%d步，快来与我一战？！", StepCounterManager.getInstance().getTodaySteps());
                String weiboText = "［" + "好友竞赛" + "］" + inviteText;
                String shareFooter = getString(R.string.pedometer_bottom_logo) + getString(R.string.pedometer_bottom_slogan);
                // The share carries the title, the invite text, the default image and the invite
                // URL.
                dialog.setShareContent("好友竞赛", inviteText, getDefaultShareImage(), getInviteUrl(), null);

                showDialog(dialog, TAG);
            }
        };
        return listener;
    }

    private static void initWechatAccount() {
        WechatAccountUtils.jumpToWechatRanking();
    }

    /**
     * Opens the WeChat ranking; the listener is static because it uses no fragment state.
     */
    private static View.OnClickListener createDefaultClickListener(){
        return view -> initWechatAccount();
    }

    private String getDefaultShareImage(){
        return getResources().getString(R.string.share_default_image);
    }

    /**
     * Built from the assistant base URL, today's date as formatted by CalendarUtils, and the fixed
     * platform android.
     */
    private static String getOpenUrl() {
        return String.format("%s/api/pedometer/open/?date=%s&platform=%s",
                NetworkConfig.getInstance().getAssistantUrl(), CalendarUtils.format(Calendar.getInstance()), "android");
    }

    /**
     * Same form as getOpenUrl, adding the current user's union id as src_union_id.
     */
    private static String getInviteUrl() {
        return String.format("%s/api/pedometer/invite/?src_union_id=%s&date=%s&platform=%s",
                NetworkConfig.getInstance().getAssistantUrl(), User.getInstance().getUnionId(), CalendarUtils.format(Calendar.getInstance()), "android");
    }

    /**
     * Applies a state's view and then records the state. INACTIVE and EMPTY cover the list with a
     * login or invite card. ACTIVE runs the friends request, showing the loading dialog only when
     * no cards are held yet, and leaves the current view in place. IDLE and any other state remove
     * the state card.
     */
    private void switchState(State newState) {
        switch (newState) {
            case INACTIVE:
                InactiveCard inactiveCard = new InactiveCard(getActivity());
                inactiveCard.setClickListener(createLoginClickListener());
                this.showStateView(inactiveCard.getView());
                break;
            case EMPTY:
                InviteCard inviteCard = new InviteCard(getActivity());
                inviteCard.setClickListener(createInviteClickListener());
                this.showStateView(inviteCard.getView());
                break;
            case ACTIVE:
                if (this.cardSet.getCards().size() == 0){
                    showLoading();
                    WebOperationScheduler scheduler = new WebOperationScheduler(this.getActivity());
                    scheduler.execute(getFriendCardOperation());
                } else {
                    WebOperationScheduler scheduler = new WebOperationScheduler(this.getActivity());
                    scheduler.execute(getFriendCardOperation());
                }
                break;
            case IDLE:
            default:
                this.removeStateView();
                break;
        }
        this.state = newState;
    }

    /**
     * Same fetch as the ACTIVE branch of switchState, but the state is left unchanged.
     */
    private void loadCards() {

        if (this.cardSet.getCards().size() == 0){
            showLoading();
            WebOperationScheduler scheduler = new WebOperationScheduler(this.getActivity());
            scheduler.execute(getFriendCardOperation());
        } else {
            WebOperationScheduler scheduler = new WebOperationScheduler(this.getActivity());
            scheduler.execute(getFriendCardOperation());
        }

    }

    /**
     * Dismisses any dialog already under the tag before showing a new one.
     */
    private void showLoading() {
        dismissLoading();
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setMessage(getString(R.string.loading));
        dialog.show(getActivity().getSupportFragmentManager(), LOADING_DIALOG_TAG);
    }

    private void dismissLoading() {
        // Looked up by tag so that callbacks can close a dialog shown by another call. dismiss
        // after the activity has saved its state throws IllegalStateException, which is printed
        // and otherwise ignored.
        DialogFragment fragment = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(LOADING_DIALOG_TAG);
        if (fragment != null) {
            try {
                fragment.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the forced-reload steps of refreshCards without rebuilding the operation or changing
     * the state.
     */
    private void reloadFromServer() {
        StepCounterManager.getInstance().uploadPendingSteps();
        showLoading();
        WebOperationScheduler scheduler = new WebOperationScheduler(this.getActivity());
        scheduler.execute(getFriendCardOperation());
    }

    /**
     * Same views as the INACTIVE and EMPTY branches of switchState, but neither helper changes the
     * state.
     */
    private void showInactiveCard() {
        InactiveCard inactiveCard = new InactiveCard(getActivity());
        inactiveCard.setClickListener(createLoginClickListener());
        this.showStateView(inactiveCard.getView());
    }

    private void showInviteCard() {
        InviteCard inviteCard = new InviteCard(getActivity());
        inviteCard.setClickListener(createInviteClickListener());
        this.showStateView(inviteCard.getView());
    }

    private void hideStateView() {
        this.removeStateView();
    }

    /**
     * Keeps at most one state view by removing the old one first. A null card still hides the list
     * and records no state view.
     */
    private void showStateView(View card) {
        this.removeStateView();
        mListCard.setVisibility(View.INVISIBLE);
        if (card != null) {
            card.setLayoutParams(layoutParams);
            this.stateView = card;
            mRelativeLayout.addView(this.stateView);
        }
    }

    private void removeStateView() {
        // The list is made visible again only when a state view was present.
        if (this.stateView != null) {
            mListCard.setVisibility(View.VISIBLE);
            mRelativeLayout.removeView(this.stateView);
            this.stateView = null;
        }
    }

    private View.OnClickListener createLoginClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts WeChat binding from the login card.
                WechatAccountUtils.bindWechat(getActivity());
            }
        };

        return listener;
    }

    /**
     * Read in onResume, which scrolls to the card whose union id matches; both fields are cleared
     * once used.
     */
    public String pendingCardId, pendingAction;
    /**
     * Passed from onResume to the request callback, which scrolls to the matching card and then
     * clears it.
     */
    private String pendingSelectId;
}
