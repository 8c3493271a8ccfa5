/*
 * Client-side hooks on the terminal interaction handler for essentia shown in ME terminals. A
 * right-click over an essentia slot stores that slot's aspect, and sometimes its resource stack,
 * in `EssentiaIntegrationContext`, where the packet-constructor hook picks it up. Each post-draw
 * resets the context and refills it from the held or hovered aspect. Tooltip lines and the
 * essentia packet type's display name are rewritten to show the aspect's name. In each of these
 * lookups the held container's aspect wins over the hovered slot's.
 */
package com.talbetra.mixin;

import appeng.api.storage.data.IAEItemStack;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.client.me.SlotME;

import com.talbetra.integration.EssentiaIntegrationContext;
import com.talbetra.integration.EssentiaPacketType;
import com.talbetra.util.EssentiaAspectResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.event.GuiScreenEvent;

import nyonio.terminal_interaction_integration.api.IPacketType;
import nyonio.terminal_interaction_integration.client.TerminalInteractionHandler;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaContainerItem;

import thaumicenergistics.api.storage.IAEEssentiaStack;
import thaumicenergistics.item.ItemDummyAspect;

@Mixin(value = TerminalInteractionHandler.class, remap = false)
public abstract class MixinTiiTerminalInteractionHandler {
	/**
	 * The body never runs; Mixin binds this to the target class's own method.
	 */
	@Shadow private Slot getSlotUnderMouse(GuiContainer gui) {
		throw new AssertionError();
	}

	@Inject(method = "onMouseInput", at = @At("HEAD"), require = 0)
	private void tei$captureSelectedAspect(GuiScreenEvent.MouseInputEvent.Pre event, CallbackInfo ci) {
		// Acts only on the press of mouse button 1, not its release.
		if (Mouse.getEventButton() != 1 || !Mouse.getEventButtonState()) return;
		GuiScreen gui = event.getGui();
		if (!(gui instanceof GuiMEMonitorable) || !(gui instanceof GuiContainer)) return;
		Slot slot = getSlotUnderMouse((GuiContainer) gui);
		if (!(slot instanceof SlotME)) return;
		IAEItemStack aeStack = ((SlotME) slot).getAEStack();
		// The stack must be an essentia stack or a dummy-aspect item; the `aeStack == null` test
		// comes first, so `getItem()` is never called on null.
		if (aeStack == null || !(aeStack instanceof IAEEssentiaStack) && !(aeStack.getItem() instanceof ItemDummyAspect)) return;
		Aspect aspect = EssentiaAspectResolver.getAspect(aeStack);
		if (aspect == null) return;
		ItemStack representation = aeStack.asItemStackRepresentation();
		// The resource is stored only for a dummy-aspect representation the essentia packet type
		// accepts, while the aspect is stored for any resolved essentia slot.
		if (!representation.func_190926_b() && representation.func_77973_b() instanceof ItemDummyAspect
				&& EssentiaPacketType.INSTANCE.isPacket(representation)) {
			EssentiaIntegrationContext.setResource(representation);
		}
		EssentiaIntegrationContext.setAspect(aspect);
	}

	@Inject(method = "onDrawScreenPost", at = @At("HEAD"), require = 0)
	private void tei$refreshDisplayAspect(GuiScreenEvent.DrawScreenEvent.Post event, CallbackInfo ci) {
		// Runs every frame, so a value stored by the right-click hook lasts only until the next
		// draw, unless a held or hovered aspect sets it again.
		EssentiaIntegrationContext.clear();
		if (!(event.getGui() instanceof GuiMEMonitorable)) return;

		Aspect held = tei$getHeldAspect();
		if (held != null) {
			EssentiaIntegrationContext.setAspect(held);
			return;
		}

		Aspect hovered = tei$getHoveredAspect();
		if (hovered != null) {
			EssentiaIntegrationContext.setAspect(hovered);
		}
	}

	/**
	 * This and the next hook cover both `drawHoveringText` call sites. With `require = 0`, a call
	 * site that is absent is skipped without an error.
	 */
	@ModifyArg(
			method = "onDrawScreenPost",
			at = @At(value = "INVOKE", target = "Lappeng/client/gui/implementations/GuiMEMonitorable;drawHoveringText(Ljava/util/List;II)V"),
			index = 0,
			require = 0)
	private List<String> tei$resolveEssentiaTooltipForMeGrid(List<String> lines) {
		return tei$resolveEssentiaTooltipLines(lines);
	}

	@ModifyArg(
			method = "onDrawScreenPost",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiScreen;drawHoveringText(Ljava/util/List;II)V"),
			index = 0,
			require = 0)
	private List<String> tei$resolveEssentiaTooltipForGuiScreen(List<String> lines) {
		return tei$resolveEssentiaTooltipLines(lines);
	}

