// Stands in for AE2's ME terminal screen: a row of slots over its ItemRepo, each drawing its stack's size; a listing
// received replaces the one before.
package appeng.client.gui.implementations;

import appeng.api.storage.data.IAEItemStack;
import appeng.client.me.InternalSlotME;
import appeng.client.me.ItemRepo;
import appeng.client.me.SlotME;
import appeng.client.render.StackSizeRenderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.inventory.GuiContainer;

public class GuiMEMonitorable extends GuiContainer {
    public final ItemRepo repo = new ItemRepo();
    public final List<SlotME> meSlots = new ArrayList<>();
    private final StackSizeRenderer stackSizeRenderer = new StackSizeRenderer();

    public GuiMEMonitorable() {
        for (int i = 0; i < 9; i++) meSlots.add(new SlotME(new InternalSlotME(repo, i, 8 + 18 * i, 18)));
    }

    public void postUpdate(Iterable<IAEItemStack> list) {
        // Clears the repository first, so each listing replaces the last; AE2's screen applies a
        // listing as updates over what it already holds.
        repo.clear();
        for (IAEItemStack stack : list) repo.postUpdate(stack);
        repo.updateView();
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (SlotME slot : meSlots) {
            IAEItemStack stack = slot.getAEStack();
            if (stack != null) stackSizeRenderer.renderStackSize(Minecraft.func_71410_x().field_71466_p, stack, slot.field_75223_e, slot.field_75221_f);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
