// Stands in for Minecraft's item: its registry name, which also serves as its display name.
package net.minecraft.item;

import net.minecraft.util.ResourceLocation;

public class Item {
    private ResourceLocation registryName;

    public Item setRegistryName(String domain, String path) {
        registryName = new ResourceLocation(domain, path);
        return this;
    }

    public ResourceLocation getRegistryName() { return registryName; }

    /**
     * Gives the registry name, not Minecraft's translated display name.
     */
    public String func_77653_i(ItemStack stack) { return String.valueOf(registryName); }
}
