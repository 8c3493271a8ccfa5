// Stands in for TII's client handler: a right-click on a resource entry sends the terminal action, and over such an
// entry, holding a container, it draws the action's tooltip.
package nyonio.terminal_interaction_integration.client;

import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.client.me.SlotME;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import nyonio.terminal_interaction_integration.TerminalInteractionIntegration;
import nyonio.terminal_interaction_integration.api.IContainerHandler;
import nyonio.terminal_interaction_integration.api.IResourceProvider;
import nyonio.terminal_interaction_integration.network.CPacketMEMonitorableAction;

import org.lwjgl.input.Mouse;

public class TerminalInteractionHandler {
    @SubscribeEvent
    public void onMouseInput(GuiScreenEvent.MouseInputEvent.Pre event) {
        if (Mouse.getEventButton() != 1 || !Mouse.getEventButtonState() || !(event.getGui() instanceof GuiMEMonitorable)) return;
        IResourceProvider provider = providerUnderMouse((GuiContainer) event.getGui());
        if (provider == null) return;
        ItemStack held = Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o();
        IContainerHandler handler = provider.getContainerHandler();
        NBTTagCompound obj = new NBTTagCompound();
        if (held.func_190926_b()) {
            obj.func_74778_a("packetType", provider.getName());
            obj.func_74757_a("shift", GuiScreen.func_146272_n());
            new CPacketMEMonitorableAction((byte) 11, obj).sendToServer();
        } else if (handler.canHandle(held)) {
            long stored = handler.getStoredAmount(held);
            obj.func_74778_a("type", provider.getName());
            obj.func_74772_a("amount", handler.getMaxCapacity(held) - stored);
            obj.func_74757_a("hasContent", stored > 0);
            new CPacketMEMonitorableAction((byte) 10, obj).sendToServer();
        }
    }

    @SubscribeEvent
    public void onDrawScreenPost(GuiScreenEvent.DrawScreenEvent.Post event) {
        if (!(event.getGui() instanceof GuiMEMonitorable)) return;
        GuiMEMonitorable gui = (GuiMEMonitorable) event.getGui();
        IResourceProvider provider = providerUnderMouse(gui);
        ItemStack held = Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70445_o();
        IContainerHandler handler = provider == null ? null : provider.getContainerHandler();
        if (handler == null || !handler.canHandle(held)) return;
        List<String> lines = new ArrayList<>();
        lines.add((handler.getStoredAmount(held) > 0 ? "Fill " : "Extract ") + provider.getPacketType().getDisplayName());
        lines.add("Deposit: " + handler.getContainerDisplayName(held));
        gui.drawHoveringText(lines, event.getMouseX(), event.getMouseY());
    }

    private IResourceProvider providerUnderMouse(GuiContainer gui) {
        Slot slot = getSlotUnderMouse(gui);
        if (!(slot instanceof SlotME) || ((SlotME) slot).getAEStack() == null) return null;
        ItemStack shown = ((SlotME) slot).getAEStack().asItemStackRepresentation();
        for (IResourceProvider provider : TerminalInteractionIntegration.PROVIDERS) {
            if (provider.getPacketType().isPacket(shown)) return provider;
        }
        return null;
    }

    private Slot getSlotUnderMouse(GuiContainer gui) {
        return gui.getSlotUnderMouse();
    }
}
