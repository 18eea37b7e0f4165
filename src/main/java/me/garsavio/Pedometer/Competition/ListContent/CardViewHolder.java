/*
 * Fills one step-contest card from a Card, either as a live match against the card's friend
 * (bindCompetition) or as one entry of the card's past results (bindPkResult). The constructor
 * looks up every child view once. The public listener fields must be assigned before
 * setClickListeners or a bind runs, because those calls copy whatever references the fields hold
 * at that moment. Both bind methods share the private setters for title, date, portraits, medals,
 * names and step labels. Each chooses a result sentence and icon from a step comparison and from
 * whether the local hour is 21 or later, and stores the sentence in resultText for getShareText.
 * The red/blue step bar lives in progressBar: it is filled on first bind and recoloured on later
 * binds.
 */
package me.garsavio.Pedometer.Competition.ListContent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Calendar;

import me.garsavio.GarsavioDoctor.Utility.UIUtils;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.Widget.PedometerArcView;
import me.garsavio.Pedometer.Widget.PortraitImageView;
import me.garsavio.Pedometer.Widget.WebImageView;
import me.garsavio.Pedometer.medal.MedalUtil;
import me.garsavio.Pedometer.utils.AppUtils;
import me.garsavio.jzn.R;

public class CardViewHolder {
	private static final String TAG = "DEBUG-WCL: " + CardViewHolder.class.getSimpleName();
	
	/**
	 * 24 × 60 × 60 × 1000; bindPkResult adds it to the current time to get tomorrow's date key.
	 */
	private static final long ONE_DAY_MILLIS = 86400000L;
	
	/**
	 * Appended to raw step counts in setSteps, so 1200 shows as 1200 followed by this unit.
	 */
	public static final String STEP_UNIT = "步";
	
	protected View shareButton;
	protected View detailButton;
	protected TextView titleView;
	protected PortraitImageView headerPortrait;
	protected TextView inviteView;
	protected TextView dateView;
	protected RelativeLayout meLayout;
	protected PortraitImageView mePortrait;
	protected ImageView meMedalView;
	protected TextView meStepsView;
	protected TextView subtitleView;
	protected RelativeLayout friendLayout;
	protected PortraitImageView friendPortrait;
	protected ImageView friendMedalView;
	protected TextView friendStepsView;
	protected PedometerArcView arcView;
	protected TextView contentView;
	protected TextView resultView;
	protected WebImageView contentImageView;
	protected View bottomLogo;
	protected View shareLayout;
	protected TextView buttonView;
	/**
	 * Each child is an inflated cell layout whose first child is an ImageView; buildProgressBar
	 * relies on that shape when it recolours cells.
	 */
	public LinearLayout progressBar;
	
	private Context context;
	private int skyBlueColor;
	private int redColor;
	
	/**
	 * True when the card's friend has an empty union id; set at the start of bindCompetition.
	 */
	private boolean noFriend;
	/**
	 * Result sentence last chosen by a bind, read by getShareText. The no-friend path of
	 * bindCompetition does not assign it, so it keeps whatever an earlier bind stored.
	 */
	private String resultText;
	
	/**
	 * Read only when setClickListeners or a bind method runs; reassigning a field afterwards does
	 * not change views already wired.
	 */
	public View.OnClickListener shareListener;
	public View.OnClickListener inviteListener;
	public View.OnClickListener detailListener;
	public View.OnClickListener wakeUpListener;
	
	protected TextView myNameView;
	protected TextView friendNameView;
	protected TextView headerTitleView;

	/**
	 * Falls back to the app name while resultText is null or empty.
	 */
	public final String getShareText() {
		if (TextUtils.isEmpty(resultText)) {
			return context.getString(R.string.app_name);
		} else {
			return resultText;
		}
	}
	
	/**
	 * Captures the share layout and the bottom logo separately with the same size limit, then
	 * merges the two captures vertically, share layout passed first.
	 */
	public final Bitmap createShareBitmap() {
		Bitmap capturedView = UIUtils.captureViewLimited(shareLayout, 2500000);
		Bitmap capturedBottom = UIUtils.captureViewLimited(bottomLogo, 2500000);
		Bitmap mergedBitmap = UIUtils.mergeBitmapsVertically(capturedView, capturedBottom);
		
		return mergedBitmap;
	}
	
