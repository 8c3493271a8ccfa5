// Stands in for AE2's player action source: the player acting through a machine.
package appeng.me.helpers;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerSource implements IActionSource {
    public final EntityPlayer player;
    public final IActionHost via;

    /**
     * Gives the player and machine as fields, where AE2 answers through player() and machine().
     */
    public PlayerSource(EntityPlayer player, IActionHost via) {
        this.player = player;
        this.via = via;
    }
}
