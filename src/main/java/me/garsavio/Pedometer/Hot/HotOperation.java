/*
 * Describes the GET request for the hot-news endpoint: getPath gives the relative path, and
 * parseResult turns the response body into a HotData wrapped in the result type that HotModel
 * unwraps.
 */
package me.garsavio.Pedometer.Hot;

import android.content.Context;

import me.garsavio.GarsavioDoctor.Network.WebOperations.WebGetOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;

public class HotOperation extends WebGetOperation {
    public HotOperation() {
        super(null);
    }

    @Override
    public final String getPath() {
        return "/api/pedometer/hot_news/";
    }

    @Override
    protected final WebOperation.WebOperationRequestResult parseResult(final Context context, final String s) {
        return new WebOperation.WebOperationRequestResult(new HotData().fromJSONString(s));
    }
}
