/*
 * Runs EssentiaIntegrationContext.capture on the essentia stack each time its getStackSize is
 * entered. The size it returns is left unchanged.
 */
package com.talbetra.mixin;

import appeng.api.storage.data.IAEStack;

import com.talbetra.integration.EssentiaIntegrationContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumicenergistics.integration.appeng.AEEssentiaStack;

@Mixin(value = AEEssentiaStack.class, remap = false)
public abstract class MixinAEEssentiaStack {

    /**
     * With require = 0 the mixin still applies when no getStackSize target is found, and in that
     * case nothing is captured.
     */
    @Inject(
        method = "getStackSize",
        at = @At("HEAD"),
        require = 0
    )
    private void tei$captureAspect(CallbackInfoReturnable<Long> callback) {
        // The cast through Object is needed because the mixin class is not declared as an
        // IAEStack; at runtime this is the AEEssentiaStack instance.
        EssentiaIntegrationContext.capture((IAEStack<?>) (Object) this);
    }
}
