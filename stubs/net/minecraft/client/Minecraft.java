// Stands in for Minecraft's client: its player, the screen open and the font renderer.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /**
     * The client player here is a server-side player, unlike Minecraft's client player.
     */
    public EntityPlayer field_71439_g = new EntityPlayerMP();
    public GuiScreen field_71462_r;
    public final FontRenderer field_71466_p = new FontRenderer();

    public static Minecraft func_71410_x() { return INSTANCE; }
}
