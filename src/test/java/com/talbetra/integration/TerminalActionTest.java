/*
 * Right-clicks essentia entries in an ME terminal over a fresh grid while the player holds a jar,
 * a phial or nothing, then checks what ends up on the cursor and in the network. Jars fill up to
 * their capacity, filled phials are emptied, an empty hand takes and fills an empty phial from the
 * network, a two-aspect container is left alone, and a container of another aspect is emptied. The
 * last test follows EssentiaContainerHandler's capacity lookup through config, Thaumic
 * Energistics, item NBT, a method, a field and what the container accepts, then the configured
 * upper limit.
 */
package com.talbetra.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import appeng.api.config.Actionable;
import appeng.client.gui.implementations.GuiMEMonitorable;
import appeng.me.Grid;

import com.talbetra.Game;
import com.talbetra.config.TEIConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import thaumcraft.Thaumcraft;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

import thaumicenergistics.api.ThEApi;

class TerminalActionTest
{
    /**
     * JUnit creates a new instance for each test method by default, so each test starts from an
     * empty grid.
     */
    private final Grid grid = new Grid();

    @BeforeAll
    static void start() throws Exception
    {
        Game.start();
    }

    private ItemStack held()
    {
        // Read afresh after each click, because the action may replace the cursor stack rather
        // than change it.
        return Game.PLAYER.field_71071_by.func_70445_o();
    }

    @Test
    void rightClickFillsTheHeldJar()
    {
        Game.store( grid, Aspect.AIR, 300 );
        final GuiMEMonitorable gui = Game.openTerminal( grid, Game.container( "thaumcraft:jar_normal", 0 ) );
        Game.rightClick( gui, Aspect.AIR );
        // The jar's default capacity of 250 caps the fill: 300 stored gives 250 in the jar and 50
        // left.
        assertEquals( 250, Game.aspects( held() ).getAmount( Aspect.AIR ) );
        assertEquals( 50L, Game.stored( grid, Aspect.AIR ) );
    }

    @Test
    void rightClickEmptiesTheHeldPhial()
    {
        Game.store( grid, Aspect.AIR, 5 );
        final GuiMEMonitorable gui = Game.openTerminal( grid, Game.container( "thaumcraft:phial", 1, Aspect.AIR, 10 ) );
        Game.rightClick( gui, Aspect.AIR );
        // The phial's 10 Aer joins the 5 already stored for 15.
        assertEquals( 15L, Game.stored( grid, Aspect.AIR ) );
        assertEquals( 0, held().func_77960_j() );
        // The emptied phial may keep a tag, but not a compound (NBT type 10) under Aspects.
        assertFalse( held().func_77942_o() && held().func_77978_p().func_150297_b( "Aspects", 10 ) );
    }

    @Test
    void rightClickWithEmptyHandFillsAPhialFromTheNetwork()
    {
        Game.store( grid, Aspect.AIR, 300 );
        Game.items( grid ).injectItems( Game.emptyPhials( 2 ), Actionable.MODULATE, null );
        final GuiMEMonitorable gui = Game.openTerminal( grid, ItemStack.field_190927_a );
        Game.rightClick( gui, Aspect.AIR );
        assertEquals( "thaumcraft:phial", held().func_77973_b().getRegistryName().toString() );
        assertEquals( 10, Game.aspects( held() ).getAmount( Aspect.AIR ) );
        assertEquals( 1, held().func_77960_j() );
        assertEquals( 290L, Game.stored( grid, Aspect.AIR ) );
        // The phial came from the network's two, so one is left, and its 10 Aer leaves 300 - 10 =
        // 290.
        assertEquals( 1L, Game.storedPhials( grid ) );
    }

    @Test
    void jarListingTheAspectAtZeroIsFilledOnce()
    {
        Game.store( grid, Aspect.AIR, 300 );
        final GuiMEMonitorable gui = Game.openTerminal( grid, Game.container( "thaumcraft:jar_normal", 0, Aspect.AIR, 0 ) );
        Game.rightClick( gui, Aspect.AIR );
        // An aspect listed at zero counts as empty, so the jar is filled to 250 once and the
        // network keeps 50, not less.
        assertEquals( 250, Game.aspects( held() ).getAmount( Aspect.AIR ) );
        assertEquals( 50L, Game.stored( grid, Aspect.AIR ) );
    }

    @Test
    void containerOfTwoAspectsIsNotHandled()
    {
        Game.store( grid, Aspect.AIR, 300 );
        final GuiMEMonitorable gui = Game.openTerminal( grid, Game.container( "thaumcraft:jar_normal", 0, Aspect.AIR, 10, Aspect.WATER, 10 ) );
        Game.rightClick( gui, Aspect.AIR );
        assertEquals( 10, Game.aspects( held() ).getAmount( Aspect.WATER ) );
        // Neither aspect moves: the jar keeps its 10 Aqua and the network its 300 Aer.
        assertEquals( 300L, Game.stored( grid, Aspect.AIR ) );
    }

