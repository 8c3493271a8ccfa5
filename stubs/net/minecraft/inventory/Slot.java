// Stands in for Minecraft's slot: its position on the screen.
package net.minecraft.inventory;

public class Slot {
    public final int field_75223_e;
    public final int field_75221_f;

    public Slot(int x, int y) {
        field_75223_e = x;
        field_75221_f = y;
    }
}
