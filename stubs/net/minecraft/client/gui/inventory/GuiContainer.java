// Stands in for Minecraft's container screen: the slot under the mouse.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Slot;

public class GuiContainer extends GuiScreen {
    public Slot field_147006_u;

    public Slot getSlotUnderMouse() { return field_147006_u; }
}
