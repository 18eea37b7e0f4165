/*
 * Loads the hot-news data for this model by sending a HotOperation through the shared G7HttpClient
 * and reporting the outcome through the CYModel base. On success the parsed HotData is stored with
 * setData and the status becomes 3; on failure the model takes failed status 5.
 */
package me.garsavio.Pedometer.Hot;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

public class HotModel extends CYModel<HotData> {
    private Context context;

    public HotModel(final Context context) {
        this.context = context;
    }

    @Override
    protected final void doLoadData() {
        G7HttpClient.getInstance(context).sendRequest(new HotOperation(), new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(final G7HttpResponse g7HttpResponse) {
                // Both casts rely on HotOperation.parseResult wrapping a HotData inside the
                // WebOperationRequestResult.
                WebOperation.WebOperationRequestResult webOperationRequestResult = (WebOperation.WebOperationRequestResult) g7HttpResponse.getData();
                setData((HotData) webOperationRequestResult.getData());
                setStatus(3);
            }

            @Override
            public void onRequestFailed(final G7HttpResponse g7HttpResponse) {
                g7HttpResponse.getException();
                setFailedStatus(5);
            }
        });
    }
}
