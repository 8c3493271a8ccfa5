// Stands in for AE2's grid, its node and its storage cache: one inventory for each storage channel.
package appeng.me;

import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.me.storage.MEMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Grid implements IStorageGrid {
    private final Map<IStorageChannel<?>, IMEMonitor<?>> inventories = new ConcurrentHashMap<>();

    public Grid getGrid() { return this; }

    public <C> C getCache(Class<C> type) { return type.cast(this); }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IAEStack<T>> IMEMonitor<T> getInventory(IStorageChannel<T> channel) {
        return (IMEMonitor<T>) inventories.computeIfAbsent(channel, key -> new MEMonitor<T>());
    }
}
