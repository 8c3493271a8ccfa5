// Stands in for AE2's storage channel: makes the network stack of its kind.
package appeng.api.storage;

import appeng.api.storage.data.IAEStack;

public interface IStorageChannel<T extends IAEStack<T>> {
    T createStack(Object input);
}
