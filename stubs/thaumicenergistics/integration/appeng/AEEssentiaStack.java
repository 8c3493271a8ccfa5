// Stands in for Thaumic Energistics' network essentia stack: one aspect and a long amount.
package thaumicenergistics.integration.appeng;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IAEEssentiaStack;

public final class AEEssentiaStack implements IAEEssentiaStack<AEEssentiaStack> {
    private final Aspect aspect;
    private long stackSize;

    public AEEssentiaStack(EssentiaStack stack) {
        this(stack.getAspect(), stack.getAmount());
    }

    private AEEssentiaStack(Aspect aspect, long stackSize) {
        this.aspect = aspect;
        this.stackSize = stackSize;
    }

    @Override public Aspect getAspect() { return aspect; }
    @Override public long getStackSize() { return stackSize; }

    @Override
    public AEEssentiaStack setStackSize(long stackSize) {
        this.stackSize = stackSize;
        return this;
    }

    @Override public AEEssentiaStack copy() { return new AEEssentiaStack(aspect, stackSize); }
    @Override public boolean equals(Object other) { return other instanceof AEEssentiaStack && ((AEEssentiaStack) other).aspect == aspect; }
    @Override public int hashCode() { return aspect.hashCode(); }
}
