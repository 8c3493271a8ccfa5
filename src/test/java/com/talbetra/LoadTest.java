/*
 * Checks what the single game launch leaves behind: a default configuration file on disk with the
 * values loaded from it, a registered virtual essentia fluid that later registrations reuse, and
 * exactly one TII resource provider, for essentia, wired to the essentia storage channel, packet
 * type and container handler. Each check reads shared state, since Game.start launches at most
 * once per JVM.
 */
package com.talbetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.AEApi;

import com.talbetra.config.TEIConfig;
import com.talbetra.integration.EssentiaContainerHandler;
import com.talbetra.integration.EssentiaPacketType;
import com.talbetra.integration.EssentiaVirtualFluid;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.item.ItemStack;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

import nyonio.terminal_interaction_integration.TerminalInteractionIntegration;
import nyonio.terminal_interaction_integration.api.IResourceProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import thaumicenergistics.api.storage.IEssentiaStorageChannel;

class LoadTest
{
    @BeforeAll
    static void start() throws Exception
    {
        Game.start();
    }

    @Test
    void loadWritesDefaultConfigurationAndRegistersTheFluid() throws Exception
    {
        final String saved = new String( Files.readAllBytes( Game.CONFIG.toPath() ), StandardCharsets.UTF_8 );
        // The default maximum is Integer.MAX_VALUE, written out as 2147483647.
        assertTrue( saved.contains( "I:maxEssentiaCapacity=2147483647" ) );
        assertTrue( saved.contains( "thaumcraft:jar_normal=250" ) );
        // The loaded table gives the same 250 for a meta-0 normal jar that the file lists.
        assertEquals( 250L, TEIConfig.getContainerCapacity( new ItemStack( Game.item( "thaumcraft:jar_normal" ), 1, 0 ) ) );
        assertNotNull( FluidRegistry.getFluid( EssentiaVirtualFluid.NAME ) );
        // get returns the very instance the fluid registry holds, not a second fluid of the same
        // name.
        assertSame( FluidRegistry.getFluid( EssentiaVirtualFluid.NAME ), EssentiaVirtualFluid.get() );
    }

    @Test
    void registrationReusesAnExistingFluid()
    {
        final Fluid existing = FluidRegistry.getFluid( EssentiaVirtualFluid.NAME );
        // Registering again must not replace the fluid already in the registry.
        EssentiaVirtualFluid.register();
        assertSame( existing, EssentiaVirtualFluid.get() );
    }

    @Test
    void registerHandsTheEssentiaProviderToTii()
    {
        final IResourceProvider provider = TerminalInteractionIntegration.find( "thaumic_energistics_interaction:essentia" );
        assertNotNull( provider );
        // Counts every provider registered in this JVM, so a second registration of the essentia
        // provider, or any other provider, would fail this.
        assertEquals( 1, TerminalInteractionIntegration.PROVIDERS.size() );
        assertSame( AEApi.instance().storage().getStorageChannel( IEssentiaStorageChannel.class ), provider.getStorageChannel() );
        assertSame( EssentiaPacketType.INSTANCE, provider.getPacketType() );
        assertSame( EssentiaContainerHandler.INSTANCE, provider.getContainerHandler() );
        assertEquals( 100, provider.getPriority() );
    }
}
