/*
 * Moves single Thaumcraft phials, registry name thaumcraft:phial with metadata 0, between a caller
 * and an AE2 grid's item inventory. Both paths check the grid and source, fetch the item channel
 * and inventory, and build a one-phial stack from the Forge registry. Extraction and injection
 * both run with MODULATE. Any missing piece yields false and leaves the grid untouched.
 */
package com.talbetra.integration;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class EssentiaNetworkAccess
{
    private EssentiaNetworkAccess()
    {
    }

    /**
     * Extract one empty Thaumcraft phial from the grid's item inventory.
     */
    public static boolean consumeEmptyPhial(final IStorageGrid grid, final IActionSource source)
    {
        // Succeeds only if at least one phial was actually extracted, so an empty network or a
        // null extraction result gives false.
        return transferEmptyPhial(grid, source, Actionable.MODULATE) >= 1L;
    }

    /**
     * Insert one empty phial back into the grid's item inventory. Returns whether
     * the network accepted the phial.
     */
    public static boolean returnEmptyPhial(final IStorageGrid grid, final IActionSource source)
    {
        if (grid == null || source == null)
        {
            return false;
        }

        final IItemStorageChannel channel = AEApi.instance().storage()
            .getStorageChannel(IItemStorageChannel.class);
        final IMEMonitor<IAEItemStack> inventory = grid.getInventory(channel);
        if (inventory == null)
        {
            return false;
        }

        final IAEItemStack phial = createEmptyPhial(channel);
        if (phial == null)
        {
            return false;
        }

        final IAEItemStack remaining = inventory.injectItems(phial, Actionable.MODULATE, source);
        // injectItems returns the leftover. A null leftover or a size below 1 means the network
        // took the phial, and a leftover of 1 gives false.
        return remaining == null || remaining.getStackSize() < 1L;
    }

    /**
     * Returns the number of phials extracted, or 0 when the grid, source, inventory or phial item
     * is missing. The action is passed through unchanged.
     */
    private static long transferEmptyPhial(final IStorageGrid grid, final IActionSource source, final Actionable action)
    {
        if (grid == null || source == null)
        {
            return 0L;
        }

        final IItemStorageChannel channel = AEApi.instance().storage()
            .getStorageChannel(IItemStorageChannel.class);
        final IMEMonitor<IAEItemStack> inventory = grid.getInventory(channel);
        if (inventory == null)
        {
            return 0L;
        }

        final IAEItemStack request = createEmptyPhial(channel);
        if (request == null)
        {
            return 0L;
        }

        final IAEItemStack extracted = inventory.extractItems(request, action, source);
        return extracted == null ? 0L : extracted.getStackSize();
    }

    private static IAEItemStack createEmptyPhial(final IItemStorageChannel channel)
    {
        // The phial item is looked up on every call, and a null result makes both public methods
        // report failure.
        final Item phial = ForgeRegistries.ITEMS.getValue(new ResourceLocation("thaumcraft", "phial"));
        if (phial == null)
        {
            return null;
        }

        return channel.createStack(new ItemStack(phial, 1, 0));
    }
}
