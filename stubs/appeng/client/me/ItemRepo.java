// Stands in for AE2's terminal repository: the stacks the screen received and the view it shows of them.
package appeng.client.me;

import appeng.api.storage.data.IAEItemStack;
import appeng.api.storage.data.IItemList;
import appeng.util.item.ItemList;

import java.util.ArrayList;
import java.util.List;

public class ItemRepo {
    private final IItemList<IAEItemStack> list = new ItemList<>();
    private List<IAEItemStack> view = new ArrayList<>();

    public void postUpdate(IAEItemStack is) {
        IAEItemStack stored = list.findPrecise(is);
        if (stored == null) list.add(is);
        else stored.setStackSize(is.getStackSize());
    }

    /**
     * Copies every listed stack into the view in list order; AE2's repository also filters by
     * search text and sorts.
     */
    public void updateView() {
        view.clear();
        for (IAEItemStack is : list) addIAE(is);
    }

    private void addIAE(IAEItemStack is) {
        view.add(is.copy().setStackSize(getItemCount(is)));
    }

    public IAEItemStack getReferenceItem(int idx) {
        return idx < view.size() ? view.get(idx) : null;
    }

    public long getItemCount(IAEItemStack is) {
        IAEItemStack stored = list.findPrecise(is);
        return stored == null ? 0 : stored.getStackSize();
    }

    public void clear() { list.resetStatus(); }
}
