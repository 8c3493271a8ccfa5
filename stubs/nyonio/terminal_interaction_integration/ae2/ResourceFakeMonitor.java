// Stands in for TII's fake monitor: lists a resource channel's stacks in the terminal as packet items.
package nyonio.terminal_interaction_integration.ae2;

import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

import java.util.ArrayList;
import java.util.List;

import nyonio.terminal_interaction_integration.api.IPacketType;
import nyonio.terminal_interaction_integration.api.IResourceProvider;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ResourceFakeMonitor {
    private final IStorageChannel<?> resourceChannel;
    private final IStorageGrid grid;
    private final IPacketType packetType;

    public ResourceFakeMonitor(IResourceProvider provider, IStorageGrid grid) {
        this.resourceChannel = provider.getStorageChannel();
        this.grid = grid;
        this.packetType = provider.getPacketType();
    }

    public IItemList<IAEItemStack> getAvailableItems(IItemList<IAEItemStack> out) {
        if (!nyonification$replaceWithUnifiedResource(out)) {
            for (IAEItemStack stack : getAvailableItemsSnapshot()) out.add(stack);
        }
        return out;
    }

    public boolean nyonification$replaceWithUnifiedResource(IItemList<IAEItemStack> list) {
        long total = 0;
        for (Object stack : grid.getInventory((IStorageChannel) resourceChannel).getStorageList()) total += ((IAEStack<?>) stack).getStackSize();
        IAEItemStack unified = packetType.createAEStack(total);
        if (unified != null) list.add(unified);
        return true;
    }

    public List<IAEItemStack> getAvailableItemsSnapshot() {
        List<IAEItemStack> snapshot = new ArrayList<>();
        for (Object stack : grid.getInventory((IStorageChannel) resourceChannel).getStorageList()) {
            IAEItemStack shown = packetType.createAEStack(((IAEStack<?>) stack).getStackSize());
            if (shown != null) snapshot.add(shown);
        }
        return snapshot;
    }
}
