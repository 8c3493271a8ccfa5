// Stands in for Minecraft's font renderer: records the text drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    public final List<String> drawn = new ArrayList<>();

    /**
     * Draws nothing and returns 0, not the end x that Minecraft returns.
     */
    public int func_175063_a(String text, float x, float y, int color) {
        drawn.add(text);
        return 0;
    }
}
