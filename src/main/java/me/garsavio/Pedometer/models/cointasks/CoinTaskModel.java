/*
 * Reports a finished coin task to the server. doLoadData() POSTs /gold_coin/do_task/ with the task
 * name and the user's union id. On success it stores the parsed CoinTaskData and sets status 3; on
 * failure it sets failed status 5.
 */
package me.garsavio.Pedometer.models.cointasks;

import android.content.Context;

import me.garsavio.Pedometer.Account.User;
import me.garsavio.Pedometer.Base.model.CYModel;
import me.garsavio.Pedometer.WebOperations.SimpleOperation;
import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.g7network.G7HttpClient;
import me.garsavio.g7network.G7HttpMethod;
import me.garsavio.g7network.G7HttpResponse;
import me.garsavio.g7network.G7HttpSimpleCallback;

/**
 * Reports a finished coin task (the day's first login, a share); the server grants the coins.
 */
public class CoinTaskModel extends CYModel<CoinTaskData> {
    public static final int TASK_LOGIN = 1;
    public static final int SHARE_TASK = 2;

    private Context context;
    private int task;

    public CoinTaskModel(Context context, int task) {
        this.context = context;
        this.task = task;
    }

    @Override
    protected final void doLoadData() {
        // Only TASK_LOGIN sends "login"; SHARE_TASK and any other value send "share".
        String[] params = {"task", task == TASK_LOGIN ? "login" : "share", "union_id", User.getInstance().getUnionId()};
        SimpleOperation operation = new SimpleOperation("/gold_coin/do_task/", CoinTaskData.class,
                params, G7HttpMethod.POST, null);
        G7HttpClient.getInstance(context).sendRequest(operation, new G7HttpSimpleCallback() {
            @Override
            public void onRequestSucceeded(G7HttpResponse result) {
                // The response wraps a WebOperationRequestResult, whose payload is the
                // CoinTaskData parsed by the operation.
                setData((CoinTaskData) ((WebOperation.WebOperationRequestResult) result.getData()).getData());
                setStatus(3);
            }

            @Override
            public void onRequestFailed(G7HttpResponse result) {
                setFailedStatus(5);
            }
        });
    }
}
