/*
 * Loads pedometer ad data over HTTP. doLoadData sends a PedometerAdOperation carrying the page
 * size through the context's G7HttpClient. A successful response is unwrapped into
 * PedometerAdData, stored with setData, and status 3 is set. A failed response sets failed status
 * 5.
 */
package me.garsavio.Pedometer.models.PedometerAd;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

public class PedometerAdModel extends CYModel<PedometerAdData> {

    /**
     * Fixed at 8 by the constructor and never changed, so every request asks PedometerAdOperation
     * for that page size.
     */
    private int pageSize;

    private Context context;

    public PedometerAdModel(Context context) {
        this.context = context;
        pageSize = 8;
    }

    @Override
    protected final void doLoadData() {
        G7HttpClient.getInstance(context).sendRequest(new PedometerAdOperation(pageSize), new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse result) {
                // The response data is a WebOperationRequestResult whose getData holds the parsed
                // PedometerAdData, cast before storing.
                PedometerAdOperation.WebOperationRequestResult operationResult = (WebOperation.WebOperationRequestResult) result.getData();
                PedometerAdModel.this.setData((PedometerAdData) operationResult.getData());
                PedometerAdModel.this.setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse result) {
                result.getException();
                PedometerAdModel.this.setFailedStatus(5);
            }
        });
    }

}
