// Stands in for Thaumic Energistics' essentia stack: an aspect and an amount.
package thaumicenergistics.api;

import thaumcraft.api.aspects.Aspect;

public class EssentiaStack {
    private final Aspect aspect;
    private final int amount;

    public EssentiaStack(Aspect aspect, int amount) {
        this.aspect = aspect;
        this.amount = amount;
    }

    public Aspect getAspect() { return aspect; }
    public int getAmount() { return amount; }
}
