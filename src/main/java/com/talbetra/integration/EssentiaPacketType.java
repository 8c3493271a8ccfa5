package com.talbetra.integration;

import appeng.api.AEApi;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;

import net.minecraft.item.ItemStack;

import nyonio.terminal_interaction_integration.api.IPacketType;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.ThEApi;
import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;
import thaumicenergistics.item.ItemDummyAspect;

/**
 * {@link IPacketType} backed by Thaumic Energistics' {@link ItemDummyAspect}
 * items, each of which represents one aspect of essentia.
 */
public final class EssentiaPacketType implements IPacketType
{
    /**
     * The shared instance holds no state. Per-use data lives in EssentiaIntegrationContext, per
     * thread.
     */
    public static final EssentiaPacketType INSTANCE = new EssentiaPacketType();

    public static final String NAME = "thaumic_energistics_interaction:essentia";

    private EssentiaPacketType()
    {
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getDisplayName()
    {
        final Aspect aspect = EssentiaIntegrationContext.getAspect();
        // Depends on an aspect captured earlier on the same thread. With none captured, the
        // generic label is shown.
        return aspect != null ? aspect.getName() : "Essentia";
    }

    /**
     * Returns true for ItemStacks that are {@code ItemDummyAspect} instances
     * carrying a valid aspect. The aspect and a copy of the stack are stored
     * in {@link EssentiaIntegrationContext}.
     */
    @Override
    public boolean isPacket(final ItemStack stack)
    {
        if (stack == null || stack.func_190926_b()
            || !(stack.func_77973_b() instanceof ItemDummyAspect))
        {
            return false;
        }

        final ItemDummyAspect dummy = (ItemDummyAspect) stack.func_77973_b();
        final Aspect aspect = dummy.getAspect(stack);
        // A dummy item without an aspect is not a packet, and the context is left untouched.
        if (aspect == null)
        {
            return false;
        }
        // A successful match overwrites this thread's aspect and resource. The later create* calls
        // and getDisplayName rely on them.
        EssentiaIntegrationContext.setAspect(aspect);
        EssentiaIntegrationContext.setResource(stack);
        return true;
    }

    /**
     * The amount of a packet is the count of the ItemStack.
     */
    @Override
    public long getAmount(final ItemStack stack)
    {
        return stack == null || stack.func_190926_b() ? 0L : stack.func_190916_E();
    }

    /**
     * Create an {@link IAEItemStack} of the display item for the captured
     * aspect with the given stack size, or {@code null} for a non-positive amount.
     */
    @Override
    public IAEItemStack createAEStack(final long amount)
    {
        // Non-positive amounts yield null, not an empty stack.
        if (amount <= 0L)
        {
            return null;
        }
        final ItemStack stack = createDisplayStack();
        if (stack.func_190926_b())
        {
            return null;
        }
        final IItemStorageChannel channel = AEApi.instance()
            .storage().getStorageChannel(IItemStorageChannel.class);
        final IAEItemStack aeStack = channel.createStack(stack);
        // The long amount is applied to the AE stack, so it is not limited to the item's own
        // count.
        return aeStack == null ? null : aeStack.setStackSize(amount);
    }

    @Override
    public ItemStack createItemStack(final long amount)
    {
        final ItemStack stack = createDisplayStack();
        if (!stack.func_190926_b())
        {
            // Clamped to 1..64. For example, 0 or negative gives 1, and 1000 gives 64.
            stack.func_190920_e((int) Math.min(64L, Math.max(1L, amount)));
        }
        return stack;
    }

    @Override
    public IAEStack<?> createResourceStack(final long amount)
    {
        final Aspect aspect = EssentiaIntegrationContext.getAspect();
        if (aspect == null || amount <= 0L)
        {
            return null;
        }
        // EssentiaStack takes an int, so the starting amount is capped and the full long is set
        // afterwards. For example, 3,000,000,000 is built as 2,147,483,647 and then set to
        // 3,000,000,000.
        final long safeAmount = Math.min(Integer.MAX_VALUE, amount);
        final IEssentiaStorageChannel channel =
            AEApi.instance().storage().getStorageChannel(IEssentiaStorageChannel.class);
        final IAEEssentiaStack stack = channel.createStack(new EssentiaStack(aspect, (int) safeAmount));
        return stack == null ? null : stack.setStackSize(amount);
    }

    /**
     * Build one dummy aspect item for the captured aspect, falling back to
     * {@link Aspect#WATER} when no aspect is captured. Returns an empty stack
     * if the dummy aspect item is unavailable.
     */
    private ItemStack createDisplayStack()
    {
        final ItemStack display = ThEApi.instance().items().dummyAspect().maybeStack(1).orElse(ItemStack.field_190927_a);
        if (display.func_190926_b())
        {
            return display;
        }
        Aspect aspect = EssentiaIntegrationContext.getAspect();
        if (aspect == null)
        {
            aspect = Aspect.WATER;
        }
        ((ItemDummyAspect) display.func_77973_b()).setAspect(display, aspect);
        return display;
    }
}
