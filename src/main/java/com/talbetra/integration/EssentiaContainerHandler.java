/*
 * Adapts Thaumcraft essentia container items to the IContainerHandler contract, treating each
 * stack as a tank that holds one aspect. Amounts are read and written through
 * IEssentiaContainerItem aspect lists. extract and inject share the current aspect and the
 * output-operation state through EssentiaIntegrationContext. Capacity comes from the first source
 * that gives a positive value: this mod's config, then ThEApi's configured capacities, then NBT
 * tags, reflective methods and fields, and finally probing. limitCapacity clamps that value.
 * getEmptyContainer chooses an empty container from the context, the config selectors or the item
 * registry.
 */
package com.talbetra.integration;

import appeng.api.networking.security.IActionSource;

import com.talbetra.config.TEIConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import nyonio.terminal_interaction_integration.api.IContainerHandler;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaContainerItem;

import thaumicenergistics.api.ThEApi;

public final class EssentiaContainerHandler implements IContainerHandler
{
    /**
     * Single shared instance. The static helper canBeEmpty also calls through it.
     */
    public static final EssentiaContainerHandler INSTANCE = new EssentiaContainerHandler();

    /**
     * isCapacityMethod matches these names case-insensitively and also accepts broader substring
     * matches.
     */
    private static final String[] CAPACITY_METHOD_NAMES = new String[] {
        "getMaxCapacity",
        "getCapacity",
        "getEssentiaCapacity",
        "getMaxAmount",
        "getMaxEssentia",
        "getEssentiaMaxAmount"
    };

    private static final String[] CAPACITY_FIELD_NAMES = new String[] {
        "maxCapacity",
        "capacity",
        "essentiaCapacity",
        "maxAmount",
        "maxEssentia",
        "essentiaMaxAmount"
    };

    /**
     * Checked in this order before readCapacityFromTag falls back to scanning every key by
     * substring.
     */
    private static final String[] CAPACITY_TAG_NAMES = new String[] {
        "Capacity",
        "capacity",
        "MaxCapacity",
        "maxCapacity",
        "MaxAmount",
        "maxAmount",
        "EssentiaCapacity",
        "essentiaCapacity"
    };

    private EssentiaContainerHandler()
    {
    }

    @Override
    public boolean canHandle( final ItemStack container )
    {
        if( container == null || container.func_190926_b() || !( container.func_77973_b() instanceof IEssentiaContainerItem ) )
        {
            return false;
        }

        // Containers holding two or more aspects are rejected. Empty and single-aspect containers
        // pass, provided they are configured as interactive.
        return TEIConfig.isInteractiveItem( container ) && getAspectTypeCount( container ) <= 1;
    }

    @Override
    public long getStoredAmount( final ItemStack container )
    {
        final AspectList aspects = getAspects( container );
        long amount = 0L;
        int types = 0;

        for( Aspect aspect : aspects.getAspects() )
        {
            final int aspectAmount = aspects.getAmount( aspect );
            if( aspect != null && aspectAmount > 0 )
            {
                types++;
                // amount keeps the last positive aspect's value, but it is only returned when
                // exactly one aspect is positive. A mixed container therefore reads as 0.
                amount = aspectAmount;
            }
        }

        return types == 1 ? amount : 0L;
    }

    @Override
    public long getMaxCapacity( final ItemStack container )
    {
        if( container == null || container.func_190926_b() || !( container.func_77973_b() instanceof IEssentiaContainerItem ) )
        {
            return 0L;
        }

        // The first positive source wins, and later sources are never consulted. An item listed in
        // TEIConfig ignores ThEApi's value even when that value is larger.
        final long configuredInteractiveCapacity = TEIConfig.getContainerCapacity( container );
        if( configuredInteractiveCapacity > 0L )
        {
            return limitCapacity( configuredInteractiveCapacity, container );
        }

        final Map<String, Integer> configured = ThEApi.instance().config().essentiaContainerCapacity();
        final long configuredCapacity = findConfiguredCapacity( container, configured );
        if( configuredCapacity > 0L )
        {
            return limitCapacity( configuredCapacity, container );
        }

        final long discoveredCapacity = discoverContainerCapacity( container );
        if( discoveredCapacity > 0L )
        {
            return limitCapacity( discoveredCapacity, container );
        }

        return 0L;
    }

