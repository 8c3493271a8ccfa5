// Stands in for AE2's stack list: stacks of one kind are added together and an entry that reaches zero goes.
package appeng.util.item;

import appeng.api.storage.data.IAEStack;
import appeng.api.storage.data.IItemList;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ItemList<T extends IAEStack<T>> implements IItemList<T> {
    private final List<T> stacks = new CopyOnWriteArrayList<>();

    @Override
    public void add(T option) {
        T found = findPrecise(option);
        if (found == null) {
            if (option.getStackSize() > 0) stacks.add(option.copy());
            return;
        }
        found.setStackSize(found.getStackSize() + option.getStackSize());
        if (found.getStackSize() <= 0) stacks.remove(found);
    }

    @Override
    public T findPrecise(T stack) {
        int index = stacks.indexOf(stack);
        return index < 0 ? null : stacks.get(index);
    }

    /**
     * Empties the list; AE2 resets each entry instead, which its iteration then skips.
     */
    @Override public void resetStatus() { stacks.clear(); }
    @Override public Iterator<T> iterator() { return stacks.iterator(); }
}
