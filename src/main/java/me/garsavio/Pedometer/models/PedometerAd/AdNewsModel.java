/*
 * Loads ad or news data over HTTP. doLoadData sends an AdNewsOperation through the context's
 * G7HttpClient. On success, the callback unwraps the operation result, stores it as AdNewsData and
 * sets status 3. On failure, it sets failed status 5.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

public class AdNewsModel extends CYModel<AdNewsData> {
    /**
     * Kept only to look up the G7HttpClient instance when loading.
     */
    private Context context;

    public AdNewsModel(Context context) {
        this.context = context;
    }

    @Override
    protected final void doLoadData() {
        G7HttpClient.getInstance(context).sendRequest(new AdNewsOperation(), new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse result) {
                // The response data is the WebOperationRequestResult that
                // AdNewsOperation.parseResult built, wrapping the parsed AdNewsData.
                AdNewsOperation.WebOperationRequestResult operationResult = (WebOperation.WebOperationRequestResult) result.getData();
                AdNewsModel.this.setData((AdNewsData) operationResult.getData());
                AdNewsModel.this.setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse result) {
                result.getException();
                AdNewsModel.this.setFailedStatus(5);
            }
        });
    }

}