    @Test
    void containerOfAnotherAspectIsEmptiedNotMixed()
    {
        Game.store( grid, Aspect.AIR, 300 );
        final GuiMEMonitorable gui = Game.openTerminal( grid, Game.container( "thaumcraft:jar_normal", 0, Aspect.WATER, 20 ) );
        Game.rightClick( gui, Aspect.AIR );
        // One click empties the jar's 20 Aqua into the network and takes no Aer, leaving the jar
        // with no aspects.
        assertEquals( 0, Game.aspects( held() ).visSize() );
        assertEquals( 20L, Game.stored( grid, Aspect.WATER ) );
        assertEquals( 300L, Game.stored( grid, Aspect.AIR ) );
    }

    @Test
    void fillingANewPhialNeedsAnEmptyOneAndReturnsItWhenNothingWasFilled()
    {
        Game.store( grid, Aspect.AIR, 300 );
        GuiMEMonitorable gui = Game.openTerminal( grid, ItemStack.field_190927_a );
        Game.rightClick( gui, Aspect.AIR );
        // Without empty phials on the network nothing is filled and no essentia is taken.
        assertTrue( held().func_190926_b() );
        assertEquals( 300L, Game.stored( grid, Aspect.AIR ) );

        Game.items( grid ).injectItems( Game.emptyPhials( 1 ), Actionable.MODULATE, null );
        gui = Game.openTerminal( grid, ItemStack.field_190927_a );
        // Removes the only essentia entry after the terminal opened, so the Aer slot is still
        // there to hover while the network has none; the phial taken for filling must then come
        // back, leaving the hand empty and the phial count at 1.
        Game.essentia( grid ).extractItems( Game.essentia( grid ).getStorageList().iterator().next().copy(), Actionable.MODULATE, null );
        Game.rightClick( gui, Aspect.AIR );
        assertTrue( held().func_190926_b() );
        assertEquals( 1L, Game.storedPhials( grid ) );
    }

    /**
     * Declares getMaxCapacity without overriding anything; the handler is expected to report its
     * 60.
     */
    static class ItemWithCapacityMethod extends Thaumcraft.ItemEssentiaContainer
    {
        public int getMaxCapacity()
        {
            return 60;
        }
    }

    /**
     * Holds its limit only in a private field named maxEssentia; the handler is expected to report
     * 70.
     */
    static class ItemWithCapacityField extends Thaumcraft.ItemEssentiaContainer
    {
        private final int maxEssentia = 70;
    }

    static class ItemRefusingOverCapacity extends Thaumcraft.ItemEssentiaContainer
    {
        @Override
        public void setAspects( final ItemStack stack, final AspectList aspects )
        {
            // Ignores any set whose total across aspects (visSize) is over 45, so the item shows
            // its limit only by what it accepts; the handler is expected to report 45.
            if( aspects.visSize() <= 45 )
            {
                super.setAspects( stack, aspects );
            }
        }
    }

    private static ItemStack registered( final Item item, final String path )
    {
        // Registers under the test domain, so the stack's registry name is test:path, which the
        // Thaumic Energistics map key test:flask relies on.
        ForgeRegistries.ITEMS.register( item.setRegistryName( "test", path ) );
        return new ItemStack( item, 1, 0 );
    }

    @Test
    void capacityComesFromTheConfigThenThaumicEnergisticsThenTheContainerItselfWithinTheLimit() throws Exception
    {
        final EssentiaContainerHandler handler = EssentiaContainerHandler.INSTANCE;
        // A config entry comes first: the normal jar reads its configured 250.
        assertEquals( 250L, handler.getMaxCapacity( Game.container( "thaumcraft:jar_normal", 0 ) ) );

        ThEApi.instance().config().essentiaContainerCapacity().put( "test:flask", 40 );
        assertEquals( 40L, handler.getMaxCapacity( registered( new Thaumcraft.ItemEssentiaContainer(), "flask" ) ) );

        final ItemStack tagged = registered( new Thaumcraft.ItemEssentiaContainer(), "tagged" );
        tagged.func_77982_d( new NBTTagCompound() );
        // An int Capacity tag on the stack itself gives 30.
        tagged.func_77978_p().func_74768_a( "Capacity", 30 );
        assertEquals( 30L, handler.getMaxCapacity( tagged ) );
        assertEquals( 60L, handler.getMaxCapacity( registered( new ItemWithCapacityMethod(), "method" ) ) );
        assertEquals( 70L, handler.getMaxCapacity( registered( new ItemWithCapacityField(), "field" ) ) );
        assertEquals( 45L, handler.getMaxCapacity( registered( new ItemRefusingOverCapacity(), "refusing" ) ) );

        final File limited = new File( Game.DIR, "limited.cfg" );
        Files.write( limited.toPath(), "general {\n    I:maxEssentiaCapacity=100\n}\n".getBytes( StandardCharsets.UTF_8 ) );
        try
        {
            TEIConfig.load( limited );
            // With maxEssentiaCapacity at 100, the jar's 250 is capped to 100.
            assertEquals( 100L, handler.getMaxCapacity( Game.container( "thaumcraft:jar_normal", 0 ) ) );
        }
        finally
        {
            // Restores the game's configuration even if the assertion fails, for the tests that
            // follow.
            TEIConfig.load( Game.CONFIG );
        }
    }
}
