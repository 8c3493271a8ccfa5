// Stands in for Thaumic Energistics' API: its dummy aspect item and its configured essentia container capacities.
package thaumicenergistics.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class ThEApi {
    private static final ThEApi INSTANCE = new ThEApi();

    private final Map<String, Integer> essentiaContainerCapacity = new ConcurrentHashMap<>();

    public static ThEApi instance() { return INSTANCE; }

    /**
     * items(), dummyAspect() and config() all return this one object, where the real API returns
     * separate definition and config objects.
     */
    public ThEApi items() { return this; }

    public ThEApi dummyAspect() { return this; }

    public Optional<ItemStack> maybeStack(int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("thaumicenergistics", "dummy_aspect"));
        return item == null ? Optional.empty() : Optional.of(new ItemStack(item, count, 0));
    }

    public ThEApi config() { return this; }

    public Map<String, Integer> essentiaContainerCapacity() { return essentiaContainerCapacity; }
}
