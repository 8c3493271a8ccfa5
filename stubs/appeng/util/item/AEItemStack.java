// Stands in for AE2's network item stack: one item of a kind (item, metadata, NBT) and a long amount.
package appeng.util.item;

import appeng.api.storage.data.IAEItemStack;

import java.util.Objects;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

public final class AEItemStack implements IAEItemStack {
    private final ItemStack definition;
    private long stackSize;

    private AEItemStack(ItemStack definition, long stackSize) {
        this.definition = definition;
        this.stackSize = stackSize;
    }

    public static AEItemStack fromItemStack(ItemStack stack) {
        if (stack == null || stack.func_190926_b()) return null;
        ItemStack definition = stack.func_77946_l();
        definition.func_190920_e(1);
        return new AEItemStack(definition, stack.func_190916_E());
    }

    @Override public long getStackSize() { return stackSize; }

    @Override
    public IAEItemStack setStackSize(long stackSize) {
        this.stackSize = stackSize;
        return this;
    }

    @Override public IAEItemStack copy() { return new AEItemStack(definition, stackSize); }
    @Override public Item getItem() { return definition.func_77973_b(); }
    @Override public ItemStack getDefinition() { return definition; }
    @Override public ItemStack asItemStackRepresentation() { return definition.func_77946_l(); }

    @Override
    public boolean equals(Object other) {
        // Only another AEItemStack can match here; AE2's own equals also matches a plain ItemStack
        // of the same kind.
        if (!(other instanceof AEItemStack)) return false;
        ItemStack that = ((AEItemStack) other).definition;
        return getItem() == that.func_77973_b() && definition.func_77960_j() == that.func_77960_j() && Objects.equals(definition.func_77978_p(), that.func_77978_p());
    }

    @Override public int hashCode() { return Objects.hash(getItem(), definition.func_77960_j(), definition.func_77978_p()); }
}
