package me.garsavio.pedometerservice.init;

import me.garsavio.pedometerservice.ConfigConsts;
import me.garsavio.pedometerservice.debuglog.DebugLog;

/**
 * Module-wide set-up done once when the step manager is made: the trace log follows the debug
 * switches.
 */
public class ServiceInitializer {
    public static void initialize() {
        DebugLog.setEnabled(ConfigConsts.DEBUG_MODE || ConfigConsts.showLogs);
    }
}
