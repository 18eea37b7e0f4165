/*
 * Shows one list with up to three groups: the user's past feedback, four fixed topics for new
 * feedback, and FAQ entries. onCreate maps each data class to a row holder, shows a loading
 * dialog, adds the fixed topics and starts two web requests on one scheduler. Each request
 * callback, on success or failure, calls onLoadFinished. On success it first saves the fetched
 * items to the database and reloads its list from there. When both callbacks have arrived, the
 * counter rebuilds the list and closes the dialog. Tapping a row opens a detail or creation screen
 * by item type. A successful creation result reloads the history group.
 */
package me.garsavio.Pedometer.Feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import me.garsavio.GarsavioDoctor.Dialog.ProgressDialogFragment;
import me.garsavio.G7Annotation.Adapter.G7BaseAdapter;
import me.garsavio.G7Annotation.Adapter.G7ViewHolder;
import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.Pedometer.Base.SupportMethods;
import me.garsavio.Pedometer.Databse.PedometerDb;
import me.garsavio.Pedometer.Feedback.Model.Creation;
import me.garsavio.Pedometer.Feedback.Model.FAQ;
import me.garsavio.Pedometer.Feedback.Model.Feedback;
import me.garsavio.Pedometer.Feedback.Model.History;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;
import me.garsavio.g7network.G7HttpRequest;
import me.garsavio.g7network.G7HttpRequestCallback;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_feedback_selection)
public class FeedbackSelectionActivity extends PActivity {

    /**
     * JSON shape of the history response: the "result" array fills histories and "user_count"
     * fills user_count. requestHistory passes this class to SimpleOperation so the response is
     * parsed into it.
     */
    public static class FeedbackHistory extends JSONableObject {
        @JSONDict(key = "result")
        public ArrayList<History> histories;

        @JSONDict(key = "user_count")
        public int user_count;
    }

    /**
     * JSON shape of the FAQ response, where the "result" array fills faqs.
     */
    public static class FeedbackFAQ extends JSONableObject {
        @JSONDict(key = "result")
        public ArrayList<FAQ> faqs;
    }

    /**
     * Row holder shared by history, creation and FAQ items; the subclasses only fix T, so all row
     * drawing happens here.
     */
    public static class FeedbackViewHolder<T extends Feedback> extends G7ViewHolder {

        /**
         * Keeps the bound item so the click listener can get it back through the holder stored in
         * the row's p_tag_holder tag.
         */
        public Feedback feedback;

        @ViewBinding(id = R.id.feedback_tv_title)
        TextView mTVTitle;

        @Override
        public int getViewLayout(Object data) {
            return R.layout.item_feedback;
        }