    /**
     * Clamps the source capacity into the range 1 to the global ceiling, then raises it to at
     * least the stored amount. For example, source 250 with 300 stored gives 300, which keeps
     * capacity minus stored from going negative in inject.
     */
    private long limitCapacity( final long sourceCapacity, final ItemStack container )
    {
        final long maxCapacity = TEIConfig.getMaxEssentiaCapacity();
        return Math.max( Math.min( maxCapacity, Math.max( 1L, sourceCapacity ) ), getStoredAmount( container ) );
    }

    @Override
    public long extract( final ItemStack container, final long amount, final IActionSource source )
    {
        final Aspect aspect = getSingleAspect( container );
        if( aspect == null || amount <= 0 )
        {
            return 0L;
        }

        final AspectList oldAspects = getAspects( container );
        final int available = oldAspects.getAmount( aspect );
        // Limited by both the int range and what is present. For example, a request of
        // 5,000,000,000 against 40 available extracts 40.
        final int extracted = ( int )Math.min( Math.min( Integer.MAX_VALUE, amount ), available );

        if( extracted <= 0 )
        {
            return 0L;
        }

        // Records the extracted aspect in EssentiaIntegrationContext; inject reads that aspect to
        // decide what to add.
        EssentiaIntegrationContext.setAspect( aspect );
        setAspects( container, copyWithDelta( oldAspects, aspect, -extracted ) );
        return extracted;
    }

    @Override
    public long inject( final ItemStack container, final long amount, final IActionSource source )
    {
        // During an output operation, only the Thaumcraft phial accepts essentia.
        if( EssentiaIntegrationContext.isOutputOperation() && !isThaumcraftPhial( container ) )
        {
            return 0L;
        }

        if( !canHandle( container ) || amount <= 0 )
        {
            return 0L;
        }

        // The aspect from the context takes priority, and the container's own aspect is the
        // fallback. If the container already holds a different aspect, nothing is injected. For
        // example, a container holding Aqua refuses Ignis.
        Aspect aspect = EssentiaIntegrationContext.getAspect();
        final Aspect existingAspect = getSingleAspect( container );

        if( aspect == null )
        {
            aspect = existingAspect;
        }
        if( aspect == null || ( existingAspect != null && existingAspect != aspect ) )
        {
            return 0L;
        }

        // Example: capacity 250, stored 240 and a request of 20 leave 10 of free space, so 10 is
        // injected.
        final long capacity = getMaxCapacity( container );
        final long stored = getStoredAmount( container );
        final long availableSpace = Math.max( 0L, capacity - stored );
        final long injected = Math.min( Math.max( 0L, amount ), availableSpace );
        final int injectedAmount = ( int )Math.min( Integer.MAX_VALUE, injected );

        if( injectedAmount <= 0 )
        {
            return 0L;
        }

        final AspectList oldAspects = getAspects( container );
        EssentiaIntegrationContext.setAspect( aspect );
        setAspects( container, copyWithDelta( oldAspects, aspect, injectedAmount ) );

        // The output is only marked committed after a successful write, so a rejected inject
        // leaves the operation uncommitted.
        if( EssentiaIntegrationContext.isOutputOperation() )
        {
            EssentiaIntegrationContext.markOutputCommitted();
        }

        return injectedAmount;
    }

    @Override
    public String getContainerDisplayName( final ItemStack container )
    {
        return container == null || container.func_190926_b() ? "Essentia Container" : container.func_82833_r();
    }

