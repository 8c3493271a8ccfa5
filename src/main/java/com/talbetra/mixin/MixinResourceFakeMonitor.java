/*
 * Adjusts the terminal integration's ResourceFakeMonitor for essentia. When its resource channel
 * is the essentia storage channel, its entries are not replaced by unified resources. Each stack
 * whose size getAvailableItemsSnapshot reads through IAEStack is first handed to
 * EssentiaIntegrationContext.capture.
 */
package com.talbetra.mixin;

import appeng.api.AEApi;
import appeng.api.storage.IStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

import com.talbetra.integration.EssentiaIntegrationContext;

import nyonio.terminal_interaction_integration.ae2.ResourceFakeMonitor;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumicenergistics.api.storage.IEssentiaStorageChannel;

@Mixin(value = ResourceFakeMonitor.class, remap = false, priority = 900)
public abstract class MixinResourceFakeMonitor {

    @Shadow
    @Final
    private IStorageChannel<?> resourceChannel;

    /**
     * For the essentia monitor only, returns false before nyonification$replaceWithUnifiedResource
     * runs; other channels run it normally. require = 0 allows the target to be absent.
     */
    @Inject(
        method = "nyonification$replaceWithUnifiedResource",
        at = @At("HEAD"),
        cancellable = true,
        require = 0,
        remap = false
    )
    private void tei$keepEssentiaEntries(IItemList<IAEItemStack> listToColl, CallbackInfoReturnable<Boolean> cir) {
        if (this.tei$isEssentiaMonitor()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Compares by reference with the channel that AEApi returns for IEssentiaStorageChannel. Any
     * Throwable during the lookup counts as not essentia.
     */
    @Unique
    private boolean tei$isEssentiaMonitor() {
        try {
            IStorageChannel<?> essentiaChannel = AEApi.instance().storage().getStorageChannel(IEssentiaStorageChannel.class);
            return this.resourceChannel == essentiaChannel;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Capture happens just before each size read, so the context sees stacks in the order the
     * snapshot reads them. The real size is returned unchanged.
     */
    @Redirect(
        method = "getAvailableItemsSnapshot",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/api/storage/data/IAEStack;getStackSize()J"
        ),
        require = 1
    )
    private long tei$captureSourceAspect(IAEStack<?> stack) {
        EssentiaIntegrationContext.capture(stack);
        return stack.getStackSize();
    }

}
