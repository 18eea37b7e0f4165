/*
 * Supplies the layout and intent-extra handling for InmobiAdvertisementActivity through the
 * ActivityProcessor hooks, returning the ads layout and copying the "z5" and "z6" extras into the
 * activity's url and title fields.
 */
package me.garsavio.Pedometer.InmobiAd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import me.garsavio.g7anno.processor.ActivityProcessor;
import me.garsavio.jzn.R;

public class InmobiAdvertisementActivity$$Processor<T extends InmobiAdvertisementActivity> extends ActivityProcessor {
    @Override
    protected int layoutResource(Activity target, Context context) {
        return getLayoutResource();
    }

    @Override
    protected void parseExtrasInternal(Activity target, Bundle extras) {
        parseExtras((InmobiAdvertisementActivity) target, extras);
    }

    private static int getLayoutResource() {
        return R.layout.activity_inmobi_ads;
    }

    /**
     * A null bundle leaves both fields alone, and a missing key keeps the field's current value,
     * so url or title can stay null and the activity then finishes.
     */
    private static void parseExtras(InmobiAdvertisementActivity target, Bundle extras) {
        if (extras != null) {
            target.url = extras.getString("z5", target.url);
            target.title = extras.getString("z6", target.title);
        }
    }
}
