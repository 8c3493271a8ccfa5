/*
 * Keeps essentia amounts intact in the client ME item repository, which holds a full list and a
 * filtered view. Stacks passed to postUpdate and addIAE are first normalized by
 * EssentiaAspectResolver. A lazily rebuilt map from aspect to its positive-sized essentia stack in
 * list backs every correction. postUpdate and clear mark the map dirty, and updateView rebuilds it
 * at its start. After updateView, mismatched view entries become resized copies, and
 * EssentiaDisplayAmounts is cleared and refilled from the map. getReferenceItem, getItemCount and
 * the List.add inside addIAE report the mapped amount the same way.
 */
package com.talbetra.mixin;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;
import appeng.client.me.ItemRepo;

import com.talbetra.integration.EssentiaDisplayAmounts;
import com.talbetra.util.EssentiaAspectResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.item.ItemDummyAspect;

@Mixin(value = ItemRepo.class, remap = false)
public abstract class MixinItemRepo {

    @Shadow
    @Final
    private IItemList<IAEItemStack> list;

    @Shadow
    private List<IAEItemStack> view;

    /**
     * Index from aspect to stored stack. It is null until first use. When two list entries resolve
     * to the same aspect, the one iterated later wins.
     */
    @Unique
    private Map<Aspect, IAEItemStack> tei$essentiaByAspect;

    /**
     * Starts true so the first lookup builds the index; postUpdate and clear set it back to true.
     */
    @Unique
    private boolean tei$essentiaIndexDirty = true;

    /**
     * Replaces the update argument before postUpdate reads it, so list and view only see the
     * normalized stack.
     */
    @ModifyVariable(
        method = "postUpdate",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0,
        require = 1
    )
    private IAEItemStack tei$normalizeEssentiaUpdate(IAEItemStack update) {
        return EssentiaAspectResolver.normalize(update);
    }

    @ModifyVariable(
        method = "addIAE",
        at = @At("HEAD"),
        argsOnly = true,
        ordinal = 0,
        require = 1
    )
    private IAEItemStack tei$normalizeEssentiaAdd(IAEItemStack add) {
        return EssentiaAspectResolver.normalize(add);
    }

    /**
     * Only marks the index stale. Rebuilding waits for the next lookup, so several updates in a
     * row cost one rebuild.
     */
    @Inject(method = "postUpdate", at = @At("RETURN"), require = 0)
    private void tei$invalidateEssentiaIndex(IAEItemStack update, CallbackInfo callback) {
        this.tei$essentiaIndexDirty = true;
    }

    /**
     * After clear, any cached entry would point at a stack no longer in list.
     */
    @Inject(method = "clear", at = @At("RETURN"), require = 0)
    private void tei$invalidateEssentiaIndexOnClear(CallbackInfo callback) {
        this.tei$essentiaIndexDirty = true;
    }

    /**
     * Rebuilds the index, if dirty, before updateView runs, so lookups made during it use the
     * current list.
     */
    @Inject(
        method = "updateView",
        at = @At("HEAD"),
        require = 1
    )
    private void tei$prepareEssentiaIndex(CallbackInfo callback) {
        this.tei$ensureEssentiaIndex();
    }

