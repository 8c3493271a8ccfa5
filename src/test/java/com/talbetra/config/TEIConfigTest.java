/*
 * Writes small configuration files in Forge's category format into a temporary directory, loads
 * each through TEIConfig and checks the capacity lookups, the skipping of malformed capacity
 * entries, the rewrite that drops obsolete keys, and the range kept for maxEssentiaCapacity.
 * TEIConfig's state is static and shared with the other test classes, so after every test the
 * game's own configuration is loaded again.
 */
package com.talbetra.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbetra.Game;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TEIConfigTest
{
    @TempDir
    File dir;

    @BeforeAll
    static void start() throws Exception
    {
        Game.start();
    }

    @AfterEach
    void restore()
    {
        // Runs even when an assertion fails, so a broken test cannot leave its small table in
        // place for later tests.
        TEIConfig.load( Game.CONFIG );
    }

    /**
     * general is inserted verbatim, so each of its lines must carry its own indent and trailing
     * newline; each capacity becomes one list line, e.g. write("", "a=1", "b=2") gives a list of
     * two entries. Every call writes the same file name, replacing the last one.
     */
    private File write( final String general, final String... capacities ) throws Exception
    {
        final File file = new File( dir, "tei.cfg" );
        final String text = "general {\n" + general + "}\n\ncapacities {\n    S:containerCapacities <\n        "
            + String.join( "\n        ", capacities ) + "\n     >\n}\n";
        Files.write( file.toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
        return file;
    }

    private static long capacity( final String id, final int meta )
    {
        return TEIConfig.getContainerCapacity( new ItemStack( Game.item( id ), 1, meta ) );
    }

    @Test
    void editedCapacitiesAreReadAndObsoleteKeysRemoved() throws Exception
    {
        // Loading also saves the file back, which is why the obsolete keys can be checked as gone
        // while the edited jar capacity is kept.
        final File file = write( "    S:interactiveItems=thaumcraft:phial\n    I:fallbackEssentiaCapacity=64\n", "thaumcraft:jar_normal=100" );
        TEIConfig.load( file );
        assertEquals( 100L, capacity( "thaumcraft:jar_normal", 0 ) );
        final String saved = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
        assertFalse( saved.contains( "interactiveItems" ) );
        assertFalse( saved.contains( "fallbackEssentiaCapacity" ) );
        assertTrue( saved.contains( "thaumcraft:jar_normal=100" ) );
    }

    @Test
    void badEntriesAreSkipped() throws Exception
    {
        // Entries with no value separator, an empty or non-numeric value, zero, or no id are each
        // skipped without stopping the rest, so the valid jar entry still reads as 7.
        TEIConfig.load( write( "", "thaumcraft:phial", "thaumcraft:phial=", "thaumcraft:phial=ten", "thaumcraft:phial=0", "=5", "thaumcraft:jar_normal=7" ) );
        assertEquals( 0L, capacity( "thaumcraft:phial", 0 ) );
        // With no usable entry the phial is neither given a capacity nor treated as an interactive
        // item.
        assertFalse( TEIConfig.isInteractiveItem( new ItemStack( Game.item( "thaumcraft:phial" ), 1, 0 ) ) );
        assertEquals( 7L, capacity( "thaumcraft:jar_normal", 0 ) );
    }

    @Test
    void lookupPrefersAtThenHashThenColonThenPlainId() throws Exception
    {
        final String[] entries = { "thaumcraft:phial@1=4", "thaumcraft:phial#1=3", "thaumcraft:phial:1=2", "thaumcraft:phial=1" };
        // Each pass drops the most specific remaining entry for meta 1: pass 0 still has @1 and
        // expects 4, pass 1 falls to #1 for 3, pass 2 to :1 for 2, pass 3 to the plain id for 1,
        // hence 4 - i.
        for( int i = 0; i < entries.length; i++ )
        {
            TEIConfig.load( write( "", java.util.Arrays.copyOfRange( entries, i, entries.length ) ) );
            assertEquals( 4L - i, capacity( "thaumcraft:phial", 1 ) );
        }
    }

    @Test
    void maxEssentiaCapacityStaysInItsRange() throws Exception
    {
        // Zero is raised to the minimum of 1, while a value that is not a number falls back to
        // Integer.MAX_VALUE, the default.
        TEIConfig.load( write( "    I:maxEssentiaCapacity=0\n", "thaumcraft:phial=10" ) );
        assertEquals( 1L, TEIConfig.getMaxEssentiaCapacity() );
        TEIConfig.load( write( "    I:maxEssentiaCapacity=many\n", "thaumcraft:phial=10" ) );
        assertEquals( Integer.MAX_VALUE, TEIConfig.getMaxEssentiaCapacity() );
    }
}
