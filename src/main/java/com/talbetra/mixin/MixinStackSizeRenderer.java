/*
 * Takes over stack-size drawing in StackSizeRenderer for essentia stacks, passing them to a
 * GenericStackSizeRenderer and cancelling the default drawing. A stack is routed there only when
 * it has a positive size, counts as essentia, and its definition or representation is a non-empty
 * ItemDummyAspect stack. Every other case falls through to the default renderer.
 */
package com.talbetra.mixin;

import appeng.api.storage.data.IAEItemStack;
import appeng.client.render.StackSizeRenderer;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.client.gui.helpers.GenericStackSizeRenderer;
import thaumicenergistics.item.ItemDummyAspect;

@Mixin(value = StackSizeRenderer.class, remap = false)
public abstract class MixinStackSizeRenderer {

    /**
     * Static, so one instance is created with the class and shared by every call.
     */
    @Unique
    private static final GenericStackSizeRenderer TEI$RENDERER = new GenericStackSizeRenderer();

    @Inject(
        method = "renderStackSize",
        at = @At("HEAD"),
        cancellable = true,
        require = 1
    )
    private void tei$renderVirtualEssentia(FontRenderer fontRenderer, IAEItemStack stack, int xPos, int yPos, CallbackInfo callback) {
        // Null stacks and stacks sized zero or less keep the default rendering.
        if (stack == null || stack.getStackSize() <= 0L) {
            return;
        }

        if (this.tei$isEssentiaVirtual(stack)) {
            ItemStack representation = this.tei$getRepresentation(stack);
            // This check is stricter than tei$isEssentiaVirtual. An essentia stack whose
            // representation is empty or not an ItemDummyAspect is still drawn by the default
            // code.
            if (!representation.func_190926_b() && representation.func_77973_b() instanceof ItemDummyAspect) {
                TEI$RENDERER.renderStackSize(fontRenderer, stack, xPos, yPos);
                // Cancelling at HEAD skips the whole original method, so the size is not drawn
                // twice.
                callback.cancel();
            }
        }
    }

    /**
     * Never returns null. A non-empty definition is preferred, then asItemStackRepresentation, and
     * otherwise the empty stack.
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

    @Unique
    private boolean tei$isEssentiaVirtual(IAEItemStack stack) {
        return stack != null
            && (IAEEssentiaStack.class.isInstance(stack) || stack.getItem() instanceof ItemDummyAspect);
    }
}