	/**
	 * Casts follow the layout's view types; an id bound to a different view class throws
	 * ClassCastException here. The two colours are read once from resources.
	 */
	public CardViewHolder(View cardView, Context context) {
		titleView = (TextView) cardView.findViewById(R.id.contest_tv_card_title);
		shareButton = cardView.findViewById(R.id.card_iv_share);
		detailButton = cardView.findViewById(R.id.card_iv_detail_information);
		headerPortrait = (PortraitImageView) cardView.findViewById(R.id.card_piv_header);
		inviteView = (TextView) cardView.findViewById(R.id.card_textview_invite);
		dateView = (TextView) cardView.findViewById(R.id.card_textview_date);
		meLayout = (RelativeLayout) cardView.findViewById(R.id.card_relativelayout_me);
		mePortrait = (PortraitImageView) cardView.findViewById(R.id.card_piv_me);
		meMedalView = (ImageView) cardView.findViewById(R.id.card_imageview_medal_me);
		myNameView = (TextView) cardView.findViewById(R.id.card_textview_my_name);
		meStepsView = (TextView) cardView.findViewById(R.id.card_textview_steps_me);
		friendLayout = (RelativeLayout) cardView.findViewById(R.id.card_relativelayout_friend);
		friendPortrait = (PortraitImageView) cardView.findViewById(R.id.card_piv_friend);
		friendMedalView = (ImageView) cardView.findViewById(R.id.card_imageview_medal_friend);
		friendNameView = (TextView) cardView.findViewById(R.id.card_textview_friend_name);
		friendStepsView = (TextView) cardView.findViewById(R.id.card_textview_steps_friend);
		contentView = (TextView) cardView.findViewById(R.id.card_textview_content);
		resultView = (TextView) cardView.findViewById(R.id.card_textview_result);
		contentImageView = (WebImageView) cardView.findViewById(R.id.card_webimageview_content);
		bottomLogo = cardView.findViewById(R.id.bottom_logo);
		shareLayout = cardView.findViewById(R.id.card_linearlayout_share);
		buttonView = (TextView) cardView.findViewById(R.id.card_textview_button);
		progressBar = (LinearLayout) cardView.findViewById(R.id.progress_bar);
		
		this.context = context;
		redColor = this.context.getResources().getColor(R.color.contest_card_text_red);
		skyBlueColor = this.context.getResources().getColor(R.color.pedometer_sky_blue);
	}
	
	/**
	 * Repeats the constructor's lookups against another root view, replacing every view field.
	 */
	private void bindViews(View cardView) {
		titleView = (TextView) cardView.findViewById(R.id.contest_tv_card_title);
		shareButton = cardView.findViewById(R.id.card_iv_share);
		detailButton = cardView.findViewById(R.id.card_iv_detail_information);
		headerPortrait = (PortraitImageView) cardView.findViewById(R.id.card_piv_header);
		inviteView = (TextView) cardView.findViewById(R.id.card_textview_invite);
		dateView = (TextView) cardView.findViewById(R.id.card_textview_date);
		meLayout = (RelativeLayout) cardView.findViewById(R.id.card_relativelayout_me);
		mePortrait = (PortraitImageView) cardView.findViewById(R.id.card_piv_me);
		meMedalView = (ImageView) cardView.findViewById(R.id.card_imageview_medal_me);
		myNameView = (TextView) cardView.findViewById(R.id.card_textview_my_name);
		meStepsView = (TextView) cardView.findViewById(R.id.card_textview_steps_me);
		friendLayout = (RelativeLayout) cardView.findViewById(R.id.card_relativelayout_friend);
		friendPortrait = (PortraitImageView) cardView.findViewById(R.id.card_piv_friend);
		friendMedalView = (ImageView) cardView.findViewById(R.id.card_imageview_medal_friend);
		friendNameView = (TextView) cardView.findViewById(R.id.card_textview_friend_name);
		friendStepsView = (TextView) cardView.findViewById(R.id.card_textview_steps_friend);
		contentView = (TextView) cardView.findViewById(R.id.card_textview_content);
		resultView = (TextView) cardView.findViewById(R.id.card_textview_result);
		contentImageView = (WebImageView) cardView.findViewById(R.id.card_webimageview_content);
		bottomLogo = cardView.findViewById(R.id.bottom_logo);
		shareLayout = cardView.findViewById(R.id.card_linearlayout_share);
		buttonView = (TextView) cardView.findViewById(R.id.card_textview_button);
		progressBar = (LinearLayout) cardView.findViewById(R.id.progress_bar);
	}