    @Override
    public ItemStack getEmptyContainer()
    {
        // In an output operation, a new phial is offered only when the context has reserved an
        // output container. The result is empty if the phial item is not registered.
        if( EssentiaIntegrationContext.isOutputOperation() )
        {
            if( !EssentiaIntegrationContext.isOutputContainerReserved() )
            {
                return ItemStack.field_190927_a;
            }

            final Item phial = ForgeRegistries.ITEMS.getValue( new ResourceLocation( "thaumcraft", "phial" ) );
            return phial == null ? ItemStack.field_190927_a : new ItemStack( phial, 1, 0 );
        }

        // An empty container that is already held is preferred over creating a new one.
        final ItemStack heldContainer = EssentiaIntegrationContext.getHeldContainer();
        if( !heldContainer.func_190926_b() && canHandle( heldContainer ) && getStoredAmount( heldContainer ) == 0L )
        {
            return heldContainer;
        }

        // Selectors are tried in config order, and the first one that resolves to an empty,
        // handleable stack is used.
        for( String selector : TEIConfig.getConfiguredContainerSelectors() )
        {
            final ItemStack configuredEmpty = emptyStack( selector );
            if( !configuredEmpty.func_190926_b() )
            {
                return configuredEmpty;
            }
        }

        // Last resort: the first registered essentia container whose metadata-0 stack is empty and
        // handled.
        for( Item item : ForgeRegistries.ITEMS.getValuesCollection() )
        {
            if( !( item instanceof IEssentiaContainerItem ) )
            {
                continue;
            }

            final ItemStack candidate = new ItemStack( item, 1, 0 );
            if( canHandle( candidate ) && getStoredAmount( candidate ) == 0L )
            {
                return candidate;
            }
        }

        return ItemStack.field_190927_a;
    }

    /**
     * Parses a selector into a metadata-specific stack and returns an empty stack unless
     * canBeEmpty accepts the result.
     */
    private static ItemStack emptyStack( final String value )
    {
        if( value == null || value.trim().isEmpty() || "*".equals( value.trim() ) )
        {
            return ItemStack.field_190927_a;
        }

        String id = value.trim();
        int meta = 0;
        // An explicit '@' or '#' marks the metadata. Without one, a colon counts only when there
        // are two of them. For example, "thaumcraft:phial@1" and "thaumcraft:phial:1" both give id
        // thaumcraft:phial with metadata 1, while "thaumcraft:phial" keeps metadata 0.
        int metaStart = Math.max( id.lastIndexOf( '@' ), id.lastIndexOf( '#' ) );
        if( metaStart < 0 )
        {
            final int firstColon = id.indexOf( ':' );
            final int lastColon = id.lastIndexOf( ':' );
            if( firstColon >= 0 && lastColon > firstColon )
            {
                metaStart = lastColon;
            }
        }

        // A separator at the very start or end is ignored, so the whole string is used as the id.
        if( metaStart > 0 && metaStart < id.length() - 1 )
        {
            try
            {
                // A non-numeric suffix rejects the selector outright instead of treating the
                // suffix as part of the id.
                meta = Integer.parseInt( id.substring( metaStart + 1 ) );
                id = id.substring( 0, metaStart );
            }
            catch( final NumberFormatException ignored )
            {
                return ItemStack.field_190927_a;
            }
        }

        final Item item = ForgeRegistries.ITEMS.getValue( new ResourceLocation( id ) );
        if( item == null )
        {
            return ItemStack.field_190927_a;
        }

        final ItemStack stack = new ItemStack( item, 1, meta );
        return canBeEmpty( stack ) ? stack : ItemStack.field_190927_a;
    }

    private long findConfiguredCapacity( final ItemStack container, final Map<String, Integer> configured )
    {
        if( configured == null || configured.isEmpty() || container.func_77973_b().getRegistryName() == null )
        {
            return 0L;
        }

        final String itemId = container.func_77973_b().getRegistryName().toString();
        final String metaAsText = Integer.toString( container.func_77960_j() );
        // Unlike TEIConfig, the bare id is tried first and ":0" acts as a metadata fallback. These
        // lookups are case-sensitive.
        final String[] keys = new String[] {
            itemId,
            itemId + ":" + metaAsText,
            itemId + ":0",
            itemId + "@" + metaAsText,
            itemId + "#" + metaAsText
        };

        for( String key : keys )
        {
            final Integer capacity = configured.get( key );
            if( capacity != null && capacity > 0 )
            {
                return capacity;
            }
        }

        // Fallback scan that turns '@' and '#' into ':' and compares without case, so keys written
        // in another style or case still match.
        for( Map.Entry<String, Integer> entry : configured.entrySet() )
        {
            final String key = entry.getKey();
            final Integer capacity = entry.getValue();
            if( key == null || capacity == null || capacity <= 0 )
            {
                continue;
            }

            final String normalizedKey = key.replace( '@', ':' ).replace( '#', ':' );
            if( normalizedKey.equalsIgnoreCase( itemId )
                || normalizedKey.equalsIgnoreCase( itemId + ":" + metaAsText )
                || normalizedKey.equalsIgnoreCase( itemId + ":0" ) )
            {
                return capacity;
            }
        }

        return 0L;
    }