        @Override
        protected void setData(Context context, Object data) {
            Feedback item = (Feedback) data;
            this.feedback = item;
            mTVTitle.setText(item.getTitle());
            // Starting from null means a row that is reused for a read item loses any red dot left
            // by an unread item shown earlier.
            Drawable drawable = null;
            if (item.isUnread())
                drawable = context.getResources().getDrawable(R.drawable.circle_red);
            mTVTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        private static int layoutId() {
            return R.layout.item_feedback;
        }

        private void bindFeedback(Context context, Feedback item) {
            this.feedback = item;
            mTVTitle.setText(item.getTitle());
            Drawable drawable = item.isUnread() ? context.getResources().getDrawable(R.drawable.circle_red) : null;
            mTVTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * The empty subclasses give the adapter a separate holder class for each data class in
     * setHolderForObject.
     */
    public static class HistoryViewHolder extends FeedbackViewHolder<History> {
    }

    public static class CreationViewHolder extends FeedbackViewHolder<Creation> {
    }

    public static class FAQViewHolder extends FeedbackViewHolder<FAQ> {
    }

    /**
     * Group header row; setData requires a G7BaseAdapter.GroupTitle, and the adapter builds these
     * from the titles given to addGroup.
     */
    public static class TitleViewHolder extends G7ViewHolder {

        @ViewBinding(id = R.id.feedback_tv_title)
        TextView mTVTitle;

        @Override
        public int getViewLayout(Object data) {
            return R.layout.item_title;
        }

        @Override
        protected void setData(Context context, Object data) {
            G7BaseAdapter.GroupTitle item = (G7BaseAdapter.GroupTitle) data;
            mTVTitle.setText(item.getTitle());
        }

        private static int layoutId() {
            return R.layout.item_title;
        }

        private void bindTitle(G7BaseAdapter.GroupTitle item) {
            mTVTitle.setText(item.getTitle());
        }
    }

    /**
     * Replaced as a whole by db.getHistories() after a fetch or a creation result, so it holds
     * what the database returns, not only the latest response.
     */
    ArrayList<History> histories = new ArrayList<>();
    /**
     * Filled once by addCreations with four fixed topics and never cleared, so its group is always
     * shown.
     */
    private Collection<Object> creations = new LinkedList<>();
    ArrayList<FAQ> faqs = new ArrayList<>();

    G7BaseAdapter adapter;
    PedometerDb db;

    private SupportMethods supportMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportMethods = new SupportMethods(this);
        getActionBarController().setTitle(R.string.settings_feedback);
        getActionBarController().showBackButton();

        // The database instance is released again in onDestroy.
        db = PedometerDb.getInstance(this);
        adapter = new G7BaseAdapter(this);
        // The adapter picks the row holder by the class of each item, so every item type added in
        // refreshList needs an entry here.
        adapter.setHolderForObject(G7BaseAdapter.GroupTitle.class, TitleViewHolder.class);
        adapter.setHolderForObject(History.class, HistoryViewHolder.class);
        adapter.setHolderForObject(Creation.class, CreationViewHolder.class);
        adapter.setHolderForObject(FAQ.class, FAQViewHolder.class);
        ListView container = (ListView) findViewById(R.id.feedback_lv_container);
        container.setAdapter(adapter);
        container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions also cover group header rows; a GroupTitle matches none of the
                // branches below, so tapping a header does nothing.
                Object item = adapter.getItem(position);
                if (item instanceof History) {
                    Intent intent = new Intent(FeedbackSelectionActivity.this, FeedbackHistoryActivity.class);
                    // The history item goes to the detail screen under the "z13" key, read from
                    // the tapped row's holder rather than from the adapter.
                    intent.putExtra("z13", ((FeedbackViewHolder) view.getTag(R.id.p_tag_holder)).feedback);
                    startActivityForResult(intent, FeedbackHistoryActivity.FEEDBACK_DETAIL_ACTIVITY_REQUEST_CODE);
                    return;
                }
                if (item instanceof Creation) {
                    Intent intent = new Intent(FeedbackSelectionActivity.this, FeedbackCreationActivity.class);
                    intent.putExtra("feedback", ((Creation) item));
                    // setData stored this row's data as feedback, so the "faq" extra carries the
                    // same Creation object as the "feedback" extra.
                    intent.putExtra("faq", ((FeedbackViewHolder) view.getTag(R.id.p_tag_holder)).feedback);
                    // The request code 37282 is the one onActivityResult checks before it reloads
                    // histories.
                    startActivityForResult(intent, 37282);
                }
                if (item instanceof FAQ) {
                    Intent intent = new Intent(FeedbackSelectionActivity.this, FeedbackFAQActivity.class);
                    // An FAQ passes only its title and content strings, under the "d5" and "hp12"
                    // keys.
                    intent.putExtra("d5", ((FAQ)item).title);
                    intent.putExtra("hp12", ((FAQ)item).content);
                    startActivityForResult(intent, FeedbackHistoryActivity.FEEDBACK_DETAIL_ACTIVITY_REQUEST_CODE);
                }
            }
        });

        // The "loading" tag is what onLoadFinished passes to dismissDialog, so the dialog stays up
        // until both requests have reported back.
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setTitle(getString(R.string.loading));
        dialog.show(getSupportFragmentManager(), "loading");

        // The topics are added before the requests start, so the first refreshList already
        // includes them.
        addCreations();
        WebOperationScheduler scheduler = new WebOperationScheduler(this);
        requestHistory(scheduler);
        requestFaq(scheduler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PedometerDb.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        // Only an OK result from the creation screen reloads histories from the database; the FAQ
        // and creation groups stay as they are, and every other result goes to the superclass.
        if (responseCode == RESULT_OK && requestCode == 37282) {
            histories = db.getHistories();
            refreshList();
        } else {
            super.onActivityResult(requestCode, responseCode, data);
        }
    }

