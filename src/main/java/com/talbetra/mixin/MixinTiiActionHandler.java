/*
 * Server-side hooks on the packet handler's `handleCustomInteract` and `handleCustomOperate`. At
 * HEAD they read the packet's NBT payload and load the static `EssentiaIntegrationContext` with an
 * aspect, a resource stack or a container, and at RETURN they clear it again. For an essentia
 * operate packet, the HEAD hook also takes an empty phial from the ME grid before the original
 * handler runs, and cancels the handler if that fails. The RETURN hook gives the phial back when
 * it was reserved but never committed. HEAD and RETURN work as a pair around one handler call, so
 * the context only holds one packet's data at a time.
 */
package com.talbetra.mixin;

import appeng.api.networking.security.IActionHost;
import appeng.api.networking.security.IActionSource;
import appeng.api.networking.storage.IStorageGrid;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.me.helpers.PlayerSource;

import com.talbetra.integration.EssentiaIntegrationContext;
import com.talbetra.integration.EssentiaNetworkAccess;
import com.talbetra.integration.EssentiaPacketType;

import java.lang.reflect.Field;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import nyonio.terminal_interaction_integration.network.CPacketMEMonitorableAction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import thaumcraft.api.aspects.Aspect;

@Mixin(value = CPacketMEMonitorableAction.Handler.class, remap = false)
public abstract class MixinTiiActionHandler {
	@Inject(method = "handleCustomInteract", at = @At("HEAD"), require = 0)
	private static void tei$captureInteract(CPacketMEMonitorableAction message, EntityPlayerMP player, CallbackInfo ci) {
		NBTTagCompound obj = getObject(message);
		// The held container is recorded only for a non-null payload without the `hasContent`
		// flag; every other case clears it, so no stale container survives from an earlier packet.
		if (obj != null && !obj.func_74767_n("hasContent")) {
			EssentiaIntegrationContext.setHeldContainer(player.field_71071_by.func_70445_o());
		} else {
			EssentiaIntegrationContext.clearHeldContainer();
		}
		if (obj == null) {
			EssentiaIntegrationContext.clear();
			return;
		}
		// With `hasContent` set, the container capture replaces the aspect and resource lookup,
		// and any `teiAspect` tag is ignored.
		if (obj.func_74767_n("hasContent")) {
			EssentiaIntegrationContext.captureContainer(player.field_71071_by.func_70445_o());
			return;
		}
		// A valid `teiAspect` tag wins over the `resource` compound. An unknown aspect tag clears
		// the context and falls through to the resource check.
		if (captureAspectTag(obj)) {
			return;
		}
		if (obj.func_150297_b("resource", 10)) {
			capture(obj.func_74775_l("resource"));
		} else {
			EssentiaIntegrationContext.clear();
		}
	}

	@Inject(method = "handleCustomInteract", at = @At("RETURN"), require = 0)
	private static void tei$clearInteract(CPacketMEMonitorableAction message, EntityPlayerMP player, CallbackInfo ci) {
		EssentiaIntegrationContext.clear();
		EssentiaIntegrationContext.clearHeldContainer();
	}

	@Inject(method = "handleCustomOperate", at = @At("HEAD"), cancellable = true, require = 0)
	private static void tei$captureOperate(CPacketMEMonitorableAction message, EntityPlayerMP player, CallbackInfo ci) {
		NBTTagCompound obj = getObject(message);
		if (obj == null) return;
		if (!captureAspectTag(obj)) {
			// Unlike the interact path, the whole payload is read as item NBT, not a `resource`
			// sub-tag.
			capture(obj);
		}
		if (EssentiaPacketType.NAME.equals(obj.func_74779_i("packetType"))) {
			// Cancelling skips the original operate body. The RETURN hook below still resets the
			// context, and because no phial was reserved nothing is returned.
			if (!tei$beginEssentiaOutput(player)) {
				EssentiaIntegrationContext.clearOutputOperation();
				EssentiaIntegrationContext.clear();
				ci.cancel();
			}
		}
	}

	@Inject(method = "handleCustomOperate", at = @At("RETURN"), require = 0)
	private static void tei$clearOperate(CPacketMEMonitorableAction message, EntityPlayerMP player, CallbackInfo ci) {
		// When a phial was taken from the grid but the operation never marked the output
		// committed, the phial goes back to the same grid and source recorded at reservation, so a
		// failed extraction loses nothing.
		if (EssentiaIntegrationContext.isOutputContainerReserved() && !EssentiaIntegrationContext.isOutputCommitted()) {
			EssentiaNetworkAccess.returnEmptyPhial(
					EssentiaIntegrationContext.getOutputGrid(),
					EssentiaIntegrationContext.getOutputSource());
		}
		EssentiaIntegrationContext.clearOutputOperation();
		EssentiaIntegrationContext.clear();
	}

	private static void capture(NBTTagCompound nbt) {
		try {
			// Any exception while building the stack from the NBT clears the context rather than
			// escaping into the packet handler.
			EssentiaIntegrationContext.capture(new ItemStack(nbt));
		} catch (Exception ignored) {
			EssentiaIntegrationContext.clear();
		}
	}

	@Unique
	private static boolean captureAspectTag(NBTTagCompound obj) {
		if (obj == null || !obj.func_150297_b("teiAspect", 8)) {
			return false;
		}
		Aspect aspect = Aspect.getAspect(obj.func_74779_i("teiAspect"));
		if (aspect == null) {
			EssentiaIntegrationContext.clear();
			return false;
		}
		EssentiaIntegrationContext.setAspect(aspect);
		return true;
	}

	@Unique
	private static boolean tei$beginEssentiaOutput(EntityPlayerMP player) {
		// Requires a player whose inventory `func_70445_o` stack is empty and whose open container
		// is an ME monitorable container.
		if (player == null || !player.field_71071_by.func_70445_o().func_190926_b() || !(player.field_71070_bA instanceof ContainerMEMonitorable)) {
			return false;
		}

		try {
			ContainerMEMonitorable container = (ContainerMEMonitorable) player.field_71070_bA;
			// A null node or grid along this chain throws, and the catch below turns that into a
			// plain failure.
			IStorageGrid grid = container.getNetworkNode().getGrid().getCache(IStorageGrid.class);
			IActionSource source = new PlayerSource(player, (IActionHost) container.getTarget());
			if (grid == null) return false;

			// The grid and source are recorded before consuming, so that the RETURN hook can
			// return the phial to them later. The reserved mark is set only after the phial has
			// actually been taken.
			EssentiaIntegrationContext.beginOutputOperation(grid, source);
			if (!EssentiaNetworkAccess.consumeEmptyPhial(grid, source)) {
				EssentiaIntegrationContext.clearOutputOperation();
				return false;
			}
			EssentiaIntegrationContext.markOutputContainerReserved();
			return true;
		} catch (RuntimeException ignored) {
			EssentiaIntegrationContext.clearOutputOperation();
			return false;
		}
	}

	// The packet's payload field is private, so it is read reflectively.
	private static NBTTagCompound getObject(CPacketMEMonitorableAction message) {
		if (message == null) return null;
		try {
			// A missing field or denied access yields null, which every hook treats as a packet
			// with no payload.
			Field field = CPacketMEMonitorableAction.class.getDeclaredField("obj");
			field.setAccessible(true);
			return (NBTTagCompound) field.get(message);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}
}