	@Redirect(
			method = "onDrawScreenPost",
			at = @At(value = "INVOKE", target = "Lnyonio/terminal_interaction_integration/api/IPacketType;getDisplayName()Ljava/lang/String;"),
			require = 0)
	private String tei$resolveEssentiaDisplayName(IPacketType type) {
		// Only the essentia packet type is renamed. Other types, or essentia with no held or
		// hovered aspect, keep their original display name.
		if (type == EssentiaPacketType.INSTANCE) {
			Aspect held = tei$getHeldAspect();
			if (held != null) {
				return held.getName();
			}

			Aspect hovered = tei$getHoveredAspect();
			if (hovered != null) {
				return hovered.getName();
			}
		}
		return type.getDisplayName();
	}

	private List<String> tei$resolveEssentiaTooltipLines(List<String> lines) {
		// Null or empty lists are returned unchanged. Otherwise a new list is built, with fill
		// lines taking the held aspect's name and extract lines the hovered one. A line matching
		// both is tried as fill first, then as extract if nothing is held.
		if (lines == null || lines.isEmpty()) return lines;
		Aspect held = tei$getHeldAspect();
		Aspect hovered = tei$getHoveredAspect();
		List<String> resolved = new ArrayList<>(lines.size());
		for (String line : lines) {
			if (tei$isFillActionLine(line) && held != null) {
				resolved.add(tei$resolveActionLine(line, held.getName()));
			} else if (tei$isExtractActionLine(line) && hovered != null) {
				resolved.add(tei$resolveActionLine(line, hovered.getName()));
			} else {
				resolved.add(line);
			}
		}
		return resolved;
	}

	private String tei$resolveActionLine(String line, String essentiaName) {
		if (line == null || !tei$isActionLine(line)) return line;
		// The split point is whichever comes later, the last ASCII space or the last escaped
		// separator. For example, `"Shift: extract essentia"` with `essentiaName` `"Aqua"` cuts at
		// index 14 and gives `"Shift: extract Aqua"`.
		int index = Math.max(line.lastIndexOf(' '), line.lastIndexOf('\u3000'));
		// A line with no separator, or one ending in a separator, is left as it is.
		if (index < 0 || index + 1 >= line.length()) return line;
		return line.substring(0, index + 1) + essentiaName;
	}

	private boolean tei$isActionLine(String line) {
		return tei$isFillActionLine(line) || tei$isExtractActionLine(line);
	}

	private boolean tei$isFillActionLine(String line) {
		if (line == null) return false;
		String lower = line.toLowerCase(Locale.ROOT);
		// The escaped keyword is matched case-sensitively, and `fill` is matched after ROOT
		// lowercasing, so `Fill` and `refill` both match.
		return line.contains("\u586b\u5145") || lower.contains("fill");
	}

	private boolean tei$isExtractActionLine(String line) {
		if (line == null) return false;
		String lower = line.toLowerCase(Locale.ROOT);
		return line.contains("\u63d0\u53d6") || lower.contains("extract");
	}

	private Aspect tei$getHeldAspect() {
		Minecraft mc = Minecraft.func_71410_x();
		if (mc.field_71439_g == null) return null;
		ItemStack heldStack = mc.field_71439_g.field_71071_by.func_70445_o();
		// Only a non-empty stack whose item is an essentia container item can yield an aspect.
		if (heldStack == null || heldStack.func_190926_b() || !(heldStack.func_77973_b() instanceof IEssentiaContainerItem)) {
			return null;
		}
		AspectList contained = ((IEssentiaContainerItem) heldStack.func_77973_b()).getAspects(heldStack);
		Aspect found = null;
		if (contained != null) {
			for (Aspect aspect : contained.getAspects()) {
				// Aspects with zero amount are ignored. A second aspect with a positive amount
				// returns null, so a container holding two aspects shows no name.
				if (aspect != null && contained.getAmount(aspect) > 0) {
					if (found == null) {
						found = aspect;
					} else {
						return null;
					}
				}
			}
		}
		return found;
	}

	private Aspect tei$getHoveredAspect() {
		Minecraft mc = Minecraft.func_71410_x();
		if (!(mc.field_71462_r instanceof GuiContainer)) return null;
		Slot slot = getSlotUnderMouse((GuiContainer) mc.field_71462_r);
		if (!(slot instanceof SlotME)) return null;
		IAEItemStack aeStack = ((SlotME) slot).getAEStack();
		if (aeStack == null || !(aeStack instanceof IAEEssentiaStack) && !(aeStack.getItem() instanceof ItemDummyAspect)) return null;
		Aspect resolvedAspect = EssentiaAspectResolver.getAspect(aeStack);
		// The resolver is tried first; if it fails, the aspect is read from a dummy-aspect
		// representation.
		if (resolvedAspect != null) return resolvedAspect;
		ItemStack representation = aeStack.asItemStackRepresentation();
		if (representation != null && !representation.func_190926_b() && representation.func_77973_b() instanceof ItemDummyAspect) {
			return ((ItemDummyAspect) representation.func_77973_b()).getAspect(representation);
		}
		return null;
	}
}