    // Sets up the list adapter; not called.
    private void doNothing(){
        adapter = new G7BaseAdapter(this);
        adapter.setHolderForObject(G7BaseAdapter.GroupTitle.class, TitleViewHolder.class);
        adapter.setHolderForObject(History.class, HistoryViewHolder.class);
        adapter.setHolderForObject(Creation.class, CreationViewHolder.class);
        adapter.setHolderForObject(FAQ.class, FAQViewHolder.class);
        ListView container = (ListView) findViewById(R.id.feedback_lv_container);
        container.setAdapter(adapter);
        container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof History) {
                    Intent intent = new Intent(FeedbackSelectionActivity.this, FeedbackHistoryActivity.class);
                    intent.putExtra("z13", ((FeedbackViewHolder) view.getTag(R.id.p_tag_holder)).feedback);
                    startActivityForResult(intent, FeedbackHistoryActivity.FEEDBACK_DETAIL_ACTIVITY_REQUEST_CODE);
                    return;
                }
                if (item instanceof Creation) {
                    Intent intent = new Intent(FeedbackSelectionActivity.this, FeedbackCreationActivity.class);
                    intent.putExtra("feedback", ((Creation) item));
                    intent.putExtra("faq", ((FeedbackViewHolder) view.getTag(R.id.p_tag_holder)).feedback);
                    startActivityForResult(intent, 37282);
                }
                if (item instanceof FAQ) {
                    Intent intent = new Intent(FeedbackSelectionActivity.this, FeedbackFAQActivity.class);
                    // Unlike the listener in onCreate, this FAQ branch sends the FAQ object under
                    // "faq" and the holder's item under "feedback" instead of title and content
                    // strings.
                    intent.putExtra("faq", ((FAQ)item));
                    intent.putExtra("feedback", ((FeedbackViewHolder) view.getTag(R.id.p_tag_holder)).feedback);
                    startActivityForResult(intent, FeedbackHistoryActivity.FEEDBACK_DETAIL_ACTIVITY_REQUEST_CODE);
                }
            }
        });
    }

    /**
     * The order of these calls is the order of rows in the creation group.
     */
    private void addCreations(){
        creations.add(new Creation(getString(R.string.feedback_sensitive)));
        creations.add(new Creation(getString(R.string.feedback_bug)));
        creations.add(new Creation(getString(R.string.feedback_function)));
        creations.add(new Creation(getString(R.string.feedback_other)));
    }

    private void requestHistory(WebOperationScheduler scheduler){
        // Each fetched history is saved before db.getHistories() is read, so the group shows
        // whatever the database then holds.
        scheduler.execute(new SimpleOperation("/feedback/history/", FeedbackSelectionActivity.FeedbackHistory.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation request, WebOperation.WebOperationRequestResult result) {
                FeedbackSelectionActivity.FeedbackHistory history = (FeedbackSelectionActivity.FeedbackHistory) result.getData();
                for (History item : history.histories) {
                    db.saveHistory((Object) item);
                }
                histories = db.getHistories();
                onLoadFinished();
            }

            // A failure still counts toward onLoadFinished so the dialog closes; histories keeps
            // its earlier value, an empty list on first load.
            @Override
            public void onRequestFailed(WebOperation request, Exception err) {
                onLoadFinished();
            }
        }), new G7HttpRequestCallback[0]);
    }

    private void requestFaq(WebOperationScheduler scheduler){
        // Same flow as requestHistory, with FAQ items saved through saveFaq and read back with
        // getFaqs.
        scheduler.execute(new SimpleOperation("/feedback/faqinfo/", FeedbackSelectionActivity.FeedbackFAQ.class, new WebOperation.WebOperationCallback() {
            @Override
            public void onRequestSucceeded(WebOperation request, WebOperation.WebOperationRequestResult result) {
                FeedbackSelectionActivity.FeedbackFAQ faq = (FeedbackSelectionActivity.FeedbackFAQ) result.getData();
                for (FAQ item : faq.faqs) {
                    db.saveFaq((Object) item);
                }
                faqs = db.getFaqs();
                onLoadFinished();
            }

            @Override
            public void onRequestFailed(WebOperation request, Exception err) {
                // On failure faqs stays as it was, so with an empty list the FAQ group is left out
                // of the list.
                onLoadFinished();
            }
        }), new G7HttpRequestCallback[0]);
    }

    /**
     * Counts finished requests; only onLoadFinished changes it.
     */
    private int loadCount = 0;

    // Called once by each of the two requests; the list is refreshed when both are done.
    final synchronized void onLoadFinished() {
        // Example: history finishes first, count is 1 and nothing happens; FAQ finishes, count is
        // 2, the list is rebuilt and the count resets to 0.
        this.loadCount++;
        if (loadCount == 2) {
            loadCount = 0;
            refreshList();
            supportMethods.dismissDialog("loading");
        }
    }

    /**
     * Rebuilds from scratch, so calling it again never duplicates rows. Groups with no items get
     * no header. Example: zero histories and three FAQs give two groups, the four topics and then
     * the FAQs.
     */
    private void refreshList() {
        adapter.clearItems();
        if (histories.size() > 0)
            adapter.addGroup(histories, getString(R.string.feedback_my));
        adapter.addGroup(creations, getString(R.string.feedback_info));
        if (faqs.size() > 0)
            adapter.addGroup(faqs, getString(R.string.feedback_faq));
        // Without this call the ListView keeps drawing the old rows.
        adapter.notifyDataSetChanged();
    }
}