	/**
	 * A null listener field leaves the matching view with no click handler.
	 */
	public final void setClickListeners() {
		detailButton.setOnClickListener(detailListener);
		shareButton.setOnClickListener(shareListener);
		inviteView.setOnClickListener(inviteListener);
	}


	/**
	 * A friend with an empty union id is treated as absent: header portrait hidden, invite text
	 * enabled, step labels blanked and the bar split evenly. Otherwise the hour decides the
	 * layout. At 21:00 or later it shows the final state from me.getSteps() and the server image.
	 * Before that it compares the live step counter with the friend's steps.
	 */
	public final void bindCompetition(Friend me, Card card) {
		noFriend = TextUtils.isEmpty(card.getFriend().getUnionId());
		
		if (noFriend) { // no friend
			headerPortrait.setVisibility(View.GONE);
		} else {
			String friendPortraitUrl = card.getFriend().getPortrait();
			setHeaderPortrait(friendPortraitUrl);
		}
		
		setTitle(card.getFriend().getNickname(), false);
		// -1 tells setInviteState there is no friend, so the invite text stays clickable;
		// otherwise the friend's step count is shown.
		setInviteState(noFriend ? -1 : card.getFriend().getSteps(), false);
		
		setShareVisible(false);
		// The date reads "today" when a friend exists; with no friend it is set to the empty
		// string.
		setDate(!noFriend, false, "");
		setMePortrait(User.getInstance().getPortraitUrl());
		setFriendPortrait(card.getFriend().getPortrait());
		bindMedals(card.getFriend().medal);
		String nickname = card.getFriend().getNickname();
		setPlayerNames(nickname);
		
		if (noFriend) {
			// A friend value of -1 makes setSteps blank both step labels.
			setSteps(-1, -1);
			
			// Equal arguments give red = 1 × count / 2, so half of the cells are red.
			buildProgressBar(1, 1);
			
			contentView.setVisibility(View.GONE);
			buttonView.setText(R.string.pedometer_competition_invite);
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setOnClickListener(inviteListener);
			resultView.setVisibility(View.GONE);
			contentImageView.setVisibility(View.GONE);
		} else {
			// isAfterNine reads the local clock at call time; hours 21 to 23 count as after.
			if (isAfterNine()) { // after 21:00 the competition is over
				
				int mySteps = me.getSteps();
				int friendSteps = card.getFriend().getSteps();
				buildProgressBar(mySteps, friendSteps);
				
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(R.string.pedometer_competition_over);
				
				resultView.setVisibility(View.VISIBLE);
				contentImageView.setVisibility(View.VISIBLE);
				// Without a result image URL a fixed retry sentence and the unknown icon are
				// shown; otherwise the friend's stored result text and remote image are used.
				if (TextUtils.isEmpty(card.getFriend().getImageUrl())) {
					resultText = "比赛结果被堵在路上，请点击重试！";
					contentImageView.setImageResource(R.drawable.competition_unknown);
				} else {
					resultText = card.getFriend().getResultText();
					contentImageView.loadImage(card.getFriend().getImageUrl(), context);
				}
				
				resultView.setText(resultText);
				setSteps(mySteps, friendSteps);
			} else { // before 21:00 the competition is still running
				// Before 21:00 the own side comes from the live step counter rather than from the
				// me argument.
				int mySteps = StepCounterManager.getInstance().getTodaySteps();
				int friendSteps = card.getFriend().getSteps();
				buildProgressBar(mySteps, friendSteps);
				
				int iconId = 0;
				// Example: 3000 own steps vs 4500 gives -1, so the sentence reports a 1500-step
				// deficit with the lose icon. All three return values of compareSteps are handled,
				// so iconId is always replaced.
				switch (compareSteps(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps())) {
				case -1:
					resultText = String.format("%s领先你%d步，出去溜达溜达灭了TA！", card.getFriend().getNickname(), 
							card.getFriend().getSteps() - StepCounterManager.getInstance().getTodaySteps());
					iconId = R.drawable.competition_lose;
					break;
				case 0:
					resultText = String.format("居然势均力敌？快趁%s不注意超过TA吧！", card.getFriend().getNickname());
					iconId = R.drawable.competition_draw;
					break;
				case 1:
					resultText = String.format("你已领先%d步，%s被甩在身后！", 
							StepCounterManager.getInstance().getTodaySteps() - card.getFriend().getSteps(), card.getFriend().getNickname());
					iconId = R.drawable.competition_win;
					break;
				}
				
				resultView.setVisibility(View.VISIBLE);
				resultView.setText(resultText);
				contentImageView.setVisibility(View.VISIBLE);
				contentImageView.setImageResource(iconId);
				
				contentView.setVisibility(View.VISIBLE);

				setSteps(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps());
			}
			
			// Hidden by default for a present friend; shown again below only for an inactive
			// friend.
			buttonView.setVisibility(View.GONE);
			
			// Overrides whichever branch ran above: the result text is hidden and the wake-up
			// button and image replace it. resultText keeps its value for sharing.
			if (!card.getFriend().active) { // friend needs to be woken up
				resultView.setVisibility(View.GONE);
				buttonView.setText("唤醒好友");
				buttonView.setVisibility(View.VISIBLE);
				buttonView.setOnClickListener(wakeUpListener);
				contentImageView.setVisibility(View.VISIBLE);
				contentImageView.setImageResource(R.drawable.competition_wakeup);
			}
		}
	}
	
