// Stands in for TII's packet type: the item that shows a resource in the terminal, and the resource's network stacks.
package nyonio.terminal_interaction_integration.api;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;

import net.minecraft.item.ItemStack;

public interface IPacketType {
    String getName();

    String getDisplayName();

    boolean isPacket(ItemStack stack);

    long getAmount(ItemStack stack);

    IAEItemStack createAEStack(long amount);

    ItemStack createItemStack(long amount);

    IAEStack<?> createResourceStack(long amount);
}
