// Stands in for TII's terminal action packet and its server handler. Sending hands a copy of its NBT to the server
// thread, as the network does; interact (10) fills or empties the held container, operate (11) fills a new one.
package nyonio.terminal_interaction_integration.network;

import appeng.api.config.Actionable;
import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.me.helpers.PlayerSource;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import nyonio.terminal_interaction_integration.TerminalInteractionIntegration;
import nyonio.terminal_interaction_integration.api.IContainerHandler;
import nyonio.terminal_interaction_integration.api.IPacketType;
import nyonio.terminal_interaction_integration.api.IResourceProvider;

@SuppressWarnings({"rawtypes", "unchecked"})
public class CPacketMEMonitorableAction {
    private static final ExecutorService SERVER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });

    private byte type;
    private NBTTagCompound obj;

    public CPacketMEMonitorableAction(byte type, NBTTagCompound obj) {
        this.type = type;
        this.obj = obj;
    }

    public void sendToServer() {
        byte sentType = type;
        NBTTagCompound sent = obj.func_74737_b();
        EntityPlayerMP player = (EntityPlayerMP) Minecraft.func_71410_x().field_71439_g;
        try {
            // Unlike a Forge network send, which queues the packet and returns at once, this
            // blocks until the handler has run on the executor thread and rethrows any failure as
            // IllegalStateException; the handler is also given the client's own player rather than
            // the sender from a Forge message context.
            SERVER.submit(() -> Handler.onMessage(new CPacketMEMonitorableAction(sentType, sent), player)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Handler {
        static void onMessage(CPacketMEMonitorableAction message, EntityPlayerMP player) {
            if (message.type == 10) handleCustomInteract(message, player);
            if (message.type == 11) handleCustomOperate(message, player);
        }

        public static void handleCustomInteract(CPacketMEMonitorableAction message, EntityPlayerMP player) {
            IResourceProvider provider = TerminalInteractionIntegration.find(message.obj.func_74779_i("type"));
            ItemStack held = player.field_71071_by.func_70445_o();
            if (provider == null || !(player.field_71070_bA instanceof ContainerMEMonitorable) || !provider.getContainerHandler().canHandle(held)) return;
            IContainerHandler handler = provider.getContainerHandler();
            IPacketType packetType = provider.getPacketType();
            IActionSource source = source(player);
            IMEMonitor inventory = inventory(player, provider);
            if (message.obj.func_74767_n("hasContent")) {
                IAEStack stack = packetType.createResourceStack(handler.getStoredAmount(held));
                if (stack == null) return;
                IAEStack refused = inventory.injectItems(stack.setStackSize(handler.extract(held, stack.getStackSize(), source)), Actionable.MODULATE, source);
                if (refused != null) handler.inject(held, refused.getStackSize(), source);
                return;
            }
            IAEStack request = packetType.createResourceStack(message.obj.func_74763_f("amount"));
            IAEStack extracted = request == null ? null : inventory.extractItems(request, Actionable.MODULATE, source);
            if (extracted == null) return;
            long left = extracted.getStackSize() - handler.inject(held, extracted.getStackSize(), source);
            if (left > 0) inventory.injectItems(extracted.setStackSize(left), Actionable.MODULATE, source);
        }

        public static void handleCustomOperate(CPacketMEMonitorableAction message, EntityPlayerMP player) {
            IResourceProvider provider = TerminalInteractionIntegration.find(message.obj.func_74779_i("packetType"));
            if (provider == null || !(player.field_71070_bA instanceof ContainerMEMonitorable)) return;
            IContainerHandler handler = provider.getContainerHandler();
            IActionSource source = source(player);
            IMEMonitor inventory = inventory(player, provider);
            ItemStack container = handler.getEmptyContainer();
            if (container.func_190926_b()) return;
            IAEStack request = provider.getPacketType().createResourceStack(handler.getMaxCapacity(container));
            IAEStack extracted = request == null ? null : inventory.extractItems(request, Actionable.MODULATE, source);
            if (extracted == null) return;
            long injected = handler.inject(container, extracted.getStackSize(), source);
            if (injected < extracted.getStackSize()) inventory.injectItems(extracted.setStackSize(extracted.getStackSize() - injected), Actionable.MODULATE, source);
            if (injected <= 0) return;
            int slot = player.field_71071_by.func_70447_i();
            if (message.obj.func_74767_n("shift") && slot >= 0) player.field_71071_by.field_70462_a.set(slot, container);
            else player.field_71071_by.func_70437_b(container);
        }

        private static IActionSource source(EntityPlayerMP player) {
            return new PlayerSource(player, (IActionHost) ((ContainerMEMonitorable) player.field_71070_bA).getTarget());
        }

        private static IMEMonitor inventory(EntityPlayerMP player, IResourceProvider provider) {
            ContainerMEMonitorable container = (ContainerMEMonitorable) player.field_71070_bA;
            return container.getNetworkNode().getGrid().getCache(IStorageGrid.class).getInventory((IStorageChannel) provider.getStorageChannel());
        }
    }
}
