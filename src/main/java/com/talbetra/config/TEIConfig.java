/*
 * Reads the Forge configuration file into two volatile static values: a map from container
 * selector to capacity, and a global ceiling for one container. load rebuilds both and deletes two
 * keys from the general category. Lookups never lock; each one reads whichever map load last
 * published. A stack counts as interactive only when one of its selectors maps to a positive
 * capacity.
 */
package com.talbetra.config;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.config.Configuration;

public final class TEIConfig
{
    private static final String CATEGORY_GENERAL = "general";

    private static final String CATEGORY_CAPACITIES = "capacities";

    /**
     * Integer.MAX_VALUE is also the top of the allowed range, so the default adds no limit beyond
     * the int range.
     */
    private static final int DEFAULT_MAX_ESSENTIA_CAPACITY = Integer.MAX_VALUE;

    private static final String[] DEFAULT_CONTAINER_CAPACITIES = {
        "thaumcraft:phial=10",
        "thaumcraft:jar_normal=250",
        "thaumadditions:jar_brass=275",
        "thaumadditions:jar_thaumium=350",
        "thaumadditions:jar_eldritch=500",
        "thaumadditions:jar_mithrillium=1000",
        "thaumadditions:jar_adaminite=2000",
        "thaumadditions:jar_mithminite=4000"
    };

    /**
     * load replaces this with a new unmodifiable map rather than changing it in place.
     * getContainerCapacity copies the reference once, so a single lookup never sees two different
     * maps.
     */
    private static volatile Map<String, Long> containerCapacities = Collections.emptyMap();
    private static volatile int maxEssentiaCapacity = Integer.MAX_VALUE;

    private TEIConfig()
    {
    }

    /**
     * synchronized so that two loads cannot interleave their reads and writes of the same
     * Configuration.
     */
    public static synchronized void load( final File configFile )
    {
        final Configuration configuration = new Configuration( configFile );

        configuration.getCategory( CATEGORY_GENERAL ).remove( "interactiveItems" );
        configuration.getCategory( CATEGORY_GENERAL ).remove( "fallbackEssentiaCapacity" );

        // Forge clamps the stored value to the range 1 to Integer.MAX_VALUE, so the ceiling is
        // never zero or negative.
        maxEssentiaCapacity = configuration.getInt(
            "maxEssentiaCapacity",
            CATEGORY_GENERAL,
            DEFAULT_MAX_ESSENTIA_CAPACITY,
            1,
            Integer.MAX_VALUE,
            "Hard upper limit for one container. Integer.MAX_VALUE disables the extra limit."
        );

        final String[] configuredContainerCapacities = configuration.getStringList(
            "containerCapacities",
            CATEGORY_CAPACITIES,
            DEFAULT_CONTAINER_CAPACITIES,
            "Interactive container entries and capacities. Format: registry_name[ @metadata ]=capacity."
        );

        // The map is built first and then assigned in one write, so readers never see a
        // half-filled map.
        containerCapacities = parseCapacities( configuredContainerCapacities );

        if( configuration.hasChanged() )
        {
            configuration.save();
        }
    }

    public static boolean isInteractiveItem( final ItemStack stack )
    {
        // Rejects a null stack, one that fails the func_190926_b check, and an item without a
        // registry name. These are the same guards getContainerCapacity uses, so the final call is
        // only reached for stacks that have a registry name.
        if( stack == null || stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null )
        {
            return false;
        }

        return getContainerCapacity( stack ) > 0L;
    }

    /**
     * Selectors come back in config-file order because the map is a LinkedHashMap. A duplicated
     * selector keeps its first position but takes its last value.
     */
    public static String[] getConfiguredContainerSelectors()
    {
        final Set<String> selectors = containerCapacities.keySet();
        return selectors.toArray( new String[ selectors.size() ] );
    }

    public static long getContainerCapacity( final ItemStack stack )
    {
        if( stack == null || stack.func_190926_b() || stack.func_77973_b().getRegistryName() == null )
        {
            return 0L;
        }

        // Lowercased to match parseCapacities, which lowercases every selector. Lookups are
        // therefore case-insensitive in effect.
        final String id = stack.func_77973_b().getRegistryName().toString().toLowerCase( java.util.Locale.ROOT );
        final String meta = Integer.toString( stack.func_77960_j() );
        final Map<String, Long> capacities = containerCapacities;

        // Metadata-specific keys are tried before the bare id. For example, a thaumcraft:phial
        // with metadata 1 tries "thaumcraft:phial@1", then "#1", then ":1", and finally
        // "thaumcraft:phial", which resolves to 10 under the defaults.
        final String[] keys = new String[] {
            id + "@" + meta,
            id + "#" + meta,
            id + ":" + meta,
            id
        };

        for( String key : keys )
        {
            final Long capacity = capacities.get( key );
            if( capacity != null && capacity > 0L )
            {
                return capacity;
            }
        }

        return 0L;
    }

    public static long getMaxEssentiaCapacity()
    {
        return maxEssentiaCapacity;
    }

    /**
     * Turns "selector=capacity" strings into an unmodifiable ordered map. Entries that are null,
     * malformed or out of range are skipped without error.
     */
    private static Map<String, Long> parseCapacities( final String[] values )
    {
        final Map<String, Long> result = new LinkedHashMap<>();

        if( values == null )
        {
            return Collections.unmodifiableMap( result );
        }

        for( String value : values )
        {
            if( value == null )
            {
                continue;
            }

            // Splitting at the last '=' lets the selector itself contain '='. An entry with no
            // '=', an '=' first or an '=' last is skipped. For example,
            // "thaumcraft:jar_normal=250" becomes "thaumcraft:jar_normal" mapped to 250.
            final int separator = value.lastIndexOf( '=' );
            if( separator <= 0 || separator == value.length() - 1 )
            {
                continue;
            }

            final String selector = value.substring( 0, separator ).trim().toLowerCase( java.util.Locale.ROOT );
            try
            {
                // A non-numeric amount throws NumberFormatException, which the catch below
                // swallows, so that entry is simply skipped.
                final long amount = Long.parseLong( value.substring( separator + 1 ).trim() );
                // Amounts above Integer.MAX_VALUE are dropped even though they parse as a long. A
                // repeated selector overwrites the earlier value.
                if( !selector.isEmpty() && amount > 0L && amount <= Integer.MAX_VALUE )
                {
                    result.put( selector, amount );
                }
            }
            catch( final NumberFormatException ignored )
            {
            }
        }

        return Collections.unmodifiableMap( result );
    }
}
