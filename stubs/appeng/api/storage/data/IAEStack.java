// Stands in for AE2's network stack: a kind of resource and a long amount.
package appeng.api.storage.data;

public interface IAEStack<T extends IAEStack<T>> {
    long getStackSize();

    T setStackSize(long stackSize);

    T copy();
}
