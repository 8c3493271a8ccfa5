/*
 * Keeps a single Forge fluid under a fixed name and draws it with vanilla water textures. register
 * fills the cached field, and get falls back to a registry lookup when that field is unset.
 */
package com.talbetra.integration;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

/**
 * Holder for the virtual essentia fluid.
 */
public final class EssentiaVirtualFluid
{
    public static final String NAME = "thaumic_energistics_interaction_virtual_essentia";

    private static Fluid fluid;

    private EssentiaVirtualFluid()
    {
    }

    /**
     * Reuse an already-registered fluid of this name; otherwise create and
     * register it.
     */
    public static void register()
    {
        // Looking the name up first means repeated calls reuse the registered fluid instead of
        // registering the same name twice.
        fluid = FluidRegistry.getFluid(NAME);
        if (fluid == null)
        {
            fluid = new Fluid(NAME,
                new ResourceLocation("minecraft", "blocks/water_still"),
                new ResourceLocation("minecraft", "blocks/water_flow"));
            fluid.setUnlocalizedName("thaumic_energistics_interaction.virtual_essentia");
            FluidRegistry.registerFluid(fluid);
        }
    }

    public static Fluid get()
    {
        // Before register has run, this can return null if no fluid of that name exists.
        return fluid != null ? fluid : FluidRegistry.getFluid(NAME);
    }
}
