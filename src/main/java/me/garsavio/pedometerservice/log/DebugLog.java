package me.garsavio.pedometerservice.log;

/**
 * The service's name for the module trace log (debuglog.DebugLog).
 */
public class DebugLog {
    public static void log() {
        me.garsavio.pedometerservice.debuglog.DebugLog.trace();
    }
}
