// Stands in for Thaumcraft: registers the phial and the warded jar, which keep their aspects under the "Aspects" tag.
package thaumcraft;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaContainerItem;

@Mod(modid = "thaumcraft", name = "Thaumcraft", version = "6.1.BETA26")
public class Thaumcraft {
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        ForgeRegistries.ITEMS.register(new ItemEssentiaContainer().setRegistryName("thaumcraft", "phial"));
        ForgeRegistries.ITEMS.register(new ItemEssentiaContainer().setRegistryName("thaumcraft", "jar_normal"));
    }

    public static class ItemEssentiaContainer extends Item implements IEssentiaContainerItem {
        @Override
        public AspectList getAspects(ItemStack stack) {
            AspectList aspects = new AspectList();
            // Reads "Aspects" as a compound from aspect tag to amount, the shape setAspects
            // writes; Thaumcraft itself stores a list of compounds with key and amount entries.
            NBTTagCompound tag = stack.func_77942_o() ? stack.func_77978_p().func_74775_l("Aspects") : new NBTTagCompound();
            for (String key : tag.func_150296_c()) aspects.add(Aspect.getAspect(key), tag.func_74762_e(key));
            return aspects;
        }

        @Override
        public void setAspects(ItemStack stack, AspectList aspects) {
            NBTTagCompound tag = new NBTTagCompound();
            for (Aspect aspect : aspects.getAspects()) tag.func_74768_a(aspect.getTag(), aspects.getAmount(aspect));
            if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
            stack.func_77978_p().func_74782_a("Aspects", tag);
        }
    }
}
