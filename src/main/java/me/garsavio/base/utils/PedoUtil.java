package me.garsavio.base.utils;

import me.garsavio.Pedometer.Algorithm.PedometerFactory;

/**
 * Whether this device can count steps (the counting itself is PedometerFactory's).
 */
public class PedoUtil {
    public static boolean isSupported() {
        return PedometerFactory.isSupported();
    }
}
