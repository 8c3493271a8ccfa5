// Stands in for Thaumic Energistics: registers its dummy aspect item and the essentia storage channel.
package thaumicenergistics;

import appeng.api.AEApi;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;
import thaumicenergistics.integration.appeng.AEEssentiaStack;
import thaumicenergistics.item.ItemDummyAspect;

@Mod(modid = "thaumicenergistics", name = "Thaumic Energistics", version = "1.1.3")
public class ThaumicEnergistics {
    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        // Only this item and the essentia channel are registered; the real mod registers many more
        // items, blocks and parts.
        ForgeRegistries.ITEMS.register(new ItemDummyAspect().setRegistryName("thaumicenergistics", "dummy_aspect"));
        AEApi.instance().storage().registerStorageChannel(IEssentiaStorageChannel.class, input -> new AEEssentiaStack((EssentiaStack) input));
    }
}
