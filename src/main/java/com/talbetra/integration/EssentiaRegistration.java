/*
 * Adds the essentia resource provider singleton to each ResourceRegistrationEvent received on the
 * Forge event bus, subscribed under the mod's id.
 */
package com.talbetra.integration;

import com.talbetra.TEIMod;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

import nyonio.terminal_interaction_integration.api.ResourceRegistrationEvent;

/**
 * Registers the essentia resource provider when the
 * {@code ResourceRegistrationEvent} fires.
 */
@Mod.EventBusSubscriber(modid = TEIMod.MODID)
public final class EssentiaRegistration
{
    private EssentiaRegistration()
    {
    }

    @SubscribeEvent
    public static void register(final ResourceRegistrationEvent event)
    {
        event.register(EssentiaResourceProvider.INSTANCE);
    }
}
