/*
 * Fetches the user's newest medal: doLoadData() sends a parameterless GET to
 * /api/pedometer/latest_medal/ and parses the reply as CardsResult. It then sets status 3 with the
 * data, or failed status 5 when the request fails.
 */
package me.garsavio.Pedometer.models.medal;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.Competition.WebResults.CardsResult;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

/**
 * Reads the newest medal the user holds (data.medal.name, a medal key).
 */
public class CheckLatestMedalModel extends CYModel<CardsResult> {
    private Context context;

    public CheckLatestMedalModel(Context context) {
        this.context = context;
    }

    @Override
    protected final void doLoadData() {
        SimpleOperation operation = new SimpleOperation("/api/pedometer/latest_medal/", CardsResult.class,
                null, G7HttpMethod.GET, null);
        G7HttpClient.getInstance(context).sendRequest(operation, new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse result) {
                // Unwraps the WebOperationRequestResult to reach the parsed CardsResult.
                setData((CardsResult) ((WebOperation.WebOperationRequestResult) result.getData()).getData());
                setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse result) {
                setFailedStatus(5);
            }
        });
    }
}
