// Stands in for Thaumic Energistics' network essentia stack.
package thaumicenergistics.api.storage;

import appeng.api.storage.data.IAEStack;

import thaumcraft.api.aspects.Aspect;

public interface IAEEssentiaStack<T extends IAEStack<T>> extends IAEStack<T> {
    Aspect getAspect();
}
