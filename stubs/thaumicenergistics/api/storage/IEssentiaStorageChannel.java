// Stands in for Thaumic Energistics' essentia storage channel.
package thaumicenergistics.api.storage;

import appeng.api.storage.IStorageChannel;

import thaumicenergistics.integration.appeng.AEEssentiaStack;

public interface IEssentiaStorageChannel extends IStorageChannel<AEEssentiaStack> {
}
