/*
 * Stand-in for networkbench's @NBSInstrumented marker (instrumentation leftover).
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
