package me.garsavio.Assistant.activity;

import android.app.Activity;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;

/**
 * Reads NewsActivity's @IntentArgs extras: "z0" the news id, "z5" the page path, "z6" the title.
 * The activity sets its own layout and binds its views with ButterKnife.
 */
public class NewsActivity$$Processor<T extends NewsActivity> extends ActivityProcessor {

    @Override
    protected void parseExtrasInternal(Activity activity, Bundle arguments) {
        NewsActivity t = (NewsActivity) activity;
        if (arguments != null) {
            t.mNewsId = arguments.getInt("z0", t.mNewsId);
            t.mUrl = arguments.getString("z5", t.mUrl);
            t.mTitle = arguments.getString("z6", t.mTitle);
        }
    }
}
