/*
 * Shows a step-count contest with one friend as a swipeable pager of daily result pages, with one
 * dot per page and a countdown to a daily cutoff. bindCard stores the card and, if it has no
 * results, adds a placeholder for today from both step counts, then selects today's page.
 * refreshPk then posts both union ids to the server and, if the reply still matches the bound
 * friend, replaces the results (oldest first, at most 10). From hour 21 on, a page for tomorrow is
 * appended after today. The countdown timer restarts itself at each cutoff and writes its text
 * into the last page's view.
 */
package me.garsavio.Pedometer.Competition.Cards;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.GarsavioDoctor.Utility.SNSUtils.WXSharePlatform;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Base.consts.UMengUtils;
import me.garsavio.Pedometer.Competition.Dialog.StatisticCardDialog;
import me.garsavio.Pedometer.Competition.ListContent.Card;
import me.garsavio.Pedometer.Competition.ListContent.CardViewHolder;
import me.garsavio.Pedometer.Competition.ListContent.Friend;
import me.garsavio.Pedometer.Competition.ListContent.PKResult;
import me.garsavio.Pedometer.Manager.CalendarUtils;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.Pedometer.ToastHelper;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

public class DetailCard extends AbsCard {
    public static final String TAG = "DetailCard";
    @Override
	protected final int getLayoutId() { return R.layout.item_card_detail; }
	
	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	CardsViewAdaptor adapter;
	/**
	 * Written by startCountdown: true while the local hour is below 21, when the countdown targets
	 * 21:00 rather than midnight.
	 */
	private boolean beforeCutoff = false;
	private View.OnClickListener cardClickListener;
	private CountDownTimer countDownTimer;
	/**
	 * The view most recently instantiated at the last pager index; updateCountdown writes into it
	 * and does nothing while it is null.
	 */
	private View lastContentView;
	/**
	 * Set by the constructor; bindCard uses its step count as "mySteps" in the placeholder result.
	 */
	private Friend friend;
	
	Card card;
	private static Friend friendOf(DetailCard detailCard) { return detailCard.friend; }
	/**
	 * Union id of the card's friend as of the last refreshPk call.
	 */
	String opponentId;
	
	/**
	 * Reply of the pk endpoint. refreshPk treats results as newest first, reading index 0 as
	 * today.
	 */
	public static class PKResults extends JSONableObject {
		@JSONDict(key = "succeed")
		public boolean succeed;
		@JSONDict(key = "err_msg")
		public String errMsg;
		@JSONDict(key = "result")
		public ArrayList<PKResult> results;
	}
	
	/**
	 * Kept in a field so pages whose holders are created later in instantiateItem get the same
	 * listener.
	 */
	public final void setCardClickListener(View.OnClickListener listener) {
		cardClickListener = listener;
		getClickableView().setOnClickListener(listener);
	}
	
	public final void bindCard(Card c) {
		this.card = c;
		updateDots();
		
		// The timer is stopped before the results change and restarted at the end, so ticks don't
		// run during the rebind.
		cancelCountdown();
		adapter.notifyDataSetChanged();
		// With no results, a local entry for today gives the pager one page to show before the
		// network reply arrives.
		if(card.getResults() == null || card.getResults().size() == 0) {
			String today = CalendarUtils.toDateString(Calendar.getInstance());
		
			PKResult result = new PKResult();
			result.date = today;
			result.mySteps = friend.getSteps();
			result.friendSteps = card.getFriend().getSteps();
			card.getResults().add(result);
			appendTomorrowResult(card.getResults(), result);
			adapter.notifyDataSetChanged();
			updateDots();
		}
		selectToday();
		highlightDot(viewPager.getCurrentItem());
		
		// Runs after the local setup; the reply may replace everything bound above.
		refreshPk();
		// 倒计时
		startCountdown();
	}
	
	/**
	 * Scans from the end because a tomorrow entry may follow today, and picks the last entry dated
	 * today. If no date matches, the pager keeps its current page.
	 */
	final void selectToday() {
		String today = CalendarUtils.toDateString(Calendar.getInstance());
		for (int i = card.getResults().size() - 1; i >= 0; i--) {
			if (((PKResult) card.getResults().get(i)).date.equals(today)) {
				viewPager.setCurrentItem(i);
				adapter.setPosition(i);
				break;
			}
		}
	}
	
