// Stands in for AE2's network item stack.
package appeng.api.storage.data;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public interface IAEItemStack extends IAEStack<IAEItemStack> {
    @Override
    IAEItemStack setStackSize(long stackSize);

    Item getItem();

    ItemStack getDefinition();

    ItemStack asItemStackRepresentation();
}
