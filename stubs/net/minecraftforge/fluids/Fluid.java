// Stands in for Forge's fluid: a name, its textures and its unlocalized name.
package net.minecraftforge.fluids;

import net.minecraft.util.ResourceLocation;

public class Fluid {
    private final String name;
    private String unlocalizedName;

    public Fluid(String name, ResourceLocation still, ResourceLocation flowing) {
        this.name = name;
        this.unlocalizedName = name;
    }

    public Fluid setUnlocalizedName(String unlocalizedName) {
        this.unlocalizedName = unlocalizedName;
        return this;
    }

    public String getName() { return name; }
}
