/*
 * Combines the essentia pieces into a single provider. The packet type and the provider report the
 * same name. Storage uses the AE essentia channel, and containers go through the container handler
 * singleton. Every getter is stateless, so the shared INSTANCE can serve any caller.
 */
package com.talbetra.integration;

import appeng.api.AEApi;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEStack;

import nyonio.terminal_interaction_integration.api.IContainerHandler;
import nyonio.terminal_interaction_integration.api.IPacketType;
import nyonio.terminal_interaction_integration.api.IResourceProvider;

import thaumicenergistics.api.storage.IEssentiaStorageChannel;

/**
 * Resource provider for essentia, backed by the essentia storage channel,
 * {@link EssentiaPacketType} and {@link EssentiaContainerHandler}.
 */
public final class EssentiaResourceProvider implements IResourceProvider
{
    public static final EssentiaResourceProvider INSTANCE = new EssentiaResourceProvider();

    private EssentiaResourceProvider()
    {
    }

    @Override
    public String getName()
    {
        // Reusing EssentiaPacketType.NAME keeps the provider and its packet type under one
        // identifier.
        return EssentiaPacketType.NAME;
    }

    @Override
    public IStorageChannel<? extends IAEStack<?>> getStorageChannel()
    {
        // The channel is fetched from AEApi on every call rather than cached.
        return AEApi.instance().storage().getStorageChannel(IEssentiaStorageChannel.class);
    }

    @Override
    public IPacketType getPacketType()
    {
        return EssentiaPacketType.INSTANCE;
    }

    @Override
    public IContainerHandler getContainerHandler()
    {
        return EssentiaContainerHandler.INSTANCE;
    }

    @Override
    public int getPriority()
    {
        // A fixed value that does not depend on any state.
        return 100;
    }
}
