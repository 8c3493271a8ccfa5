// Stands in for Thaumic Energistics' dummy aspect item, which shows one aspect (kept under the "Aspect" tag).
package thaumicenergistics.item;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import thaumcraft.api.aspects.Aspect;

public class ItemDummyAspect extends Item {
    public Aspect getAspect(ItemStack stack) {
        return stack.func_77942_o() ? Aspect.getAspect(stack.func_77978_p().func_74779_i("Aspect")) : null;
    }

    public void setAspect(ItemStack stack, Aspect aspect) {
        if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
        stack.func_77978_p().func_74778_a("Aspect", aspect.getTag());
    }
}
