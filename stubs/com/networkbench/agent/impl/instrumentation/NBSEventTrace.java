/*
 * Stand-in for networkbench's click tracing: counts the clicks reported to it.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTrace {
    public static int clicks;

    public static void onClickEvent(View view) {
        clicks++;
    }
}
