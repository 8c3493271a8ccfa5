// Stands in for the game's start under LaunchWrapper: loads the mods through Forge's loader and prints what they set up.
package net.minecraft.client.main;

import com.talbetra.config.TEIConfig;
import com.talbetra.integration.EssentiaVirtualFluid;

import java.io.File;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import nyonio.terminal_interaction_integration.TerminalInteractionIntegration;
import nyonio.terminal_interaction_integration.api.IResourceProvider;

public class Main {
    public static void main(String[] args) throws Exception {
        // The first argument is taken as the game folder itself, not parsed as Minecraft's
        // --gameDir option; with none, run is used.
        File gameDir = new File(args.length > 0 ? args[0] : "run");
        for (Mod mod : Loader.load(gameDir)) {
            File config = new File(gameDir, "config/" + mod.modid() + ".cfg");
            System.out.println("Loaded " + mod.name() + " " + mod.version() + (config.exists() ? ", configuration " + config.getPath() : ""));
        }
        for (Item item : ForgeRegistries.ITEMS.getValuesCollection()) {
            ItemStack stack = new ItemStack(item, 1, 0);
            if (TEIConfig.isInteractiveItem(stack)) System.out.println("Capacity of " + item.getRegistryName() + ": " + TEIConfig.getContainerCapacity(stack));
        }
        System.out.println("Max essentia capacity: " + TEIConfig.getMaxEssentiaCapacity());
        System.out.println("Fluid: " + EssentiaVirtualFluid.get().getName());
        for (IResourceProvider provider : TerminalInteractionIntegration.PROVIDERS) {
            System.out.println("TII resource provider: " + provider.getName() + ", priority " + provider.getPriority());
        }
    }
}
