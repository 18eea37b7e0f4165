/*
 * Shows one FAQ entry: the title and content strings from the intent extras go into the two bound
 * text views, and the action bar gets the FAQ title and a back button.
 * FeedbackFAQActivity$$Processor fills these fields through the matching annotation keys.
 */
package me.garsavio.Pedometer.Feedback;

import android.os.Bundle;
import android.widget.TextView;

import me.garsavio.Pedometer.Base.PActivity;
import me.garsavio.g7anno.annotation.ContentView;
import me.garsavio.g7anno.annotation.IntentArgs;
import me.garsavio.g7anno.annotation.ViewBinding;
import me.garsavio.jzn.R;

@ContentView(id = R.layout.activity_feedback_faq)
public class FeedbackFAQActivity extends PActivity {
    @IntentArgs(key = "hp12")
    String mContent;
    @ViewBinding(id = R.id.faq_tv_content)
    TextView mTvContent;
    @ViewBinding(id = R.id.faq_tv_title)
    TextView mTvTitle;
    @IntentArgs(key = "d5")
    String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTvTitle.setText(this.mTitle);
        this.mTvContent.setText(this.mContent);
        getActionBarController().setTitle(R.string.feedback_faq);
        getActionBarController().showBackButton();
    }
}
