/*
 * Stand-in for networkbench's TraceFieldInterface marker (instrumentation leftover; no members called).
 */
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
