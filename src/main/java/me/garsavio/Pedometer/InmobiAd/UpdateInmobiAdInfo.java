package me.garsavio.Pedometer.InmobiAd;

import android.content.Context;

import me.garsavio.Pedometer.WebOperations.WebOperation;
import me.garsavio.Pedometer.WebOperations.WebOperationScheduler;

/**
 * One static call that builds a GetAdOperation and schedules it on a new WebOperationScheduler for
 * the context; results reach the callback.
 */
public class UpdateInmobiAdInfo {

    public static void request(Context context, GetAdOperation.GetInmobiAdParams params,
                               WebOperation.WebOperationCallback callback, String userAgent) {
        new GetAdOperation(params, userAgent, callback).schedule(new WebOperationScheduler(context));
    }
}
