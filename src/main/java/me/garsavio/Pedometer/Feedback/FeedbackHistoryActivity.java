/*
 * Shows one past feedback entry: its type, content, creation day, up to four screenshots, any
 * reply, and a line of device and app version info. onCreate fills the views from the History
 * passed in and then asks the server to mark the entry as viewed. A screenshot click hands this
 * entry's urls to the shared FeedbackManager photo list and opens the photo viewer at the clicked
 * position. The manager's list is therefore cleared both on create and before each refill.
 */
package me.garsavio.Pedometer.Feedback;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garsavio.G7Annotation.Navigator.NV;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.Settings.ViewPhotoOldActivity;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.Pedometer.Widget.WebImageView;
import me.garsavio.base.GarsavioApp.VersionInfo;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_feedback_history)
public class FeedbackHistoryActivity extends PActivity {
    private static final String TAG = ("DEBUG-ABC: " + FeedbackHistoryActivity.class.getSimpleName());
    public static final int FEEDBACK_DETAIL_ACTIVITY_REQUEST_CODE = 37283;
    FeedbackManager feedbackManager;
    @IntentArgs(key = "z13")
    History mHistory;
    @ViewBinding(id = R.id.feedback_ll_screenshot)
    LinearLayout mLlScreenShot;
    @ViewBinding(id = R.id.feedback_rl_replay)
    RelativeLayout mRlReply;
    @ViewBinding(id = R.id.feedback_tv_content)
    TextView mTvContent;
    @ViewBinding(id = R.id.feedback_tv_create_time)
    TextView mTvCreate;
    @ViewBinding(id = R.id.feedback_tv_reply_content)
    TextView mTvReplyContent;
    @ViewBinding(id = R.id.feedback_tv_reply_time)
    TextView mTvReplyTime;
    @ViewBinding(id = R.id.feedback_tv_systeminfo)
    TextView mTvSystemInfo;
    @ViewBinding(id = R.id.feedback_tv_type)
    TextView mTvType;
    String[] screenshotUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int i;
        super.onCreate(savedInstanceState);
        getActionBarController().setTitle(R.string.feedback_detail);
        getActionBarController().showBackButton();
        this.feedbackManager = FeedbackManager.getInstance();
        this.feedbackManager.clearPhotos();
        showSystemInfo();
        this.mTvType.setText(this.mHistory.type);
        this.mTvContent.setText(this.mHistory.content);
        // Only the part before the first space is shown, e.g. "day time" shows "day"; createTime
        // must be non-null.
        this.mTvCreate.setText(this.mHistory.createTime.split(" ")[0]);
        new StringBuilder("image_url:").append(this.mHistory.imageUrls);
        View.OnClickListener screenListener = this::viewScreenshot;
        if (TextUtils.isEmpty(this.mHistory.imageUrls)) {
            this.mLlScreenShot.setVisibility(View.GONE);
        } else {
            // The stored screenshot urls are separated by carriage returns.
            this.screenshotUrls = this.mHistory.imageUrls.split("\r");
            // Only the last four screenshots are shown.
            if (this.screenshotUrls.length >= 4) {
                String[] newScreenshotSourceUrls = new String[4];
                // With six urls, i runs from 2 to 5 and fills slots 0 to 3, keeping the last four
                // in order.
                for (i = this.screenshotUrls.length - 4; i < this.screenshotUrls.length; i++) {
                    newScreenshotSourceUrls[i - this.screenshotUrls.length + 4] = this.screenshotUrls[i];
                }
                this.screenshotUrls = newScreenshotSourceUrls;
            }
            // At most four urls remain; for each url, child i of the screenshot row must exist and
            // be a WebImageView, or the cast or loadImage call fails.
            for (i = 0; i < this.screenshotUrls.length; i++) {
                WebImageView webImageView = (WebImageView) this.mLlScreenShot.getChildAt(i);
                webImageView.loadImage(this.screenshotUrls[i], this);
                webImageView.setOnClickListener(screenListener);
            }
        }
        // The reply block is shown only when reply content is non-empty.
        if (!TextUtils.isEmpty(this.mHistory.replyContent)) {
            this.mRlReply.setVisibility(View.VISIBLE);
            // replyTime is cut to its day the same way as createTime and must be non-null whenever
            // reply content exists.
            this.mTvReplyTime.setText(this.mHistory.replyTime.split(" ")[0]);
            this.mTvReplyContent.setText(this.mHistory.replyContent);
        }
        // Marks the feedback as viewed on the server.
        if (!TextUtils.isEmpty(this.mHistory.id)) {
            String url = "/feedback/is_view/?id=" + this.mHistory.id;
            WebOperation.WebOperationCallback callback = new WebOperation.WebOperationCallback() {
                // Success needs no action; only a failure is reported, as a toast.
                public void onRequestSucceeded(WebOperation operation, WebOperation.WebOperationRequestResult result) {
                }

                public void onRequestFailed(WebOperation operation, Exception exception) {
                    showToastById(R.string.load_network_error_msg);
                }
            };
            new WebOperationScheduler(this).execute(new SimpleOperation(url, null, callback), new G7HttpRequestCallback[0]);
        }
    }

    /**
     * Finds the clicked view's index in the screenshot row, or uses 0 when it is not a child. It
     * then refills FeedbackManager with this entry's urls marked as source type 1 and opens
     * ViewPhotoOldActivity with deletion off and that index as "f0".
     */
    private void viewScreenshot(View view) {
        int which = 0;
        int i = 0;
        while (i < this.mLlScreenShot.getChildCount()) {
            if (view == this.mLlScreenShot.getChildAt(i)) {
                which = i;
                break;
            }
            i++;
        }
        i = 0;
        // The viewer gets this feedback's urls afresh on each click.
        this.feedbackManager.clearPhotos();
        while (i < this.screenshotUrls.length) {
            this.feedbackManager.addPhoto(this.screenshotUrls[i]);
            this.feedbackManager.setImageSourceType(1);
            i++;
        }
        NV.open(this, ViewPhotoOldActivity.class, "show_delete", Boolean.valueOf(false), "f0", Integer.valueOf(which));
    }

    /**
     * Formats the manufacturer and model joined by "_", the Android release and the app version
     * name into the system info label.
     */
    private void showSystemInfo() {
        this.mTvSystemInfo.setText(String.format("设备:%s_%s  系统:%s  客户端版本:%s", new Object[]{Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, VersionInfo.getVersionName()}));
    }
}
