/*
 * Holds a location listener, fixed at construction, and doubles as a Comparator that orders two
 * entries by subtracting their c fields, so the listener plays no part in ordering.
 */
package com.umeng.commonsdk.location;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class UMLocationRequestEntry implements Comparator {
    private int c = 0;
    private int a = 0;
    private UMLocationListener b = null;

    public UMLocationRequestEntry(UMLocationListener paramUMLocationListener)
    {
        this(paramUMLocationListener, (byte)0);
    }

    public UMLocationRequestEntry(UMLocationListener paramUMLocationListener, byte paramByte)
    {
        this.b = paramUMLocationListener;
    }

    private static int a(UMLocationRequestEntry paramUMLocationRequestEntry1, UMLocationRequestEntry paramUMLocationRequestEntry2)
    {
        return paramUMLocationRequestEntry1.c - paramUMLocationRequestEntry2.c;
    }

    private int b()
    {
        return this.a;
    }

    public final UMLocationListener getListener()
    {
        return this.b;
    }

    private int c()
    {
        return this.c;
    }

	@Override
	public int compare(Object arg0, Object arg1) {
		// Both arguments are cast to UMLocationRequestEntry, so any other type throws
		// ClassCastException; e.g. c values 3 and 5 give -2.
		return a((UMLocationRequestEntry)arg0, (UMLocationRequestEntry)arg1);
	}
}
