// Stands in for TII's container handler: what a held container of a resource holds, takes and gives.
package nyonio.terminal_interaction_integration.api;

import appeng.api.networking.security.IActionSource;

import net.minecraft.item.ItemStack;

public interface IContainerHandler {
    boolean canHandle(ItemStack container);

    long getStoredAmount(ItemStack container);

    long getMaxCapacity(ItemStack container);

    long extract(ItemStack container, long amount, IActionSource source);

    long inject(ItemStack container, long amount, IActionSource source);

    String getContainerDisplayName(ItemStack container);

    ItemStack getEmptyContainer();
}
