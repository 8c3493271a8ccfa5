/*
 * Per-thread scratch state, each value kept in its own ThreadLocal so every thread sees only what
 * it set itself. The capture methods fill the current aspect from an AE essentia stack, a dummy
 * aspect item, or a container holding exactly one aspect. Output operations pair a grid with an
 * action source plus two flags: beginOutputOperation installs the pair and resets the flags, the
 * mark methods only act while the pair is set, and clearOutputOperation drops all four. Nothing is
 * removed automatically, so values stay on the thread until a clear or remove call.
 */
package com.talbetra.integration;

import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.data.IAEStack;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaContainerItem;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.item.ItemDummyAspect;

/**
 * Per-thread state shared between the essentia packet type, the container
 * handler and the grid output operation.
 */
public final class EssentiaIntegrationContext
{
    /**
     * Current aspect; setAspect removes the entry instead of storing null, so an unset aspect
     * reads as null.
     */
    private static final ThreadLocal<Aspect> ASPECT = new ThreadLocal<>();

    /**
     * Copy of the dummy aspect stack last matched as an essentia packet.
     */
    private static final ThreadLocal<ItemStack> RESOURCE = new ThreadLocal<>();

    /**
     * Single-item copy of the essentia container currently being held.
     */
    private static final ThreadLocal<ItemStack> HELD_CONTAINER = new ThreadLocal<>();

    /**
     * Grid and source for the running output operation; isOutputOperation needs both to be
     * non-null.
     */
    private static final ThreadLocal<IStorageGrid> OUTPUT_GRID = new ThreadLocal<>();

    private static final ThreadLocal<IActionSource> OUTPUT_SOURCE = new ThreadLocal<>();

    /**
     * Flags are Boolean and read through Boolean.TRUE.equals, so a removed or never-set flag reads
     * as false.
     */
    private static final ThreadLocal<Boolean> OUTPUT_RESERVED = new ThreadLocal<>();

    private static final ThreadLocal<Boolean> OUTPUT_COMMITTED = new ThreadLocal<>();

    private EssentiaIntegrationContext()
    {
    }

    /**
     * Only essentia stacks change the context; null or other stack types leave the current aspect
     * untouched rather than clearing it.
     */
    public static void capture(final IAEStack<?> stack)
    {
        if (stack instanceof IAEEssentiaStack)
        {
            setAspect(((IAEEssentiaStack) stack).getAspect());
        }
    }

    /**
     * Extract the {@link Aspect} configured on a {@link ItemDummyAspect}
     * stack into the running context.
     */
    public static void capture(final ItemStack stack)
    {
        // A null stack or one failing func_190926_b returns early and keeps the existing aspect.
        if (stack == null || stack.func_190926_b())
        {
            return;
        }

        // A dummy item whose getAspect returns null clears the aspect through setAspect, while a
        // non-dummy item changes nothing.
        if (stack.func_77973_b() instanceof ItemDummyAspect)
        {
            setAspect(((ItemDummyAspect) stack.func_77973_b()).getAspect(stack));
        }
    }

