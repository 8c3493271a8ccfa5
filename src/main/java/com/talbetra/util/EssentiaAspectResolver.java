/*
 * Finds the Thaumcraft Aspect behind an AE item stack and can rebuild aspect-bearing stacks from
 * their item representation. getAspect first asks an essentia stack for its own aspect, then reads
 * an ItemDummyAspect from the stack's representation, then from its definition. normalize uses
 * getAspect to decide whether to rebuild the stack from its representation. Each external call is
 * wrapped so a thrown Throwable gives null or the input stack instead of propagating.
 */
package com.talbetra.util;

import appeng.api.storage.data.IAEItemStack;
import appeng.util.item.AEItemStack;

import net.minecraft.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.item.ItemDummyAspect;

public final class EssentiaAspectResolver {

    private EssentiaAspectResolver() {
    }

    public static Aspect getAspect(final IAEItemStack stack) {
        if (stack == null) {
            return null;
        }

        // Stacks that are neither essentia stacks nor ItemDummyAspect items exit here, so ordinary
        // items never reach the representation lookups.
        if (!IAEEssentiaStack.class.isInstance(stack) && !(stack.getItem() instanceof ItemDummyAspect)) {
            return null;
        }

        if (IAEEssentiaStack.class.isInstance(stack)) {
            try {
                final Aspect aspect = ((IAEEssentiaStack) stack).getAspect();
                // A null aspect or a throw falls through to the item-based lookups below rather
                // than returning.
                if (aspect != null) {
                    return aspect;
                }
            } catch (final Throwable ignored) {
                // Safe fallback below.
            }
        }

        final Aspect fromRepresentation = getAspectFromItemStack(safeRepresentation(stack));
        if (fromRepresentation != null) {
            return fromRepresentation;
        }

        // The definition is only consulted when the representation gave no aspect.
        return getAspectFromItemStack(safeDefinition(stack));
    }

    public static IAEItemStack normalize(final IAEItemStack stack) {
        if (stack == null) {
            return null;
        }

        final Aspect aspect = getAspect(stack);
        // Stacks with no aspect come back as the same instance, unchanged.
        if (aspect == null) {
            return stack;
        }

        final ItemStack representation = safeRepresentation(stack);
        if (representation == null || representation.func_190926_b() || !(representation.func_77973_b() instanceof ItemDummyAspect)) {
            return stack;
        }

        try {
            final IAEItemStack normalized = AEItemStack.fromItemStack(representation);
            if (normalized == null) {
                return stack;
            }

            // Copies the original count onto the rebuilt stack and returns whatever setStackSize
            // returns.
            return normalized.setStackSize(stack.getStackSize());
        } catch (final Throwable ignored) {
            return stack;
        }
    }

    /**
     * Substitutes field_190927_a for any throw, so callers get that fallback rather than null or
     * an exception.
     */
    private static ItemStack safeRepresentation(final IAEItemStack stack) {
        try {
            return stack.asItemStackRepresentation();
        } catch (final Throwable ignored) {
            return ItemStack.field_190927_a;
        }
    }

    private static ItemStack safeDefinition(final IAEItemStack stack) {
        try {
            return stack.getDefinition();
        } catch (final Throwable ignored) {
            return ItemStack.field_190927_a;
        }
    }

    private static Aspect getAspectFromItemStack(final ItemStack stack) {
        if (stack == null || stack.func_190926_b() || !(stack.func_77973_b() instanceof ItemDummyAspect)) {
            return null;
        }

        try {
            return ((ItemDummyAspect) stack.func_77973_b()).getAspect(stack);
        } catch (final Throwable ignored) {
            return null;
        }
    }
}
