/*
 * Forge mod entry point that requires Thaumcraft, Applied Energistics 2 and two integration mods.
 * During pre-initialization it loads this mod's configuration file and then calls
 * EssentiaVirtualFluid.register().
 */
package com.talbetra;

import com.talbetra.config.TEIConfig;
import com.talbetra.integration.EssentiaVirtualFluid;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;

@Mod(
    modid = TEIMod.MODID,
    name = TEIMod.NAME,
    version = TEIMod.VERSION,
    acceptedMinecraftVersions = "[1.12.2]",
    dependencies = "required-after:thaumcraft;required-after:appliedenergistics2;required-after:thaumicenergistics;required-after:terminal_interaction_integration"
)
public final class TEIMod
{
    public static final String MODID = "thaumic_energistics_interaction";
    public static final String NAME = "Thaumic Energistics Interaction";
    public static final String VERSION = "1.0.3";

    @Mod.EventHandler
    public void preInit( final FMLPreInitializationEvent event )
    {
        // Until load runs, TEIConfig holds an empty capacity map, so every container capacity
        // lookup returns zero.
        TEIConfig.load( event.getSuggestedConfigurationFile() );
        EssentiaVirtualFluid.register();
    }
}