    private long discoverContainerCapacity( final ItemStack container )
    {
        // Explicit NBT values are checked before any reflection.
        final long tagCapacity = readCapacityFromTag( container );
        if( tagCapacity > 0L )
        {
            return tagCapacity;
        }

        final Object item = container.func_77973_b();

        // Walks the class hierarchy from the concrete item upward. Within each class it takes the
        // first matching method that yields a positive capacity.
        for( Class<?> owner = item.getClass(); owner != null; owner = owner.getSuperclass() )
        {
            for( Method method : owner.getDeclaredMethods() )
            {
                final String name = method.getName();
                if( !isCapacityMethod( name ) )
                {
                    continue;
                }

                // Methods with unsupported parameter lists, and methods that throw, yield null,
                // which asCapacity turns into 0.
                final Object result = invokeCapacityMethod( method, item, container );
                final long capacity = asCapacity( result );
                if( capacity > 0L )
                {
                    return capacity;
                }
            }
        }

        for( Class<?> owner = item.getClass(); owner != null; owner = owner.getSuperclass() )
        {
            for( Field field : owner.getDeclaredFields() )
            {
                final String name = field.getName();
                if( !isCapacityField( name ) )
                {
                    continue;
                }

                try
                {
                    field.setAccessible( true );
                    // Static fields are read with a null receiver and instance fields from the
                    // item itself. Access failures are ignored so the scan can continue.
                    final Object value = field.get( Modifier.isStatic( field.getModifiers() ) ? null : item );
                    final long capacity = asCapacity( value );
                    if( capacity > 0L )
                    {
                        return capacity;
                    }
                }
                catch( final ReflectiveOperationException | SecurityException ignored )
                {
                }
            }
        }

        // Probing runs last because it writes to stacks repeatedly.
        final long probedCapacity = probeContainerCapacity( container );
        if( probedCapacity > 0L )
        {
            return probedCapacity;
        }

        return 0L;
    }

    private long readCapacityFromTag( final ItemStack container )
    {
        if( !container.func_77942_o() )
        {
            return 0L;
        }

        final NBTTagCompound tag = container.func_77978_p();
        for( String key : CAPACITY_TAG_NAMES )
        {
            // Each key is checked first under type 3 and then under type 4, taking the first
            // positive value.
            if( tag.func_150297_b( key, 3 ) )
            {
                final long capacity = tag.func_74762_e( key );
                if( capacity > 0L )
                {
                    return capacity;
                }
            }

            if( tag.func_150297_b( key, 4 ) )
            {
                final long capacity = tag.func_74763_f( key );
                if( capacity > 0L )
                {
                    return capacity;
                }
            }
        }

        // Catches tag keys with other spellings, such as ones containing "capacity", in the tag's
        // own iteration order.
        for( String key : tag.func_150296_c() )
        {
            final String normalized = key.toLowerCase( java.util.Locale.ROOT );
            if( normalized.contains( "capacity" ) || normalized.contains( "maxessentia" ) || normalized.contains( "maxamount" ) )
            {
                if( tag.func_150297_b( key, 3 ) )
                {
                    final long capacity = tag.func_74762_e( key );
                    if( capacity > 0L )
                    {
                        return capacity;
                    }
                }
                if( tag.func_150297_b( key, 4 ) )
                {
                    final long capacity = tag.func_74763_f( key );
                    if( capacity > 0L )
                    {
                        return capacity;
                    }
                }
            }
        }

        return 0L;
    }

