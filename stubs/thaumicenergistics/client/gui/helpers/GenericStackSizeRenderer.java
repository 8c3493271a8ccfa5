// Stands in for Thaumic Energistics' stack size renderer: draws a resource's whole amount in the slot's corner.
package thaumicenergistics.client.gui.helpers;

import appeng.api.storage.data.IAEStack;

import net.minecraft.client.gui.FontRenderer;

public class GenericStackSizeRenderer {
    public void renderStackSize(FontRenderer fontRenderer, IAEStack<?> stack, int xPos, int yPos) {
        fontRenderer.func_175063_a(String.valueOf(stack.getStackSize()), xPos + 16, yPos + 9, 0xFFFFFF);
    }
}