	private void refreshPk() {
		opponentId = card.getFriend().getUnionId();
		// Captured so the callback can drop a reply when the card was rebound to another friend
		// while the request was in flight.
		final String requestedId = opponentId;
		SimpleOperation operation = new SimpleOperation("/api/pedometer/pk/", PKResults.class,
            new String[] { "union_id0", User.getInstance().getUnionId(), "union_id1", opponentId },
            G7HttpMethod.POST, new WebOperation.WebOperationCallback() {
                @Override
                public void onRequestFailed(WebOperation operation, Exception exception) {
                	ToastHelper.getInstance().showResource(R.string.load_network_error_msg);
                }

				@Override
				public void onRequestSucceeded(WebOperation op, WebOperation.WebOperationRequestResult result) {
					if (!card.getFriend().getUnionId().equals(requestedId)) {
						// 好友已经切换了，不显示
						return;
					}
					PKResults results = (PKResults) result.getData();
				    if (results == null || results.results == null || results.results.size() == 0) {
				    	// An empty or unparsed reply is handled like a network failure and shows
				    	// the error toast.
				    	onRequestFailed(op, null);
				    	return;
				    }
				    
				    // The server list is newest first; reversing it gives [today, yesterday, …] →
				    // [… , yesterday, today], matching the pager's left-to-right order.
				    ArrayList<PKResult> newResults = new ArrayList<PKResult>();
				    for (int i = results.results.size() - 1; i >= 0; i--) {
				    	newResults.add(results.results.get(i));
				    }
				    
				    PKResult todayResult = results.results.get(0);
					appendTomorrowResult(newResults, todayResult);
					
					// 只显示10条记录
					while(newResults.size() > 10) newResults.remove(0);
					
					card.getFriend().setActive(todayResult.active);
				    card.setResults(newResults);
				    cancelCountdown();
				    adapter.notifyDataSetChanged();
				    
				    updateDots();
				    selectToday();
				    
				    startCountdown();
				}
            }
        );

        // A loading dialog is shown only when there is nothing to display yet. Both paths need
        // context to be a FragmentActivity for the loading case.
        if(card.getResults() == null || card.getResults().size() == 0) {
        	new WebOperationScheduler(context).executeWithLoading((FragmentActivity) context, operation);
        } else {
        	new WebOperationScheduler(context).execute(operation, new G7HttpRequestCallback[0]);
        }
	}
	
