// Stands in for AE2's terminal slot on the screen.
package appeng.client.me;

import appeng.api.storage.data.IAEItemStack;

import net.minecraft.inventory.Slot;

public class SlotME extends Slot {
    private final InternalSlotME mySlot;

    public SlotME(InternalSlotME slot) {
        super(slot.xPos, slot.yPos);
        this.mySlot = slot;
    }

    public IAEItemStack getAEStack() { return mySlot.getAEStack(); }
}