    /**
     * Capture the single aspect held by an essentia container. The context is
     * cleared when the stack is not a container, or holds no aspect or more
     * than one.
     */
    public static void captureContainer(final ItemStack stack)
    {
        // Unlike capture, a rejected stack here clears both the aspect and the resource.
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof IEssentiaContainerItem))
        {
            clear();
            return;
        }

        final AspectList aspects = ((IEssentiaContainerItem) stack.func_77973_b()).getAspects(stack);
        Aspect selected = null;
        // A null AspectList is treated as empty, so selected stays null and the context is
        // cleared.
        for (final Aspect aspect : aspects == null ? new Aspect[0] : aspects.getAspects())
        {
            // Zero or negative amounts do not count. With A:5 and B:0, B is skipped and A is
            // selected. With A:5 and B:3, B finds selected already set and clears.
            if (aspect == null || aspects.getAmount(aspect) <= 0)
            {
                continue;
            }
            if (selected != null)
            {
                clear();
                return;
            }
            selected = aspect;
        }

        if (selected == null)
        {
            clear();
        }
        else
        {
            setAspect(selected);
        }
    }

    public static Aspect getAspect()
    {
        return ASPECT.get();
    }

    public static void setAspect(final Aspect aspect)
    {
        if (aspect == null)
        {
            ASPECT.remove();
        }
        else
        {
            ASPECT.set(aspect);
        }
    }

    public static void setResource(final ItemStack stack)
    {
        if (stack == null || stack.func_190926_b())
        {
            RESOURCE.remove();
            return;
        }

        // Stores the result of func_77946_l, not the caller's instance.
        RESOURCE.set(stack.func_77946_l());
    }

    public static ItemStack getResource()
    {
        final ItemStack stack = RESOURCE.get();
        // Returns ItemStack.field_190927_a when nothing is stored, otherwise func_77946_l of the
        // stored stack on every call.
        return stack == null ? ItemStack.field_190927_a : stack.func_77946_l();
    }

    public static void setHeldContainer(final ItemStack stack)
    {
        if (stack == null || stack.func_190926_b())
        {
            HELD_CONTAINER.remove();
            return;
        }

        final ItemStack copy = stack.func_77946_l();
        copy.func_190920_e(1);
        HELD_CONTAINER.set(copy);
    }

    public static ItemStack getHeldContainer()
    {
        final ItemStack stack = HELD_CONTAINER.get();
        return stack == null ? ItemStack.field_190927_a : stack.func_77946_l();
    }

    public static void clearHeldContainer()
    {
        HELD_CONTAINER.remove();
    }

    public static void clear()
    {
        ASPECT.remove();
        RESOURCE.remove();
        // HELD_CONTAINER is not cleared here; it is cleared separately via
        // clearHeldContainer().
    }

    /**
     * A null grid or source clears the whole operation instead of leaving half of it set.
     */
    public static void beginOutputOperation(final IStorageGrid grid, final IActionSource source)
    {
        if (grid == null || source == null)
        {
            clearOutputOperation();
            return;
        }

        OUTPUT_GRID.set(grid);
        OUTPUT_SOURCE.set(source);
        // Resetting the flags keeps a reservation or commit from an earlier operation on this
        // thread from carrying over.
        OUTPUT_RESERVED.remove();
        OUTPUT_COMMITTED.remove();
    }

    public static IStorageGrid getOutputGrid()
    {
        return OUTPUT_GRID.get();
    }

    public static IActionSource getOutputSource()
    {
        return OUTPUT_SOURCE.get();
    }

    public static boolean isOutputOperation()
    {
        return OUTPUT_GRID.get() != null && OUTPUT_SOURCE.get() != null;
    }

    public static boolean isOutputContainerReserved()
    {
        return Boolean.TRUE.equals(OUTPUT_RESERVED.get());
    }

    /**
     * Has no effect outside an operation, so the flag cannot be set before beginOutputOperation.
     */
    public static void markOutputContainerReserved()
    {
        if (isOutputOperation())
        {
            OUTPUT_RESERVED.set(Boolean.TRUE);
        }
    }

    public static boolean isOutputCommitted()
    {
        return Boolean.TRUE.equals(OUTPUT_COMMITTED.get());
    }

    public static void markOutputCommitted()
    {
        if (isOutputOperation())
        {
            OUTPUT_COMMITTED.set(Boolean.TRUE);
        }
    }

    /**
     * Must run once an operation ends, because the ThreadLocals otherwise keep the grid and source
     * on this thread.
     */
    public static void clearOutputOperation()
    {
        OUTPUT_GRID.remove();
        OUTPUT_SOURCE.remove();
        OUTPUT_RESERVED.remove();
        OUTPUT_COMMITTED.remove();
    }
}
