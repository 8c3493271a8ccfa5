/*
 * Fills in the amount of an essentia stack returned by SlotME.getAEStack when it has no positive
 * size, using the per-aspect amount in EssentiaDisplayAmounts. Unlike the InternalSlotME hook, a
 * stack with a positive size is left alone, and no repository fallback is tried. The aspect is
 * resolved through EssentiaAspectResolver, then through the ItemDummyAspect of the stack's
 * definition or representation.
 */
package com.talbetra.mixin;

import appeng.api.storage.data.IAEItemStack;
import appeng.client.me.SlotME;

import com.talbetra.integration.EssentiaDisplayAmounts;
import com.talbetra.util.EssentiaAspectResolver;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.item.ItemDummyAspect;

@Mixin(value = SlotME.class, remap = false)
public abstract class MixinSlotME {

    @Inject(
        method = "getAEStack",
        at = @At("RETURN"),
        cancellable = true,
        require = 1
    )
    private void tei$restoreEssentiaAmount(CallbackInfoReturnable<IAEItemStack> cir) {
        IAEItemStack visible = cir.getReturnValue();
        // Only sizes of zero or less are corrected, so a positive amount is never overwritten.
        // Example: a returned size of 0 with 500 recorded for its aspect yields a copy of size
        // 500.
        if (visible == null || visible.getStackSize() > 0L) {
            return;
        }

        Aspect aspect = this.tei$getEssentiaAspect(visible);
        if (aspect == null) {
            return;
        }

        // With no positive recorded amount, the original stack is returned with its size
        // unchanged. The copy keeps the slot's own stack from being resized.
        long amount = EssentiaDisplayAmounts.get(aspect);
        if (amount > 0L) {
            cir.setReturnValue(visible.copy().setStackSize(amount));
        }
    }

    /**
     * Gives null for non-essentia stacks; the resolver's answer wins over the item representation.
     */
    @Unique
    private Aspect tei$getEssentiaAspect(IAEItemStack stack) {
        if (!this.tei$isEssentiaVirtual(stack)) {
            return null;
        }

        Aspect resolvedAspect = EssentiaAspectResolver.getAspect(stack);
        if (resolvedAspect != null) {
            return resolvedAspect;
        }

        ItemStack representation = this.tei$getRepresentation(stack);
        if (!representation.func_190926_b() && representation.func_77973_b() instanceof ItemDummyAspect) {
            return ((ItemDummyAspect) representation.func_77973_b()).getAspect(representation);
        }

        return null;
    }

    @Unique
    private boolean tei$isEssentiaVirtual(IAEItemStack stack) {
        return stack != null
            && (IAEEssentiaStack.class.isInstance(stack) || stack.getItem() instanceof ItemDummyAspect);
    }

    /**
     * Never returns null. An empty stack marks a non-essentia item, or an essentia stack with
     * neither a definition nor a representation.
     */
    @Unique
    private ItemStack tei$getRepresentation(IAEItemStack stack) {
        if (stack == null) {
            return ItemStack.field_190927_a;
        }
        Item item = stack.getItem();
        if (!IAEEssentiaStack.class.isInstance(stack) && item != null && !(item instanceof ItemDummyAspect)) {
            return ItemStack.field_190927_a;
        }

        ItemStack definition = stack.getDefinition();
        if (definition != null && !definition.func_190926_b()) {
            return definition;
        }

        ItemStack representation = stack.asItemStackRepresentation();
        return representation == null ? ItemStack.field_190927_a : representation;
    }
}