    // Doubles the requested amount until the container clamps it, then binary-searches the exact limit.
    private long probeContainerCapacity( final ItemStack container )
    {
        // The container's own aspect is preferred, then the context's. Aspect.WATER is the
        // fallback so that empty containers can still be probed.
        Aspect aspect = getSingleAspect( container );
        if( aspect == null )
        {
            aspect = EssentiaIntegrationContext.getAspect();
        }
        if( aspect == null )
        {
            aspect = Aspect.WATER;
        }

        long previous = 0L;
        long low = 0L;
        final long maxCapacity = TEIConfig.getMaxEssentiaCapacity();
        // Starts from the configured capacity limited by the ceiling, or from 1 when nothing is
        // configured.
        long candidate = Math.max( 1L, Math.min( TEIConfig.getContainerCapacity( container ), maxCapacity ) );

        while( true )
        {
            final long actual = probeAmount( container, aspect, candidate );
            // Nothing was accepted on the first request, so the item is treated as having no
            // measurable capacity.
            if( actual <= 0L && previous <= 0L )
            {
                return 0L;
            }

            if( actual < candidate )
            {
                // Example: with a real limit of 250 and a start of 1, the requests 1 through 128
                // are accepted and 256 returns 250. The search runs between 128 and 256 and ends
                // with low at 250 and high at 251. The probe at 251 returns 250, and that is the
                // result.
                low = previous;
                long high = candidate;
                while( low + 1L < high )
                {
                    final long mid = low + ( high - low ) / 2L;
                    final long midActual = probeAmount( container, aspect, mid );
                    if( midActual >= mid )
                    {
                        low = mid;
                    }
                    else
                    {
                        high = mid;
                    }
                }

                final long capped = probeAmount( container, aspect, high );
                // If the item rejects an overfill entirely instead of clamping it, capped is 0 and
                // the search bound low is used.
                return capped > 0L && capped < high ? capped : low;
            }

            previous = candidate;
            // Reaching Integer.MAX_VALUE without any clamp means no limit could be found, so 0 is
            // returned.
            if( candidate == Integer.MAX_VALUE )
            {
                return 0L;
            }

            candidate = Math.min( Integer.MAX_VALUE, candidate * 2L );
        }
    }

    /**
     * Writes a single-aspect list of the requested size into probe and reads back how much the
     * item kept. Requests outside 1 to Integer.MAX_VALUE and runtime failures both yield 0.
     */
    private long probeAmount( final ItemStack container, final Aspect aspect, final long request )
    {
        if( request <= 0L || request > Integer.MAX_VALUE )
        {
            return 0L;
        }

        try
        {
            final ItemStack probe = container.func_77946_l();
            final IEssentiaContainerItem item = ( IEssentiaContainerItem )probe.func_77973_b();
            item.setAspects( probe, new AspectList().add( aspect, ( int )request ) );
            final AspectList aspects = item.getAspects( probe );
            return aspects == null ? 0L : Math.max( 0L, aspects.getAmount( aspect ) );
        }
        catch( final RuntimeException ignored )
        {
            return 0L;
        }
    }

    private Object invokeCapacityMethod( final Method method, final Object item, final ItemStack container )
    {
        // Only four signatures are supported: no arguments, (ItemStack), (Aspect) and (ItemStack,
        // Aspect).
        final Class<?>[] parameters = method.getParameterTypes();
        final Object[] arguments;

        if( parameters.length == 0 )
        {
            arguments = new Object[] {};
        }
        else if( parameters.length == 1 && parameters[ 0 ] == ItemStack.class )
        {
            arguments = new Object[] { container };
        }
        else if( parameters.length == 1 && parameters[ 0 ] == Aspect.class )
        {
            final Aspect aspect = EssentiaIntegrationContext.getAspect();
            // Uses the context aspect when present and falls back to Aspect.WATER.
            arguments = new Object[] { aspect == null ? Aspect.WATER : aspect };
        }
        else if( parameters.length == 2 && parameters[ 0 ] == ItemStack.class && parameters[ 1 ] == Aspect.class )
        {
            final Aspect aspect = EssentiaIntegrationContext.getAspect();
            arguments = new Object[] { container, aspect == null ? Aspect.WATER : aspect };
        }
        else
        {
            return null;
        }

        try
        {
            method.setAccessible( true );
            return method.invoke( Modifier.isStatic( method.getModifiers() ) ? null : item, arguments );
        }
        catch( final ReflectiveOperationException | SecurityException ignored )
        {
            return null;
        }
    }

    private boolean isCapacityMethod( final String name )
    {
        final String normalized = name.toLowerCase( java.util.Locale.ROOT );
        for( String candidate : CAPACITY_METHOD_NAMES )
        {
            if( candidate.toLowerCase( java.util.Locale.ROOT ).equals( normalized ) )
            {
                return true;
            }
        }

        // The substring fallback also admits names such as getCapacityForAspect. Plain "getmax"
        // must match exactly.
        return normalized.contains( "capacity" )
            || normalized.contains( "maxessentia" )
            || normalized.contains( "maxamount" )
            || normalized.equals( "getmax" );
    }

