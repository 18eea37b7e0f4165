/*
 * Stand-in for networkbench's application state monitor: keeps the names of the activities now started.
 */
package com.networkbench.agent.impl.background;

import java.util.ArrayList;
import java.util.List;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor instance = new NBSApplicationStateMonitor();
    public final List<String> started = new ArrayList<String>();

    public static NBSApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted(String name) {
        started.add(name);
    }

    public void activityStopped(String name) {
        started.remove(name);
    }
}
