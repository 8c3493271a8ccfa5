// Stands in for AE2's network inventory of one storage channel: it stores what is injected and gives out what is extracted.
package appeng.me.storage;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionSource;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.ItemList;

public final class MEMonitor<T extends IAEStack<T>> implements IMEMonitor<T> {
    private final IItemList<T> stored = new ItemList<>();

    @Override
    public T injectItems(T input, Actionable type, IActionSource src) {
        // Every injection is kept in full with no capacity limit; AE2 returns whatever its storage
        // cannot hold.
        if (type == Actionable.MODULATE) stored.add(input);
        return null;
    }

    @Override
    public T extractItems(T request, Actionable mode, IActionSource src) {
        T found = stored.findPrecise(request);
        long amount = found == null ? 0 : Math.min(found.getStackSize(), request.getStackSize());
        if (amount <= 0) return null;
        if (mode == Actionable.MODULATE) stored.add(request.copy().setStackSize(-amount));
        return request.copy().setStackSize(amount);
    }

    @Override public IItemList<T> getStorageList() { return stored; }
}
