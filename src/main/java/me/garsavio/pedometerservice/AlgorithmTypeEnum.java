package me.garsavio.pedometerservice;

/**
 * How steps are counted: AUTO picks the step-counter sensor when the device has one, else the
 * accelerometer; AS is the accelerometer only, SCS the step-counter sensor only, BOTH runs the two.
 */
public enum AlgorithmTypeEnum {
    AUTO, AS, SCS, BOTH
}
