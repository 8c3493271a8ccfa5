/*
 * Client-side hook on the action packet's `(byte, NBTTagCompound)` constructor. For types 10 and
 * 11 with a non-null payload, it copies the aspect and resource currently held in
 * `EssentiaIntegrationContext` into the payload as `teiAspect` and `resource`, which are the keys
 * the server-side handler hooks read. It then clears the context.
 */
package com.talbetra.mixin;

import com.talbetra.integration.EssentiaIntegrationContext;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import nyonio.terminal_interaction_integration.network.CPacketMEMonitorableAction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.item.ItemDummyAspect;

@Mixin(value = CPacketMEMonitorableAction.class, remap = false)
public abstract class MixinTiiActionPacket {
	@Shadow private byte type;
	@Shadow private NBTTagCompound obj;

	@Inject(method = "<init>(BLnet/minecraft/nbt/NBTTagCompound;)V", at = @At("TAIL"), require = 0)
	private void tei$writeResourceNbt(byte type, NBTTagCompound obj, CallbackInfo ci) {
		if (this.type != 10 && this.type != 11 || this.obj == null) return;
		ItemStack resource = EssentiaIntegrationContext.getResource();
		Aspect aspect = EssentiaIntegrationContext.getAspect();
		// When no aspect was stored directly, it is taken from a dummy-aspect resource stack, so a
		// packet carrying only the resource still gets a `teiAspect` tag.
		if (aspect == null && !resource.func_190926_b() && resource.func_77973_b() instanceof ItemDummyAspect) {
			aspect = ((ItemDummyAspect) resource.func_77973_b()).getAspect(resource);
		}
		if (aspect != null) {
			this.obj.func_74778_a("teiAspect", aspect.getTag());
		}
		if (!resource.func_190926_b()) {
			this.obj.func_74782_a("resource", resource.func_77955_b(new NBTTagCompound()));
		}
		// Clearing here means one stored selection is attached to one qualifying packet only.
		EssentiaIntegrationContext.clear();
	}
}
