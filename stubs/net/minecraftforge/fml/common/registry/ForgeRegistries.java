// Stands in for Forge's registries: the items by registry name.
package net.minecraftforge.fml.common.registry;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public class ForgeRegistries {
    public static final ItemRegistry ITEMS = new ItemRegistry();

    public static class ItemRegistry {
        private final Map<ResourceLocation, Item> items = new ConcurrentHashMap<>();

        /**
         * A repeated name silently replaces the item; Forge rejects duplicate registrations.
         */
        public void register(Item item) { items.put(item.getRegistryName(), item); }
        public Item getValue(ResourceLocation name) { return items.get(name); }
        public Collection<Item> getValuesCollection() { return items.values(); }
    }
}
