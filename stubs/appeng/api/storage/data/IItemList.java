// Stands in for AE2's stack list: one entry a kind, amounts added together.
package appeng.api.storage.data;

public interface IItemList<T extends IAEStack<T>> extends Iterable<T> {
    void add(T option);

    T findPrecise(T stack);

    void resetStatus();
}
