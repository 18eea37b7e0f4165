/*
 * Loads a web event page in a WebView for a logged-in user and sets up the action bar according to
 * the page's kind. onCreate sorts the page by its url path and appends the user's union id to the
 * url. On the index page it also appends the current daily steps and date. It then loads the url
 * through a WebViewController, whose listener sends followed links to shouldOverrideUrl. On the
 * index page, the share sheet is built from the daily request.
 */
package me.garsavio.Pedometer.Events;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import me.garsavio.GarsavioDoctor.Utility.SNSUtils.GarsavioShareDialog;
import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Account.LoginDialog;
import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.SupportMethods;
import me.garsavio.Pedometer.Controler.WebViewController;
import me.garsavio.Pedometer.DailyRequest.DailyRequestManager;
import me.garsavio.Pedometer.Manager.PedometerDailyData;
import me.garsavio.Pedometer.Manager.StepCounterManager;
import me.garsavio.base.GarsavioApp.NetworkConfig;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_events)
public class EventsActivity extends PActivity
{
    private static final int PAGE_ADDRESS = 1;
    private static final int PAGE_DETAILS = 2;
    private static final int PAGE_INDEX = 0;
    private static final int PAGE_MY_PRIZE = 3;
    private static final int PAGE_RECEIVED_PRIZE = 4;
    private static final int PAGE_UNKNOWN = -1;
    private int pageType;
    SupportMethods supportMethods;
    /**
     * Starts as the url extra and gains the query parameters added in onCreate; it is both the
     * page loaded and the string shouldOverrideUrl tests links against.
     */
    private String url;
    private WebViewController webViewController;

    /**
     * Opens this activity with the url as the "url" extra only for a logged-in user; otherwise it
     * shows the login dialog and the url is not kept, so the caller must call again after login.
     */
    public static void lunch(FragmentActivity activity, String url)
    {
        if (User.getInstance().isLoggedIn())
            NV.open(activity, EventsActivity.class, new Object[] { "url", url });
        else
            new LoginDialog().show(activity.getSupportFragmentManager(), "login");
    }

    // Links of the current page load in place, lottery results open a dialog, other pages open a new activity.
    protected final boolean shouldOverrideUrl(String targetUrl)
    {
        // The test uses the extended url, so a link must contain the query too: with url
        // "X?union_id=U", a link to "X?union_id=U&p=1" loads here, while a link to "X" alone opens
        // a new activity.
        if (targetUrl.contains(this.url))
            this.webViewController.navigateTo(targetUrl);
        else if ((targetUrl.contains("activity/lottery_failure")) || (targetUrl.contains("activity/lucky_draw")))
            EventsDialog.show(this, targetUrl);
        else
        {
            NV.open(this, EventsActivity.class, new Object[] { "url", targetUrl });
            // Leaving the address page (type 1) finishes it, so Back from the next page skips it.
            if (this.pageType == 1)
                finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.supportMethods = new SupportMethods(this);
        this.url = getIntent().getStringExtra("url");
        // The kind is taken from the raw extra, before any query parameter is appended.
        this.pageType = pageTypeOf(this.url);
        // Uses "?" when the url has no query yet and "&" otherwise, e.g. "P" becomes
        // "P?union_id=U" and "P?a=1" becomes "P?a=1&union_id=U".
        if (this.url.contains("?"))
            this.url = (this.url + "&union_id=" + User.getInstance().getUnionId());
        else
            this.url = (this.url + "?union_id=" + User.getInstance().getUnionId());
        // Only the index page gets the share button and the steps and date of the current daily
        // data; "&" always fits here because the union id was just appended.
        if (this.pageType == 0)
        {
            setShareButton();
            PedometerDailyData dailyData = StepCounterManager.getInstance().getDailyData();
            this.url = (this.url + "&steps=" + dailyData.getSteps() + "&date=" + dailyData.date);
        }
        getActionBarController().setRightPortrait(doNothing());
        getActionBarController().showBackButton();
        this.webViewController = new WebViewController((WebView)findViewById(R.id.events_wv_container));
        // The listener is set before the first load, so links the page follows go through
        // shouldOverrideUrl.
        this.webViewController.setUrlLoadingListener(new WebViewController.UrlLoadingListener()
        {
            @Override
            public final boolean shouldOverrideUrlLoading(String loadingUrl)
            {
                return EventsActivity.this.shouldOverrideUrl(loadingUrl);
            }
        });
        this.webViewController.loadUrl(this.url);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        this.webViewController.onDestroy();
        this.webViewController = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The my-prize page (type 3) reloads its url on every resume, including the first one
        // right after onCreate.
        if (this.pageType == 3)
            this.webViewController.loadUrl(this.url);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        this.webViewController.onStop();
    }

    /**
     * Checks the path markers in a fixed order and returns the first match, e.g.
     * ".../activity/details?id=1" gives 2; a url matching none gives -1.
     */
    private static int pageTypeOf(String pageUrl)
    {
        if (pageUrl.contains("activity/index"))
            return 0;
        if (pageUrl.contains("activity/address"))
            return 1;
        if (pageUrl.contains("activity/details"))
            return 2;
        if (pageUrl.contains("activity/my_prize"))
            return 3;
        if (pageUrl.contains("activity/received_prize"))
            return 4;
        return -1;
    }

    /**
     * Maps pageType to the title text for the action bar; an unknown page (-1) gets an empty
     * string.
     */
    private String doNothing()
    {
        switch (this.pageType)
        {
        default:
            return "";
        case 0:
            return "活动首页";
        case 1:
            return "填写信息";
        case 2:
            return "活动详情";
        case 3:
            return "我的奖品";
        case 4:
        }
        return "填写信息";
    }

    private void setShareButton()
    {
        getActionBarController().setRightIcon(R.drawable.icon_share_gray, new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                EventsActivity.this.share();
            }
        });
    }

    /**
     * The event's share sheet. A shown fragment must be a public static class, so it is not an
     * anonymous one.
     */
    public static class EventsShareDialog extends GarsavioShareDialog
    {
        @Override
        protected final void initViews(View view)
        {
            view.findViewById(R.id.dialog_dau_share_weibo).setVisibility(View.GONE);
            view.findViewById(R.id.dialog_dau_share_qq).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.dialog_dau_title)).setText(R.string.pedometer_competition_invite);
        }
    }

    private void share()
    {
        GarsavioShareDialog shareDialog = new EventsShareDialog();
        shareDialog.setupFromActivity(this);
        // Supplies the share title, content and link; e.g. a url "s/1" becomes the assistant url
        // followed by "/s/1", while "/s/1" gets no extra slash.
        DailyRequestManager.DailyRequest dailyRequest = DailyRequestManager.getDailyRequest();
        // Relative share links are resolved against the server address.
        String shareUrl;
        // Only a url starting with "http:" or "https:" is used as is. Anything else gets the
        // assistant url put in front.
        if (dailyRequest.url.startsWith("http:") || dailyRequest.url.startsWith("https:"))
            shareUrl = dailyRequest.url;
        else if (dailyRequest.url.startsWith("/"))
            shareUrl = NetworkConfig.getInstance().getAssistantUrl() + dailyRequest.url;
        else
            shareUrl = NetworkConfig.getInstance().getAssistantUrl() + "/" + dailyRequest.url;
        shareDialog.setShareContent(dailyRequest.title, "", dailyRequest.content, shareUrl, null);
        this.supportMethods.showDialog(shareDialog, "share");
    }
}
