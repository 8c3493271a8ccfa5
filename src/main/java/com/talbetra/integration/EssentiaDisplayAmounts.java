/*
 * Holds a shared map from aspect to a positive long amount in a ConcurrentHashMap, so callers on
 * different threads can set, read and clear it. Setting zero or a negative amount removes the
 * entry, and get returns 0 for a null or absent aspect.
 */
package com.talbetra.integration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import thaumcraft.api.aspects.Aspect;

public final class EssentiaDisplayAmounts
{
    private static final Map<Aspect, Long> AMOUNTS = new ConcurrentHashMap<>();

    private EssentiaDisplayAmounts()
    {
    }

    public static void clear()
    {
        AMOUNTS.clear();
    }

    public static void set( final Aspect aspect, final long amount )
    {
        if( aspect == null )
        {
            return;
        }

        if( amount > 0L )
        {
            AMOUNTS.put( aspect, amount );
        }
        else
        {
            AMOUNTS.remove( aspect );
        }
    }

    public static long get( final Aspect aspect )
    {
        if( aspect == null )
        {
            return 0L;
        }

        final Long amount = AMOUNTS.get( aspect );
        return amount == null ? 0L : amount.longValue();
    }
}
