// Stands in for AE2's terminal slot model: one place in the repository's view.
package appeng.client.me;

import appeng.api.storage.data.IAEItemStack;

public class InternalSlotME {
    private final ItemRepo repo;
    private final int offset;
    final int xPos;
    final int yPos;

    public InternalSlotME(ItemRepo repo, int offset, int x, int y) {
        this.repo = repo;
        this.offset = offset;
        this.xPos = x;
        this.yPos = y;
    }

    public IAEItemStack getAEStack() { return repo.getReferenceItem(offset); }
}
