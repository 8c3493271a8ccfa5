// Stands in for Minecraft's screen: draws its tooltips with the font renderer, and has Forge post its input and draw events.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;

public class GuiScreen {
    public static boolean func_146272_n() {
        return Keyboard.isKeyDown(42) || Keyboard.isKeyDown(54);
    }

    public void drawHoveringText(List<String> textLines, int x, int y) {
        for (String line : textLines) Minecraft.func_71410_x().field_71466_p.func_175063_a(line, x + 12, y - 12, -1);
    }

    /**
     * Posts only the Pre event; Forge then handles the input and posts Post.
     */
    public void func_146269_k() {
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseInputEvent.Pre(this));
    }

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.DrawScreenEvent.Post(this, mouseX, mouseY));
    }
}