	/**
	 * Own medal comes from User, the friend's from the argument, both at MIDDLE size. An empty
	 * level uses INVISIBLE, so the medal slot keeps its space.
	 */
	private void bindMedals(String friendMedalLevel) {
		String myMedalLevel = User.getInstance().getMedal();
		if (TextUtils.isEmpty(myMedalLevel)) {
			meMedalView.setVisibility(View.INVISIBLE);
		} else {
			meMedalView.setVisibility(View.VISIBLE);
			meMedalView.setImageResource(MedalUtil.getMedalDrawable(User.getInstance().getMedal(), MedalUtil.MedalLevel.MIDDLE));
		}
		if (TextUtils.isEmpty(friendMedalLevel)) {
			friendMedalView.setVisibility(View.INVISIBLE);
		} else {
			friendMedalView.setVisibility(View.VISIBLE);
			friendMedalView.setImageResource(MedalUtil.getMedalDrawable(friendMedalLevel, MedalUtil.MedalLevel.MIDDLE));
		}
	}

	/**
	 * position indexes card.getResults(), and the element must be a PKResult. The entry's date key
	 * is compared with the keys for now and now plus one day to classify it as today, tomorrow or
	 * another day.
	 */
	public final void bindPkResult(Card card, int position) {
		PKResult pkResult = (PKResult) card.getResults().get(position);
		
		boolean isToday = false;
		boolean isTomorrow = false;
		
		Calendar calendar = Calendar.getInstance();
		isToday = CalendarUtils.getDateKey(calendar).equals(pkResult.date);
		// Reuses the same Calendar: today's key is taken first, then the calendar is advanced by
		// ONE_DAY_MILLIS for tomorrow's key.
		calendar.setTimeInMillis(calendar.getTimeInMillis() + ONE_DAY_MILLIS);
		isTomorrow = CalendarUtils.getDateKey(calendar).equals(pkResult.date);
		
		boolean afterNine = isAfterNine();
		headerPortrait.setVisibility(View.GONE);
		setTitle(card.getFriend().getNickname(), true);
		// pked = true hides the invite view, so the step argument is not used.
		setInviteState(0, true);
		setShareVisible(true);
		// Share and detail are shown for results, but share is hidden for today's entry while the
		// card's friend is inactive.
		if (!card.getFriend().active && isToday) {
			shareButton.setVisibility(View.GONE);
		}
		setDate(isToday, isTomorrow, CalendarUtils.getDisplayDate(CalendarUtils.parseDateKey(pkResult.date)));
		setMePortrait(User.getInstance().getPortraitUrl());
		setFriendPortrait(card.getFriend().getPortrait());
		bindMedals(card.getFriend().medal);
		String nickname = card.getFriend().getNickname();
		setPlayerNames(nickname);
		
		// Only today's entry before 21:00 uses the live counter; every other entry shows its
		// stored own steps.
		int mySteps = (isToday && !afterNine) ? 
				StepCounterManager.getInstance().getTodaySteps() : pkResult.mySteps;
		int friendSteps = pkResult.friendSteps;
		setSteps(mySteps, friendSteps);
		// Clears any retry listener an earlier bind attached, since the holder's views are
		// rebound.
		resultView.setOnClickListener(null);
		resultView.setClickable(false);
		
		// Tomorrow's entry after 21:00 shows a teaser based on pkResult.result: -1 picks the
		// last-lose icon, 1 the last-win icon, and any other value the draw icon via default.
		if (isTomorrow && afterNine) { // after 21:00, tomorrow's card shows today's result
			
			buildProgressBar(mySteps, friendSteps);
			
			int iconId = 0;
			switch (pkResult.result) {
			case -1:
				resultText = "明天快点到来，复仇的火焰已经吞噬了我！";
				iconId = R.drawable.competition_lastlose;
				break;
			default:
				resultText = "今天居然打平了？明天一定要赢下来！";
				iconId = R.drawable.competition_draw;
				break;
			case 1:
				resultText = "连胜就在我眼前，万事俱备，只等开战！";
				iconId = R.drawable.competition_lastwin;
				break;
			}
			
			resultView.setVisibility(View.VISIBLE);
			resultView.setText(resultText);
			contentImageView.setVisibility(View.VISIBLE);
			contentImageView.setImageResource(iconId);
			contentView.setVisibility(View.VISIBLE);
		} else if (isToday && !isAfterNine()) {
			buildProgressBar(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps());
			
			int iconId = R.drawable.competition_draw;
			switch (compareSteps(StepCounterManager.getInstance().getTodaySteps(), card.getFriend().getSteps())) {
			case -1:
				resultText = String.format("%s领先你%d步，出去溜达溜达灭了TA！", card.getFriend().getNickname(), 
						card.getFriend().getSteps() - StepCounterManager.getInstance().getTodaySteps());
				iconId = R.drawable.competition_lose;
				break;
			case 0:
				resultText = String.format("居然势均力敌？快趁%s不注意超过TA吧！", card.getFriend().getNickname());
				break;
			case 1:
				resultText = String.format("你已领先%d步，%s被甩在身后！", 
						StepCounterManager.getInstance().getTodaySteps() - card.getFriend().getSteps(), card.getFriend().getNickname());
				iconId = R.drawable.competition_win;
				break;
			}
			
			resultView.setVisibility(View.VISIBLE);
			resultView.setText(resultText);
			contentImageView.setVisibility(View.VISIBLE);
			contentImageView.setImageResource(iconId);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(R.string.pedometer_competition_end_away);
		} else {
			buildProgressBar(pkResult.mySteps, pkResult.friendSteps);
			
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(R.string.pedometer_competition_over);
			resultView.setVisibility(View.VISIBLE);
			
			if (TextUtils.isEmpty(pkResult.imageUrl)) {
				resultText = "比赛结果被堵在路上，请点击重试！";
				contentImageView.setImageResource(R.drawable.competition_unknown);
				// Tapping the retry text sends a local broadcast with action
				// "CompetitionFragment"; any receiver registered for that action handles the
				// reload.
				resultView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						Intent intent = new Intent();
						intent.setAction("CompetitionFragment");
						LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					}
				});
			} else {
				// Reads the same list element as pkResult, so the URL is the one just checked for
				// emptiness.
				contentImageView.loadImage(((PKResult) card.getResults().get(position)).imageUrl, context);
				resultText = pkResult.resultText;
			}
			resultView.setText(resultText);
		}
		
		buttonView.setVisibility(View.GONE);
		
		// Uses the entry's own active flag, unlike the share-button check above, which uses the
		// card's friend.
		if (isToday && !pkResult.active) {
			resultView.setVisibility(View.GONE);
			buttonView.setText("唤醒好友");
			buttonView.setVisibility(View.VISIBLE);
			buttonView.setOnClickListener(wakeUpListener);
			contentImageView.setVisibility(View.VISIBLE);
			contentImageView.setImageResource(R.drawable.competition_wakeup);
		}
	}

	/**
	 * Forces visibility back on because both bind paths may have set the header portrait to GONE
	 * on this holder earlier.
	 */
	private void setHeaderPortrait(String url) {
		headerPortrait.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(url)) {
			headerPortrait.setImageResource(R.drawable.portrait_default);
		} else {
			headerPortrait.loadPortrait(url);
		}
	}
	
	/**
	 * An empty nickname shows the default race title. With pked, a PK icon is placed left of the
	 * text with 10 dp padding; otherwise compound drawables are cleared.
	 */
	private void setTitle(String nickname, boolean pked) {
		if (TextUtils.isEmpty(nickname)) {
			titleView.setText(R.string.pedometer_competition_race);
		} else {
			titleView.setText(pked ? ("PK " + nickname) : nickname);
			titleView.setText(nickname);
			if (pked) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(R.drawable.pk), null, null, null);
				titleView.setCompoundDrawablePadding(AppUtils.dip2px(context, 10.0F));
			} else {
				titleView.setCompoundDrawables(null, null, null, null);
			}
		}
	}
	
	/**
	 * Example: 2500 is rendered through Html.fromHtml as a red number followed by the unit in a
	 * dark colour. The view is disabled so the count is not clickable.
	 */
	private void setInviteState(int friendSteps, boolean pked) {
		if (pked) {
			inviteView.setVisibility(View.GONE);
		} else {
			inviteView.setVisibility(View.VISIBLE);
			if (friendSteps == -1) { // no friend
				inviteView.setEnabled(true);
				inviteView.setText(R.string.pedometer_competition_invite);
			} else {
				inviteView.setEnabled(false);
				inviteView.setText(Html.fromHtml(String.format(
						"<font color=\"#E75C49\">%d</font><font color=\"#2C5163\">步</font>", friendSteps)));
			}
		}
	}
	
	/**
	 * Share and detail buttons always toggle together.
	 */
	private void setShareVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		shareButton.setVisibility(visibility);
		detailButton.setVisibility(visibility);
	}
	
	/**
	 * Today takes priority over tomorrow; otherwise dateStr is shown as given.
	 */
	private void setDate(boolean isToday, boolean isTomorrow, String dateStr) {
		if (isToday) {
			dateView.setText(R.string.general_today);
		} else if (isTomorrow) {
			dateView.setText(R.string.general_tomorrow);
		} else {
			dateView.setText(dateStr);
		}
	}
	
	private void setMePortrait(String url) {
		if (TextUtils.isEmpty(url)) {
			mePortrait.setImageResource(R.drawable.portrait_default);
		} else {
			mePortrait.loadPortrait(url);
		}
	}
	
	private void setFriendPortrait(String url) {
		if (TextUtils.isEmpty(url)) {
			friendPortrait.setImageResource(R.drawable.portrait_default);
		} else {
			friendPortrait.loadPortrait(url);
		}
	}
	
	/**
	 * The own label is always the fixed resource; an empty friend name falls back to the default
	 * name resource.
	 */
	private void setPlayerNames(String friendName) {
		myNameView.setText(R.string.general_me);
		if (TextUtils.isEmpty(friendName)) {
			friendNameView.setText(R.string.pedometer_competition_default_name);
		} else {
			friendNameView.setText(friendName);
		}
	}
	
	private static void doNothing() {
		
	}
	
	/**
	 * A friend value of -1 blanks both labels and ignores mySteps; any other value shows both
	 * counts with the unit.
	 */
	private void setSteps(int mySteps, int friendSteps) {
		if (friendSteps == -1) {
			meStepsView.setText("");
			friendStepsView.setText("");
		} else {
			meStepsView.setText(mySteps + STEP_UNIT);
			friendStepsView.setText(friendSteps + STEP_UNIT);
		}
	}

	/**
	 * Cell count is the screen width minus 152 dp, divided by one red cell's width, minus one. Red
	 * cells are proportional to own steps: count 20, me 3000, friend 1000 gives 3000 × 20 / 4000 =
	 * 15 red and 5 blue. A friend of 0 gives half red when me is also 0, else all red.
	 */
	private void buildProgressBar(int me, int friend) {
		View progressRedItem = LayoutInflater.from(context).inflate(R.layout.progress_red_rect, null);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured width is the cell layout's
		// natural width.
		progressRedItem.measure(0, 0);
		int itemWidth = progressRedItem.getMeasuredWidth();
		int availableWidth = (((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - AppUtils.dip2px(context, 152.0F));
		// A zero cell width skips the build entirely, which also avoids dividing by zero.
		if (itemWidth != 0) {
			int count = availableWidth / itemWidth - 1;
			
			int redCount;
			if (friend == 0) {
				if (me == 0) {
					redCount = count / 2;
				} else {
					redCount = count;
				}
			} else {
				redCount = me * count / (friend + me);
			}
			int blueCount = count - redCount;
			
			// On rebind the existing cells are only recoloured. The first redCount cells become
			// red and the rest up to count become blue, so the bar must already hold at least
			// count cells.
			if (progressBar.getChildCount() != 0) {
				int i = 0;
				for (; i < redCount; ++i) {
					ViewGroup lParent = (ViewGroup)progressBar.getChildAt(i);
					ImageView progressRedImageView = (ImageView) lParent.getChildAt(0);
					progressRedImageView.setImageResource(R.drawable.progressbar_red_rect);
				}
				for (; i < count; ++i) {
					ViewGroup lParent = (ViewGroup)progressBar.getChildAt(i);
					ImageView progressRedImageView = (ImageView) lParent.getChildAt(0);
					progressRedImageView.setImageResource(R.drawable.progressbar_blue_rect);
				}
			} else {
				// First bind inflates the red cells followed by the blue ones into the empty bar.
				for (int i = 0; i < redCount; ++i) {
					View temp = LayoutInflater.from(context).inflate(R.layout.progress_red_rect, null);
					progressBar.addView(temp);
				}
				for (int i = 0; i < blueCount; ++i) {
					View temp = LayoutInflater.from(context).inflate(R.layout.progress_blue_rect, null);
					progressBar.addView(temp);
				}
			}
		}
	}
	
	/**
	 * Empty text hides the result view. A drawableId of 0 hides the content image; otherwise the
	 * image is shown with that drawable.
	 */
	private void setResult(String text, int drawableId) {
		if (TextUtils.isEmpty(text)) {
			resultView.setVisibility(View.GONE);
		} else {
			resultView.setVisibility(View.VISIBLE);
			resultView.setText(drawableId);
		}
		
		if (drawableId == 0) {
			contentImageView.setVisibility(View.GONE);
		} else {
			contentImageView.setVisibility(View.VISIBLE);
			contentImageView.setImageResource(drawableId);
		}
	}
	
	/**
	 * Uses the default time zone's hour of day, so 21:00 through 23:59 return true.
	 */
	private static boolean isAfterNine() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 21;
	}

	/**
	 * Makes the content view visible and replaces its text.
	 */
	public final void setContentText(String contentText) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(contentText);
	}
	
	/**
	 * Returns the sign of my − friend as -1, 0 or 1 for use as a switch key.
	 */
	private static int compareSteps(int my, int friend) {
		if (my > friend) {
			return 1;
		} else if (my < friend) {
			return -1;
		} else {
			return 0;
		}
	}
}