    private boolean isCapacityField( final String name )
    {
        final String normalized = name.toLowerCase( java.util.Locale.ROOT );
        for( String candidate : CAPACITY_FIELD_NAMES )
        {
            if( candidate.toLowerCase( java.util.Locale.ROOT ).equals( normalized ) )
            {
                return true;
            }
        }

        // "max" must match exactly, while the other names are matched as substrings.
        return normalized.equals( "max" )
            || normalized.contains( "capacity" )
            || normalized.contains( "maxessentia" )
            || normalized.contains( "maxamount" );
    }

    private long asCapacity( final Object value )
    {
        if( !( value instanceof Number ) )
        {
            return 0L;
        }

        final long capacity = ( ( Number )value ).longValue();
        // Values outside 1 to Integer.MAX_VALUE count as no capacity. For example, a long of
        // 3,000,000,000 gives 0.
        return capacity > 0L && capacity <= Integer.MAX_VALUE ? capacity : 0L;
    }

    private static boolean canBeEmpty( final ItemStack stack )
    {
        return INSTANCE.canHandle( stack ) && INSTANCE.getStoredAmount( stack ) == 0L;
    }

    private static AspectList getAspects( final ItemStack container )
    {
        if( container == null || container.func_190926_b() || !( container.func_77973_b() instanceof IEssentiaContainerItem ) )
        {
            return new AspectList();
        }

        final AspectList aspects = ( ( IEssentiaContainerItem )container.func_77973_b() ).getAspects( container );
        return aspects == null ? new AspectList() : aspects;
    }

    private static Aspect getSingleAspect( final ItemStack container )
    {
        final AspectList aspects = getAspects( container );
        Aspect result = null;
        int types = 0;

        for( Aspect aspect : aspects.getAspects() )
        {
            if( aspect != null && aspects.getAmount( aspect ) > 0 )
            {
                result = aspect;
                types++;
            }
        }

        return types == 1 ? result : null;
    }

    private static int getAspectTypeCount( final ItemStack container )
    {
        int types = 0;
        final AspectList aspects = getAspects( container );
        for( Aspect aspect : aspects.getAspects() )
        {
            if( aspect != null && aspects.getAmount( aspect ) > 0 )
            {
                types++;
            }
        }

        return types;
    }

    /**
     * Writes the new aspect list, keeps the phial's func_77964_b value in step with whether it
     * holds essentia, and removes empty NBT.
     */
    private static void setAspects( final ItemStack container, final AspectList aspects )
    {
        final AspectList nonNullAspects = aspects == null ? new AspectList() : aspects;
        ( ( IEssentiaContainerItem )container.func_77973_b() ).setAspects( container, nonNullAspects );
        if( isThaumcraftPhial( container ) )
        {
            // Phials receive 1 when any essentia remains and 0 otherwise.
            container.func_77964_b( nonNullAspects.visSize() > 0 ? 1 : 0 );
        }

        // When the container empties, the "Aspects" tag is removed. If no other tags remain, the
        // whole compound is dropped.
        if( nonNullAspects.visSize() <= 0 && container.func_77942_o() )
        {
            final NBTTagCompound tag = container.func_77978_p();
            tag.func_82580_o( "Aspects" );

            if( tag.func_150296_c().isEmpty() )
            {
                container.func_77982_d( null );
            }
        }
    }

    private static boolean isThaumcraftPhial( final ItemStack container )
    {
        final ResourceLocation id = container.func_77973_b().getRegistryName();
        return id != null && "thaumcraft:phial".equals( id.toString() );
    }

    /**
     * Builds a new list with the delta applied to the target aspect and drops any aspect that
     * falls to zero or below. For example, {Aqua 40} with -40 gives an empty list. A positive
     * delta for an absent target adds that target.
     */
    private static AspectList copyWithDelta( final AspectList source, final Aspect target, final int delta )
    {
        final AspectList result = new AspectList();

        for( Aspect aspect : source.getAspects() )
        {
            int amount = source.getAmount( aspect );
            if( aspect == target )
            {
                amount += delta;
            }

            if( amount > 0 )
            {
                result.add( aspect, amount );
            }
        }

        if( delta > 0 && result.getAmount( target ) <= 0 )
        {
            result.add( target, delta );
        }

        return result;
    }
}
