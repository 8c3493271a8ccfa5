// Stands in for AE2's stack size renderer: draws an item count in the slot's corner, thousands shortened to K.
package appeng.client.render;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.client.gui.FontRenderer;

public class StackSizeRenderer {
    public void renderStackSize(FontRenderer fontRenderer, IAEItemStack stack, int xPos, int yPos) {
        long size = stack.getStackSize();
        fontRenderer.func_175063_a(size < 1000 ? String.valueOf(size) : size / 1000 + "K", xPos + 16, yPos + 9, 0xFFFFFF);
    }
}