	/**
	 * Only at or after 21:00 local time. Adds a zero-step entry dated tomorrow, with today's
	 * active flag and an outcome taken from today's steps. Example: mySteps 8000 vs friendSteps
	 * 6500 gives 1, the reverse gives -1, and a tie gives 0.
	 */
	static void appendTomorrowResult(ArrayList<PKResult> results, PKResult todayResult) {
		int cutoff = 21;
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= cutoff) {
			// 明天的数据
		    Calendar tomorrow = Calendar.getInstance();
			tomorrow.setTimeInMillis(tomorrow.getTimeInMillis() + 1000 * 60 * 60 * 24);
			String date = CalendarUtils.toDateString(tomorrow);
			
			int outcome = todayResult.mySteps > todayResult.friendSteps ? 1 : todayResult.mySteps < todayResult.friendSteps ? -1 : 0;
			boolean active = todayResult.active;
			PKResult result = new PKResult();
			result.date = date;
			result.mySteps = 0;
			result.friendSteps = 0;
			result.active = active;
			result.result = outcome;
			results.add(result);
		}
	}
	
	/**
	 * Keeps a pool of 10 inflated page views reused by position, so instantiateItem needs position
	 * < 10. The page count equals the card's result count.
	 */
	class CardsViewAdaptor extends PagerAdapter {
		public ArrayList<View> views = new ArrayList<View>();
		private int position = 0;
		public final void setPosition(int position) {
			this.position = position;
		}
		private CardsViewAdaptor(Context context) {
			for (int i = 0; i < 10; i++) {
				View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.item_card_detail_content, null);
				views.add(view);
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so each
			// pooled view is re-bound to the new results.
			return POSITION_NONE;
		}
		
		@Override
		public final int getCount() {
			if (card == null || card.getResults() == null) return 0;
			return card.getResults().size();
		}
		
		@Override
		public final boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		/**
		 * Returns null for positions past the end instead of throwing.
		 */
		private PKResult getResultAt(int position) {
			if (position >= getCount()) return null;
			return (PKResult) card.getResults().get(position);
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			CardViewHolder holder = (CardViewHolder) view.getTag();
			// A holder is created once per pooled view. The listener references are copied at that
			// moment, so later reassignment of these fields does not reach existing holders.
			if (holder == null) {
				holder = new CardViewHolder(view, context);
				holder.inviteListener = extraClickListener;
				holder.shareListener = shareClickListener;
				holder.wakeUpListener = inviteClickListener;
				holder.detailListener = statisticClickListener;
				holder.setClickListeners();
				view.setTag(holder);
				
				view.setOnClickListener(cardClickListener);
			}
			holder.bindPkResult(card, position);
	        container.addView(view);
			
	        // The last page holds the countdown text, so its view is remembered for
	        // updateCountdown.
	        if (position == getCount() - 1)
	        	lastContentView = view;
	        
	        return view;
		}
		
	}
	
	/**
	 * Builds 10 dot views, matching the 10 pooled pages. Starts with an empty Card so getCount is
	 * 0 until bindCard runs.
	 */
	public DetailCard(Context context, Friend friend) {
		super(context);
		viewPager = (ViewPager) rootView.findViewById(R.id.card_detail_viewpager);
		dotsLayout = (LinearLayout) rootView.findViewById(R.id.card_detail_linearlayout);

		int dotSize = this.context.getResources().getDimensionPixelSize(R.dimen.margin8);
		int dotLeftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.margin5);
		int dotRightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.margin5);
		LinearLayout.LayoutParams dotLayoutParams = new LinearLayout.LayoutParams(dotSize, dotSize, 1);
		dotLayoutParams.setMargins(dotLeftMargin, 0, dotRightMargin, 0);
		for (int i = 0; i < 10; i++) {
			View dotView = new View(this.context);
			dotView.setLayoutParams(dotLayoutParams);
			dotView.setBackgroundResource(R.drawable.circle_red_alpha);
			dotsLayout.addView(dotView);
		}

		card = new Card();
		card.setResults(new ArrayList<PKResult>());
		adapter = new CardsViewAdaptor(context);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Keeps the dot highlight in step with swipes.
				highlightDot(position);
				viewPager.requestLayout();
			}
		});
		
		this.friend = friend;
	}
	
	/**
	 * Public and set by the owner; instantiateItem passes it to each holder as inviteListener.
	 */
	public View.OnClickListener extraClickListener;
	/**
	 * Marks the card shared, and opens nothing if a fragment tagged "DetailCard" is already
	 * present, which prevents stacked dialogs. The share image is built from the holder of the
	 * page currently shown.
	 */
	public View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			UMengUtils.recordEvent("CompetitionDetailShare");
			card.shared = true;
			
			FragmentActivity activity = (FragmentActivity) context;
			String tag = "DetailCard";
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (prev == null) {
				CardViewHolder holder = (CardViewHolder) adapter.views.get(viewPager.getCurrentItem()).getTag();
				Bitmap bitmap = holder.createShareBitmap();
				GarsavioShareDialog dlg = new GarsavioShareDialog();
				dlg.setShareBitmap(bitmap);
				dlg.setupFromActivity(activity);
				dlg.setShareContent(activity.getString(R.string.pedometer_competition_active), holder.getShareText(),"", "", bitmap);
	
				FragmentManager fm = activity.getSupportFragmentManager();
				try {
					// DialogFragment.show throws IllegalStateException after the activity has
					// saved its state; that case is caught and logged.
					dlg.show(fm, tag);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	};
	public View.OnClickListener statisticClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			UMengUtils.recordEvent("CompetitionStatistic");
			
			// 切换
			ViewParent parentView = v.getParent().getParent().getParent();
			Animator anim = AnimatorInflater.loadAnimator(v.getContext(), R.animator.scalex_exit);
			anim.setTarget(parentView);
			anim.start();
			
			String tag = "DetailCard";
			StatisticCardDialog dlg = new StatisticCardDialog();
			dlg.setParentView(parentView);
			dlg.setUnionIds(User.getInstance().getUnionId(), card.getFriend().getUnionId());
			dlg.setAvatarUrls(User.getInstance().getPortraitUrl(), card.getFriend().getPortrait());
			try {
				// This uses the framework fragment manager, not the support one used by the share
				// dialog.
				dlg.show(((FragmentActivity) context).getFragmentManager(), tag);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Shares a WeChat message whose title contains today's step count and whose link is the open
	 * URL.
	 */
	public View.OnClickListener inviteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			String title = String.format("我今天走了%s步，快来与我一战？！", StepCounterManager.getInstance().getTodaySteps());
			String description = String.format("好多天不来和我pk每日行走，快来再战一场！");
			WXSharePlatform platform = new WXSharePlatform(context, title, description, getDefaultShareImage(), getOpenUrl(), 0);
			platform.share();
			MobclickAgent.onEvent(context, "WeiXinAwake");
		}
	};
	
	/**
	 * Shows one dot per result and hides the rest. With 0 or 1 pages, the first dot is hidden as
	 * well, so no dots appear.
	 */
	final void updateDots() {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			if (i < adapter.getCount()) {
				dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				dotsLayout.getChildAt(i).setVisibility(View.GONE);
			}
		}
		if (adapter.getCount() <= 1) {
			// 只有一个，不显示
			dotsLayout.getChildAt(0).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Resets the dots for existing pages, then marks index; index must be below the dot count of
	 * 10.
	 */
	private void highlightDot(int index) {

		for (int i = 0; i < adapter.getCount(); i++) {
			dotsLayout.getChildAt(i).setBackgroundResource(R.drawable.circle_red_alpha);
		}
		dotsLayout.getChildAt(index).setBackgroundResource(R.drawable.circle_red);
	}
	
	final void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	/**
	 * Targets 21:00 today, or after that HOUR_OF_DAY 24, which a lenient Calendar rolls to 00:00
	 * the next day. Example: at 20:30:15 the countdown is 29 min 45 s.
	 */
	final void startCountdown() {
		Calendar now = Calendar.getInstance();
		long currentTime = now.getTimeInMillis();
		
		beforeCutoff = now.get(Calendar.HOUR_OF_DAY) < 21;
		if (beforeCutoff)
			now.set(Calendar.HOUR_OF_DAY, 21);
		else
			now.set(Calendar.HOUR_OF_DAY, 24);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		long cutoffTime = now.getTimeInMillis();

		long countdownTime = cutoffTime - currentTime;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(countdownTime, 1000) {
			public void onTick(long millisUntilFinished) {
				updateCountdown(millisUntilFinished / 1000);
			}
			public void onFinish() {
				// At the target time the timer re-arms itself, choosing the next cutoff.
				startCountdown();
			}
		};
		countDownTimer.start();
	}
	
	/**
	 * Splits whole seconds into HH:MM:SS. Example: 3725 s gives 01:02:05.
	 */
	private void updateCountdown(long seconds) {
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		seconds = seconds % 60;
		
		String text = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		
		if (lastContentView != null) {
			CardViewHolder holder = (CardViewHolder) lastContentView.getTag();
			holder.setContentText(text);
		}
	}
	
	private String getDefaultShareImage() {
		return context.getResources().getString(R.string.share_default_image);
	}
	
	/**
	 * Builds the link from the configured web host, today's date parameter and a fixed platform of
	 * "android".
	 */
	private static String getOpenUrl() {
		return String.format("%s/api/pedometer/open/?date=%s&platform=%s",
				NetworkConfig.getInstance().getWebHost(), CalendarUtils.toDateParam(Calendar.getInstance()), "android");
	}
}