    /**
     * Stops addIAE from zeroing an essentia stack. A zero size on essentia is dropped and the
     * stack is returned as is; any other size, or any non-essentia stack, is set normally.
     * Example: setStackSize(0) on an essentia stack of 250 leaves 250.
     */
    @Redirect(
        method = "addIAE",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/api/storage/data/IAEItemStack;setStackSize(J)Lappeng/api/storage/data/IAEItemStack;"
        ),
        require = 0
    )
    private IAEItemStack tei$preserveEssentiaAmount(IAEItemStack stack, long size) {
        if (size == 0L && this.tei$isEssentiaVirtual(stack)) {
            return stack;
        }
        return stack.setStackSize(size);
    }

    /**
     * Same guard for a call made through the IAEStack signature. With require = 0 on both
     * redirects, whichever call exists is hooked.
     */
    @Redirect(
        method = "addIAE",
        at = @At(
            value = "INVOKE",
            target = "Lappeng/api/storage/data/IAEStack;setStackSize(J)Lappeng/api/storage/data/IAEStack;"
        ),
        require = 0
    )
    private IAEStack<?> tei$preserveEssentiaAmountBase(IAEStack<?> stack, long size) {
        if (size == 0L && stack instanceof IAEItemStack && this.tei$isEssentiaVirtual((IAEItemStack) stack)) {
            return stack;
        }
        return stack.setStackSize(size);
    }

    /**
     * Rewrites the element handed to List.add inside addIAE. An essentia stack whose size differs
     * from its positive stored amount is swapped for a resized copy, so the argument object itself
     * is not modified.
     */
    @ModifyArg(
        method = "addIAE",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/List;add(Ljava/lang/Object;)Z"
        ),
        index = 0,
        require = 0
    )
    private Object tei$restoreEssentiaViewArgument(Object value) {
        if (!(value instanceof IAEItemStack)) {
            return value;
        }

        IAEItemStack visible = (IAEItemStack) value;
        IAEItemStack stored = this.tei$findStoredEssentiaStack(visible);
        if (stored != null && stored.getStackSize() > 0L && visible.getStackSize() != stored.getStackSize()) {
            return visible.copy().setStackSize(stored.getStackSize());
        }
        return value;
    }

    /**
     * Runs after updateView has rebuilt view. The view is corrected first, then the display
     * amounts are refreshed from the same index.
     */
    @Inject(
        method = "updateView",
        at = @At("RETURN"),
        require = 1
    )
    private void tei$restoreEssentiaViewAmounts(CallbackInfo callback) {
        this.tei$normalizeEssentiaView();
        this.tei$recordEssentiaAmounts();
    }

    /**
     * A null return or a non-essentia item has no stored match and is returned unchanged.
     */
    @Inject(
        method = "getReferenceItem",
        at = @At("RETURN"),
        cancellable = true,
        require = 1
    )
    private void tei$restoreEssentiaReference(int idx, CallbackInfoReturnable<IAEItemStack> cir) {
        IAEItemStack visible = cir.getReturnValue();
        IAEItemStack stored = this.tei$findStoredEssentiaStack(visible);
        if (stored != null && stored.getStackSize() > 0L && visible != null && visible.getStackSize() != stored.getStackSize()) {
            cir.setReturnValue(visible.copy().setStackSize(stored.getStackSize()));
        }
    }

    /**
     * Besides overriding the count, this records it in EssentiaDisplayAmounts. MixinInternalSlotME
     * reads that store and falls back to this method when it is empty.
     */
    @Inject(
        method = "getItemCount",
        at = @At("RETURN"),
        cancellable = true,
        require = 1
    )
    private void tei$restoreEssentiaItemCount(IAEItemStack request, CallbackInfoReturnable<Long> cir) {
        IAEItemStack stored = this.tei$findStoredEssentiaStack(request);
        if (stored != null && stored.getStackSize() > 0L) {
            EssentiaDisplayAmounts.set(this.tei$getEssentiaAspect(stored), stored.getStackSize());
            cir.setReturnValue(stored.getStackSize());
        }
    }

    /**
     * Clearing first drops aspects no longer in list; only positive stored sizes are written back.
     */
    private void tei$recordEssentiaAmounts() {
        EssentiaDisplayAmounts.clear();
        this.tei$ensureEssentiaIndex();
        for (Map.Entry<Aspect, IAEItemStack> entry : this.tei$essentiaByAspect.entrySet()) {
            IAEItemStack stored = entry.getValue();
            if (stored != null && stored.getStackSize() > 0L) {
                EssentiaDisplayAmounts.set(entry.getKey(), stored.getStackSize());
            }
        }
    }

    /**
     * Walks view by index so entries can be replaced in place with set. A null view or an empty
     * index leaves view untouched.
     */
    private void tei$normalizeEssentiaView() {
        if (this.view == null) {
            return;
        }

        this.tei$ensureEssentiaIndex();
        if (this.tei$essentiaByAspect.isEmpty()) {
            return;
        }

        for (int i = 0; i < this.view.size(); i++) {
            IAEItemStack visible = this.view.get(i);
            Aspect aspect = this.tei$getEssentiaAspect(visible);
            if (aspect == null) {
                continue;
            }

            IAEItemStack stored = this.tei$essentiaByAspect.get(aspect);
            if (stored != null && stored.getStackSize() > 0L
                && visible != null && visible.getStackSize() != stored.getStackSize()) {
                this.view.set(i, visible.copy().setStackSize(stored.getStackSize()));
            }
        }
    }

    /**
     * Returns the indexed stack for the request's aspect only if its size is positive. A null
     * request, a null list or a non-essentia request gives null, and callers then keep their
     * original value.
     */
    private IAEItemStack tei$findStoredEssentiaStack(IAEItemStack request) {
        if (request == null || this.list == null) {
            return null;
        }

        this.tei$ensureEssentiaIndex();

        Aspect requestedAspect = this.tei$getEssentiaAspect(request);
        if (requestedAspect != null) {
            IAEItemStack byAspect = this.tei$essentiaByAspect.get(requestedAspect);
            return byAspect != null && byAspect.getStackSize() > 0L ? byAspect : null;
        }

        return null;
    }

    /**
     * Creating the map forces a rebuild even if the dirty flag were already false.
     */
    @Unique
    private void tei$ensureEssentiaIndex() {
        if (this.tei$essentiaByAspect == null) {
            this.tei$essentiaByAspect = new HashMap<>();
            this.tei$essentiaIndexDirty = true;
        }
        if (!this.tei$essentiaIndexDirty) {
            return;
        }

        // Only stacks that are essentia and have a positive size are indexed; others are skipped
        // before any aspect lookup.
        this.tei$essentiaByAspect.clear();
        if (this.list != null) {
            Iterator<IAEItemStack> iterator = this.list.iterator();
            while (iterator.hasNext()) {
                IAEItemStack stored = iterator.next();
                if (!this.tei$isUsableEssentia(stored)) {
                    continue;
                }
                Aspect aspect = this.tei$getEssentiaAspect(stored);
                if (aspect != null) {
                    this.tei$essentiaByAspect.put(aspect, stored);
                }
            }
        }
        // Cleared only after a full pass, so an exception while iterating leaves the index dirty
        // for the next call.
        this.tei$essentiaIndexDirty = false;
    }

    private boolean tei$isUsableEssentia(IAEItemStack stack) {
        return stack != null && stack.getStackSize() > 0L && this.tei$isEssentiaVirtual(stack);
    }

    /**
     * Never returns null. The empty stack stands for anything without a usable representation, and
     * a non-empty definition is preferred over asItemStackRepresentation.
     */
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

    /**
     * Resolution order is EssentiaAspectResolver first, then the ItemDummyAspect of the
     * representation. Anything not essentia gives null.
     */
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

    /**
     * A stack counts as essentia when it implements IAEEssentiaStack or its item is an
     * ItemDummyAspect.
     */
    private boolean tei$isEssentiaVirtual(IAEItemStack stack) {
        return stack != null
            && (IAEEssentiaStack.class.isInstance(stack) || stack.getItem() instanceof ItemDummyAspect);
    }
}
