/*
 * Draws the ME terminal screen over a fresh grid and checks what it shows for essentia: each
 * aspect in its own slot with its amount, tooltip text naming the held or hovered aspect, display
 * amounts refreshed from each listing the container posts, and how EssentiaAspectResolver reads
 * and normalises dummy item entries, combined item-and-essentia stacks and ordinary items. Drawn
 * text is read from a list that the client font renderer records into and that every draw clears
 * first.
 */
package com.talbetra.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.api.storage.data.IAEItemStack;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.me.Grid;
import appeng.util.item.AEItemStack;

import com.talbetra.Game;
import com.talbetra.util.EssentiaAspectResolver;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import thaumcraft.api.aspects.Aspect;

import thaumicenergistics.api.storage.IAEEssentiaStack;

class TerminalDisplayTest
{
    private final Grid grid = new Grid();
    /**
     * One list shared by every test through the single client; only draw clears it, so it holds
     * just the latest frame.
     */
    private final List<String> drawn = Minecraft.func_71410_x().field_71466_p.drawn;

    @BeforeAll
    static void start() throws Exception
    {
        Game.start();
    }

    private GuiMEMonitorable draw( final ItemStack held, final Aspect hovered )
    {
        final GuiMEMonitorable gui = Game.openTerminal( grid, held );
        // Hovering must follow openTerminal, because the slots only hold entries once the listing
        // is posted.
        Game.hover( gui, hovered );
        drawn.clear();
        gui.func_73863_a( 0, 0, 0F );
        return gui;
    }

    @Test
    void terminalListsEachAspectWithItsAmount()
    {
        Game.store( grid, Aspect.AIR, 1200 );
        Game.store( grid, Aspect.WATER, 50 );
        final GuiMEMonitorable gui = draw( ItemStack.field_190927_a, null );
        // Slots follow the listing order, so Aer, stored first, takes slot 0 and Aqua slot 1, and
        // slot 2 is empty with only two aspects.
        final IAEItemStack aer = gui.meSlots.get( 0 ).getAEStack();
        final IAEItemStack aqua = gui.meSlots.get( 1 ).getAEStack();
        assertSame( Aspect.AIR, EssentiaAspectResolver.getAspect( aer ) );
        assertEquals( 1200L, aer.getStackSize() );
        assertSame( Aspect.WATER, EssentiaAspectResolver.getAspect( aqua ) );
        assertEquals( 50L, aqua.getStackSize() );
        assertNull( gui.meSlots.get( 2 ).getAEStack() );
        // Exactly the two amounts are drawn, with 1200 in full, not the 1K that the stack-size
        // renderer's size / 1000 + "K" would give.
        assertEquals( java.util.Arrays.asList( "1200", "50" ), drawn );
    }

    @Test
    void tooltipNamesTheHeldAspectOnFillAndTheHoveredOneOnExtract()
    {
        Game.store( grid, Aspect.AIR, 100 );
        Game.store( grid, Aspect.WATER, 100 );
        draw( Game.container( "thaumcraft:jar_normal", 0, Aspect.AIR, 10 ), Aspect.WATER );
        // Holding 10 Aer while hovering Aqua names the held Aer, not the hovered aspect.
        assertTrue( drawn.contains( "Fill Aer" ), drawn.toString() );
        draw( Game.container( "thaumcraft:jar_normal", 0 ), Aspect.WATER );
        // With an empty jar the hovered Aqua is named instead.
        assertTrue( drawn.contains( "Extract Aqua" ), drawn.toString() );
    }

    @Test
    void displayAmountsAreRefilledOnEachViewUpdate()
    {
        Game.store( grid, Aspect.AIR, 1200 );
        Game.store( grid, Aspect.WATER, 50 );
        Game.openTerminal( grid, ItemStack.field_190927_a );
        // Opening the terminal posts the listing, which is what sets these per-aspect amounts.
        assertEquals( 50L, EssentiaDisplayAmounts.get( Aspect.WATER ) );
        Game.essentia( grid ).extractItems( Game.essentia( grid ).getStorageList().iterator().next().copy(), Actionable.MODULATE, null );
        Game.openTerminal( grid, ItemStack.field_190927_a );
        // The extracted first entry, Aer, reads 0 after the next listing rather than keeping its
        // old 1200.
        assertEquals( 0L, EssentiaDisplayAmounts.get( Aspect.AIR ) );
        assertEquals( 50L, EssentiaDisplayAmounts.get( Aspect.WATER ) );
    }

    /** A network stack that is both an item stack and an essentia stack. */
    static final class EssentiaItemStack implements IAEItemStack, IAEEssentiaStack<IAEItemStack>
    {
        /**
         * The entry whose item methods this stack forwards to; aspect and size are its own.
         */
        private final IAEItemStack shown;

        EssentiaItemStack( final IAEItemStack shown )
        {
            this.shown = shown;
        }

        public Aspect getAspect() { return Aspect.AIR; }
        /**
         * Fixed at 7; setStackSize and copy return this object unchanged, so its size never moves.
         */
        public long getStackSize() { return 7L; }
        public IAEItemStack setStackSize( final long size ) { return this; }
        public IAEItemStack copy() { return this; }
        public Item getItem() { return shown.getItem(); }
        public ItemStack getDefinition() { return shown.getDefinition(); }
        public ItemStack asItemStackRepresentation() { return shown.asItemStackRepresentation(); }
    }

    @Test
    void resolverReadsEssentiaStacksAndDummyItemsOnly()
    {
        Game.store( grid, Aspect.WATER, 5 );
        final IAEItemStack dummy = Game.openTerminal( grid, ItemStack.field_190927_a ).meSlots.get( 0 ).getAEStack();
        final AEItemStack phial = Game.emptyPhials( 3 );
        assertSame( Aspect.WATER, EssentiaAspectResolver.getAspect( dummy ) );
        // Its own getAspect wins over the Aqua dummy it forwards to.
        assertSame( Aspect.AIR, EssentiaAspectResolver.getAspect( new EssentiaItemStack( dummy ) ) );
        // An ordinary item stack has no aspect.
        assertNull( EssentiaAspectResolver.getAspect( phial ) );

        // normalize turns the combined stack into a plain item stack that equals the dummy and
        // carries the size of 7; a plain stack comes back as the same object.
        final IAEItemStack normalized = EssentiaAspectResolver.normalize( new EssentiaItemStack( dummy ) );
        assertTrue( normalized instanceof AEItemStack );
        assertEquals( dummy, normalized );
        assertEquals( 7L, normalized.getStackSize() );
        assertSame( phial, EssentiaAspectResolver.normalize( phial ) );
    }
}
