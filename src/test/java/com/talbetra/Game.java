/*
 * Launches the game at most once per JVM and gives the tests a small vocabulary over it: looking
 * up items by registry id, building essentia containers that hold given aspects, reading and
 * filling a grid's essentia and item inventories, and putting the player at an ME terminal. hover
 * can only find an aspect's slot after openTerminal has posted the network's listing to the
 * screen, and rightClick hovers before it clicks. The static fields are set when the class
 * initialises, which happens before start's body first runs.
 */
package com.talbetra;

import appeng.api.AEApi;
import appeng.api.config.Actionable;
import appeng.api.storage.IMEMonitor;
import appeng.api.storage.channels.IItemStorageChannel;
import appeng.api.storage.data.IAEItemStack;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.client.me.SlotME;
import appeng.container.implementations.ContainerMEMonitorable;
import appeng.me.Grid;
import appeng.util.item.AEItemStack;

import com.talbetra.util.EssentiaAspectResolver;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.lwjgl.input.Mouse;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaContainerItem;

import thaumicenergistics.api.EssentiaStack;
import thaumicenergistics.api.storage.IEssentiaStorageChannel;
import thaumicenergistics.integration.appeng.AEEssentiaStack;

/** Starts the game once through the launcher's start and drives the player at an ME terminal. */
public final class Game
{
    public static final File DIR = new File( "target/game" );
    public static final File CONFIG = new File( DIR, "config/thaumic_energistics_interaction.cfg" );
    /**
     * Read once at class initialisation, before start can launch anything, so this holds whatever
     * player object the client had at that moment, and every helper that uses it sees that same
     * object.
     */
    public static final EntityPlayer PLAYER = Minecraft.func_71410_x().field_71439_g;

    /**
     * Guarded by the synchronized start, so test classes that each call start in their setup
     * launch the game only once.
     */
    private static boolean started;

    public static synchronized void start() throws Exception
    {
        if( !started )
        {
            // Set before launching, so a launch that throws is not attempted again by later calls.
            started = true;
            // Removes a file left by an earlier run, so the file read afterwards is the one
            // written during this launch; a missing file is simply not deleted.
            CONFIG.delete();
            Main.main( new String[] { DIR.getPath() } );
        }
    }

    public static Item item( final String id )
    {
        return ForgeRegistries.ITEMS.getValue( new ResourceLocation( id ) );
    }

    /**
     * Builds a one-item stack of the given metadata and sets its aspects from alternating Aspect
     * and Integer arguments; for example ("thaumcraft:phial", 1, Aspect.AIR, 10) gives a meta-1
     * phial holding 10 Aer, and no pairs sets an empty list. An odd argument count fails on the
     * missing amount, a wrong type fails its cast, and the item must implement
     * IEssentiaContainerItem.
     */
    public static ItemStack container( final String id, final int meta, final Object... aspectsAndAmounts )
    {
        final ItemStack stack = new ItemStack( item( id ), 1, meta );
        final AspectList aspects = new AspectList();
        for( int i = 0; i < aspectsAndAmounts.length; i += 2 )
        {
            aspects.add( ( Aspect )aspectsAndAmounts[ i ], ( Integer )aspectsAndAmounts[ i + 1 ] );
        }
        ( ( IEssentiaContainerItem )stack.func_77973_b() ).setAspects( stack, aspects );
        return stack;
    }

    public static AspectList aspects( final ItemStack stack )
    {
        return ( ( IEssentiaContainerItem )stack.func_77973_b() ).getAspects( stack );
    }

    public static IMEMonitor<AEEssentiaStack> essentia( final Grid grid )
    {
        return grid.getInventory( AEApi.instance().storage().getStorageChannel( IEssentiaStorageChannel.class ) );
    }

    public static IMEMonitor<IAEItemStack> items( final Grid grid )
    {
        return grid.getInventory( AEApi.instance().storage().getStorageChannel( IItemStorageChannel.class ) );
    }

    public static void store( final Grid grid, final Aspect aspect, final int amount )
    {
        essentia( grid ).injectItems( new AEEssentiaStack( new EssentiaStack( aspect, amount ) ), Actionable.MODULATE, null );
    }

    /**
     * The probe's amount of 1 only identifies the aspect for findPrecise; an aspect the network
     * lacks reads as 0 rather than null.
     */
    public static long stored( final Grid grid, final Aspect aspect )
    {
        final AEEssentiaStack found = essentia( grid ).getStorageList().findPrecise( new AEEssentiaStack( new EssentiaStack( aspect, 1 ) ) );
        return found == null ? 0L : found.getStackSize();
    }

    /**
     * Metadata 0 is the empty phial: the tests expect a filled phial at meta 1 and an emptied one
     * back at 0.
     */
    public static AEItemStack emptyPhials( final int count )
    {
        return AEItemStack.fromItemStack( new ItemStack( item( "thaumcraft:phial" ), count, 0 ) );
    }

    public static long storedPhials( final Grid grid )
    {
        final IAEItemStack found = items( grid ).getStorageList().findPrecise( emptyPhials( 1 ) );
        return found == null ? 0L : found.getStackSize();
    }

    /** The player opens an ME terminal on the grid, holding the given stack on the cursor. */
    public static GuiMEMonitorable openTerminal( final Grid grid, final ItemStack held )
    {
        final ContainerMEMonitorable container = new ContainerMEMonitorable( grid );
        final GuiMEMonitorable gui = new GuiMEMonitorable();
        PLAYER.field_71070_bA = container;
        // Puts the stack on the player's cursor, where the click actions read it and may replace
        // it.
        PLAYER.field_71071_by.func_70437_b( held );
        // The screen must be current before the container posts its listing, because the container
        // hands the listing only to a current terminal screen; swapping these steps would leave
        // the screen's slots empty.
        Minecraft.func_71410_x().field_71462_r = gui;
        container.func_75142_b();
        return gui;
    }

    /** Moves the mouse over the terminal's entry of the aspect. */
    public static void hover( final GuiMEMonitorable gui, final Aspect aspect )
    {
        // Checks every slot and keeps the last match; with no match the hovered slot is left as it
        // was. Empty slots are skipped before the resolver is asked.
        for( SlotME slot : gui.meSlots )
        {
            if( slot.getAEStack() != null && EssentiaAspectResolver.getAspect( slot.getAEStack() ) == aspect )
            {
                gui.field_147006_u = slot;
            }
        }
    }

    public static void rightClick( final GuiMEMonitorable gui, final Aspect aspect )
    {
        hover( gui, aspect );
        // Records button 1, the right button, as pressed, then has the screen handle mouse input,
        // so the press applies to the slot hover chose.
        Mouse.setEvent( 1, true );
        gui.func_146269_k();
    }
}
