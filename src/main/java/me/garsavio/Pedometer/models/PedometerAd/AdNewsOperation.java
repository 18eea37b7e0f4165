/*
 * Describes a GET request to the ad-or-news API path, parsing the raw response body into
 * AdNewsData wrapped in a WebOperationRequestResult.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import android.content.Context;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;

public class AdNewsOperation extends WebGetOperation {
    public AdNewsOperation() {
        super(null);
    }

    @Override
    public final String getPath() {
        return "/api/pedometer/ad_or_news/";
    }
    @Override
    protected final WebOperation.WebOperationRequestResult parseResult(Context context, String rawData) {
        return new WebOperationRequestResult(
                new AdNewsData().fromJSONString(rawData)
        );
    }
}
