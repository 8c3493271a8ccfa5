// Stands in for AE2's terminal container: the server side of an ME terminal open on a grid; it sends the screen the
// network's listing, with TII's resource entries joined in as TII's own mixin does.
package appeng.container.implementations;

import appeng.api.AEApi;
import appeng.api.networking.security.IActionHost;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.me.Grid;
import appeng.util.item.ItemList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;

import nyonio.terminal_interaction_integration.TerminalInteractionIntegration;
import nyonio.terminal_interaction_integration.ae2.ResourceFakeMonitor;
import nyonio.terminal_interaction_integration.api.IResourceProvider;

public class ContainerMEMonitorable extends Container implements IActionHost {
    private final Grid grid;

    public ContainerMEMonitorable(Grid grid) {
        this.grid = grid;
    }

    public Grid getNetworkNode() { return grid; }

    public Object getTarget() { return this; }

    public void func_75142_b() {
        IItemList<IAEItemStack> listing = new ItemList<>();
        for (IAEItemStack stack : grid.getInventory(AEApi.instance().storage().getStorageChannel(IItemStorageChannel.class)).getStorageList()) listing.add(stack);
        for (IResourceProvider provider : TerminalInteractionIntegration.PROVIDERS) new ResourceFakeMonitor(provider, grid).getAvailableItems(listing);
        // Posts straight to the current screen, unlike AE2, which sends the listing to the player
        // in a packet.
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof GuiMEMonitorable) ((GuiMEMonitorable) screen).postUpdate(listing);
    }
}
