// Stands in for AE2's API: the storage channels by type.
package appeng.api;

import appeng.api.storage.IStorageChannel;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.util.item.AEItemStack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.item.ItemStack;

public final class AEApi {
    private static final AEApi INSTANCE = new AEApi();

    private final Map<Class<?>, IStorageChannel<?>> channels = new ConcurrentHashMap<>();

    private AEApi() {
        registerStorageChannel(IItemStorageChannel.class, input -> AEItemStack.fromItemStack((ItemStack) input));
    }

    public static AEApi instance() { return INSTANCE; }

    public AEApi storage() { return this; }

    public <T extends IStorageChannel<?>> void registerStorageChannel(Class<T> type, T channel) { channels.put(type, channel); }

    /**
     * An unregistered channel type yields null here, where AE2 rejects it with an exception.
     */
    public <T extends IStorageChannel<?>> T getStorageChannel(Class<T> type) { return type.cast(channels.get(type)); }
}
