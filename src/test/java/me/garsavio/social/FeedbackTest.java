/*
 * Robolectric tests of the feedback centre: its list screen, the creation screen, a history
 * detail, the photo viewer and the FAQ page. Each setUp resets the server and releases
 * PedometerDb. sentEarlier() seeds feedback through call() as the signed-out user "NA", optionally
 * with a staff reply, and openCentre() opens the list and waits for it to fill. tap() clicks a row
 * and returns the intent it started, which each test builds into the next activity, so screens are
 * driven one by one from recorded intents. Outcomes are read from views, toasts, server.log and
 * the /feedback/history response.
 */
package me.garsavio.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.Feedback.FeedbackCreationActivity;
import me.garsavio.Pedometer.Feedback.FeedbackFAQActivity;
import me.garsavio.Pedometer.Feedback.FeedbackHistoryActivity;
import me.garsavio.Pedometer.Feedback.FeedbackSelectionActivity;
import me.garsavio.Pedometer.Settings.ViewPhotoOldActivity;
import me.garsavio.jzn.R;
import standin.server.StandInServer;

import static me.garsavio.social.Social.call;
import static me.garsavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback centre (settings → feedback): my feedback, new feedback, a reply, the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        Social.fresh();
        server = StandInServer.start();
        PedometerDb.release();
        app = RuntimeEnvironment.getApplication();
    }

    /** A feedback sent earlier from this phone (nobody signed in: u=NA), optionally answered by the staff. */
    private String sentEarlier(String content, String image, String reply) throws Exception {
        // The type is always 其他; a null image sends an empty images field, and the returned id is
        // the one the create response assigned.
        String id = call("/feedback/create/", "NA", "type=" + URLEncoder.encode("其他", "UTF-8") + "&content="
                + URLEncoder.encode(content, "UTF-8") + "&images=" + (image == null ? "" : URLEncoder.encode(image, "UTF-8"))).getString("id");
        if (reply != null) {
            // The reply is posted as "staff", not "NA", so it counts as an answer to the feedback.
            call("/feedback/reply/", "staff", "id=" + id + "&content=" + URLEncoder.encode(reply, "UTF-8"));
        }
        return id;
    }

    private Activity openCentre() {
        Activity centre = Robolectric.setupActivity(FeedbackSelectionActivity.class);
        // The info row is one of the fixed new-feedback kinds; waiting for it means the adapter
        // has been filled.
        waitFor(() -> rows(centre).contains(app.getString(R.string.feedback_info)));
        return centre;
    }

    private static ListView list(Activity centre) {
        return centre.findViewById(R.id.feedback_lv_container);
    }

    private static List<String> rows(Activity centre) {
        List<String> titles = new ArrayList<>();
        ListView list = list(centre);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.feedback_tv_title)).getText().toString());
        }
        return titles;
    }

    private static boolean dotted(Activity centre, int position) {
        ListView list = list(centre);
        View row = list.getAdapter().getView(position, null, list);
        // Index 2 of getCompoundDrawables() is the right-hand drawable, where the unread dot is
        // drawn; a null there means no dot.
        return ((TextView) row.findViewById(R.id.feedback_tv_title)).getCompoundDrawables()[2] != null;
    }

    /** Taps a row and returns the screen it starts. */
    private Intent tap(Activity centre, int position) {
        // Builds the row view from the adapter and clicks it; the returned intent is null when the
        // click started nothing.
        ListView list = list(centre);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void listShowsMyFeedbackWithUnreadDotTheNewKindsAndTheFaq() throws Exception {
        // Only this feedback gets a staff reply.
        sentEarlier("计步数比实际少", null, "请把手机放在口袋里");
        sentEarlier("希望加入夜间模式", null, null);

        Activity centre = openCentre();

        List<String> rows = rows(centre);
        // Expected order: my-feedback header, my feedback newest first, the five new-feedback
        // kinds, the FAQ header and the FAQ titles.
        assertEquals(List.of(app.getString(R.string.feedback_my), "希望加入夜间模式", "计步数比实际少",
                app.getString(R.string.feedback_info), app.getString(R.string.feedback_sensitive),
                app.getString(R.string.feedback_bug), app.getString(R.string.feedback_function),
                app.getString(R.string.feedback_other), app.getString(R.string.feedback_faq),
                "为什么计步不准？", "怎样和好友PK？"), rows);
        // The replied feedback at position 2 carries the dot and the unanswered one at position 1
        // does not.
        assertFalse(dotted(centre, 1));
        assertTrue(dotted(centre, 2));
    }

    @Test
    public void sendingFeedbackWithTextAndPhotoAddsItToMyList() throws Exception {
        Activity centre = openCentre();
        Intent start = tap(centre, rows(centre).indexOf(app.getString(R.string.feedback_bug)));
        assertEquals(FeedbackCreationActivity.class.getName(), start.getComponent().getClassName());
        Activity creation = Robolectric.buildActivity(FeedbackCreationActivity.class, start).setup().get();
        assertEquals(app.getString(R.string.feedback_bug), ((TextView) creation.findViewById(R.id.feedback_creation_tv_type)).getText().toString());

        pickPhoto(creation);

        ((TextView) creation.findViewById(R.id.feedback_creation_et_content)).setText("打开竞赛页会闪退");
        creation.findViewById(R.id.feedback_creation_tv_send).performClick();
        waitFor(creation::isFinishing);
        // The creation screen finishes with RESULT_OK after a successful send.
        assertEquals(Activity.RESULT_OK, shadowOf(creation).getResultCode());

        // Handing that result back to the centre is what makes it refresh and show the new
        // feedback as row 1.
        shadowOf(centre).receiveResult(start, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.feedback_my), rows(centre).get(0));
        assertEquals("打开竞赛页会闪退", rows(centre).get(1));
        JSONObject mine = call("/feedback/history/", "NA", null).getJSONArray("result").getJSONObject(0);
        assertEquals(app.getString(R.string.feedback_bug), mine.getString("type"));
        // On a fresh server the first stored image gets id 1.
        assertTrue(mine.getString("image_urls").contains("/feedback/image/?id=1"));
    }

    /** Picks a photo on the feedback creation screen and returns its first photo slot. */
    private View pickPhoto(Activity creation) throws Exception {
        // Writes a 20 by 20 blue PNG into the cache directory so there is a real file to return.
        File photo = new File(app.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        creation.findViewById(R.id.feedback_creation_tv_add_photo).performClick();
        Intent pick = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker is never shown; receiving its result with the file URI simulates the user
        // choosing the photo, and the first slot must then show.
        shadowOf(creation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View slot = ((android.view.ViewGroup) creation.findViewById(R.id.feedback_creation_ll_photos)).getChildAt(0);
        assertEquals(View.VISIBLE, slot.getVisibility());
        return slot;
    }

    @Test
    // The viewer decodes the picked file, which only native graphics do.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAPickedPhotoOpensItAndItsDeleteRemovesIt() throws Exception {
        Activity centre = openCentre();
        ActivityController<FeedbackCreationActivity> creation = Robolectric.buildActivity(FeedbackCreationActivity.class,
                tap(centre, rows(centre).indexOf(app.getString(R.string.feedback_bug)))).setup();
        View slot = pickPhoto(creation.get());
        slot.performClick();
        // Tapping the slot starts the viewer, which is built from that recorded intent.
        AppCompatActivity viewer = Robolectric.buildActivity(ViewPhotoOldActivity.class,
                shadowOf(creation.get()).getNextStartedActivity()).setup().get();
        android.view.ViewGroup pager = viewer.findViewById(R.id.view_photo_vp_content);
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());

        viewer.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_piv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action-bar delete button shows a confirm dialog tagged "delete"; its positive button
        // removes the photo and finishes the viewer.
        DialogFragment confirm = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("delete");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        // The slot is hidden only after the creation screen passes through pause and resume.
        creation.pause().resume();
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void openingFeedbackShowsContentScreenshotsReplyAndMarksItRead() throws Exception {
        // Three bytes in Base64 serve as the screenshot; the staff reply makes the feedback
        // unread.
        String id = sentEarlier("计步数比实际少", android.util.Base64.encodeToString(new byte[] {1, 2, 3}, android.util.Base64.NO_WRAP),
                "请把手机放在口袋里");
        Activity centre = openCentre();
        Intent start = tap(centre, 1);
        assertEquals(FeedbackHistoryActivity.class.getName(), start.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(FeedbackHistoryActivity.class, start).setup().get();
        // The is_view request is what marks the feedback read on the server.
        waitFor(() -> server.log.stream().anyMatch(r -> r.startsWith("GET /feedback/is_view/")));

        assertEquals("其他", ((TextView) detail.findViewById(R.id.feedback_tv_type)).getText().toString());
        assertEquals("计步数比实际少", ((TextView) detail.findViewById(R.id.feedback_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.feedback_rl_replay).getVisibility());
        assertEquals("请把手机放在口袋里", ((TextView) detail.findViewById(R.id.feedback_tv_reply_content)).getText().toString());
        android.view.ViewGroup shots = detail.findViewById(R.id.feedback_ll_screenshot);
        assertEquals(View.VISIBLE, shots.getVisibility());
        shots.getChildAt(0).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        // The viewer opens at index 0 ("f0") with show_delete false, so a sent screenshot cannot
        // be deleted from there.
        assertEquals(0, viewer.getIntExtra("f0", -1));
        assertFalse(viewer.getBooleanExtra("show_delete", true));

        assertFalse(call("/feedback/history/", "NA", null).getJSONArray("result").getJSONObject(0).getBoolean("unread"));
        // Reopening the centre after the read shows the row without its dot, while the feedback
        // keeps its id.
        assertFalse(dotted(openCentre(), 1));
        assertEquals(id, call("/feedback/history/", "NA", null).getJSONArray("result").getJSONObject(0).getString("id"));
    }

    @Test
    public void moreThanFourScreenshotsShowTheLastFourEachTap() throws Exception {
        String png = android.util.Base64.encodeToString(new byte[] {1}, android.util.Base64.NO_WRAP);
        // Six images get ids 1 to 6 on the fresh server.
        sentEarlier("六张截图", String.join(",", png, png, png, png, png, png), null);
        Activity centre = openCentre();
        Activity detail = Robolectric.buildActivity(FeedbackHistoryActivity.class, tap(centre, 1)).setup().get();
        android.view.ViewGroup shots = detail.findViewById(R.id.feedback_ll_screenshot);
        shots.getChildAt(0).performClick();
        shots.getChildAt(3).performClick();

        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(3, viewer.getIntExtra("f0", -1));
        List<String> shown = me.garsavio.Pedometer.Feedback.FeedbackManager.getInstance().getImagePaths();
        // The viewer's paths hold only the last four images, ids 3 to 6, and the last tap asks it
        // to start at index 3.
        assertEquals(4, shown.size());
        assertTrue(shown.get(0).endsWith("/feedback/image/?id=3"));
        assertTrue(shown.get(3).endsWith("/feedback/image/?id=6"));
    }

    @Test
    public void faqShowsItsTitleAndContent() {
        Activity centre = openCentre();
        // FAQ rows are found by title, since their positions follow the feedback rows above them.
        Intent start = tap(centre, rows(centre).indexOf("怎样和好友PK？"));
        Activity faq = Robolectric.buildActivity(FeedbackFAQActivity.class, start).setup().get();

        assertEquals("怎样和好友PK？", ((TextView) faq.findViewById(R.id.faq_tv_title)).getText().toString());
        assertTrue(((TextView) faq.findViewById(R.id.faq_tv_content)).getText().toString().startsWith("登录后在竞赛页邀请微信好友"));
    }

    @Test
    public void aPickedPhotoThatCanNoLongerBeReadStopsTheSend() throws Exception {
        Activity centre = openCentre();
        Activity creation = Robolectric.buildActivity(FeedbackCreationActivity.class,
                tap(centre, rows(centre).indexOf(app.getString(R.string.feedback_bug)))).setup().get();
        pickPhoto(creation);
        // Deleting the picked file leaves the slot filled while its image can no longer be read.
        assertTrue(new File(app.getCacheDir(), "shot.png").delete());
        ((TextView) creation.findViewById(R.id.feedback_creation_et_content)).setText("打开竞赛页会闪退");
        creation.findViewById(R.id.feedback_creation_tv_send).performClick();

        // The send fails before any request: a toast shows, the send button stays enabled, and no
        // create call reaches the server.
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(creation.findViewById(R.id.feedback_creation_tv_send).isEnabled());
        assertTrue(server.log.stream().noneMatch(r -> r.contains("/feedback/create/")));
    }

    @Test
    public void emptyTextIsRefused() {
        Activity centre = openCentre();
        Intent start = tap(centre, rows(centre).indexOf(app.getString(R.string.feedback_other)));
        Activity creation = Robolectric.buildActivity(FeedbackCreationActivity.class, start).setup().get();
        ((TextView) creation.findViewById(R.id.feedback_creation_et_content)).setText("   ");
        creation.findViewById(R.id.feedback_creation_tv_send).performClick();

        // The refusal shows the feedback_empty toast, keeps the screen open and sends nothing.
        assertEquals(app.getString(R.string.feedback_empty), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(creation.isFinishing());
        assertTrue(server.log.stream().noneMatch(r -> r.contains("/feedback/create/")));
    }
}
