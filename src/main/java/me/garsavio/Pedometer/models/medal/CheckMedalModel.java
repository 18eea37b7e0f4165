package me.garsavio.Pedometer.models.medal;

import android.content.Context;

import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.PedometerActivity;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

/**
 * Asks the server which medals the user holds; the server also marks the newly earned ones.
 */
public class CheckMedalModel extends CYModel<CheckMedalResult> {
    private Context context;

    public CheckMedalModel(Context context) {
        this.context = context;
    }

    /** The main screen hears the result and opens a dialog for each newly gained medal. */
    public final void attachActivity(PedometerActivity activity) {
        setOnModelStatusChangedListener(activity);
    }

    @Override
    protected final void doLoadData() {
        SimpleOperation operation = new SimpleOperation("/api/pedometer/check_medal/", CheckMedalResult.class,
                null, G7HttpMethod.GET, null);
        G7HttpClient.getInstance(context).sendRequest(operation, new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse result) {
                setData((CheckMedalResult) ((WebOperation.WebOperationRequestResult) result.getData()).getData());
                setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse result) {
                setFailedStatus(5);
            }
        });
    }
}
