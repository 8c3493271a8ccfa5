// Stands in for Minecraft's player inventory: its main slots and the stack held on the cursor.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.item.ItemStack;

public class InventoryPlayer {
    public final List<ItemStack> field_70462_a = new ArrayList<>(Collections.nCopies(36, ItemStack.field_190927_a));
    private ItemStack held = ItemStack.field_190927_a;

    public ItemStack func_70445_o() { return held; }
    public void func_70437_b(ItemStack stack) { held = stack; }

    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.size(); i++) {
            if (field_70462_a.get(i).func_190926_b()) return i;
        }
        return -1;
    }
}
