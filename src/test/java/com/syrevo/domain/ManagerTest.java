/*
 * Loads lexicons from a temporary directory in two ways: by a lexicon.lst listing index files, and
 * by scanning a directory that has none. It then checks which languages the manager offers and
 * under which names a dictionary can be fetched.
 */
package com.syrevo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading the lexicons of a directory and getting a dictionary from the manager.
 */
public class ManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();

    @Test
    public void lexiconListLoadsItsIndexesAndLogsBadLines() throws Exception {
        File dir = folder.newFolder();
        TestIndexes.copyEnglish(dir);
        TestIndexes.create(dir, "frFR", TestIndexes.NEVER_OPENED, new String[] {"arbre"});
        FileWriter list = new FileWriter(new File(dir, "lexicon.lst"));
        // The wrongly cased name is expected to be logged and skipped, and the empty line ends the
        // list before lex_frFR.jdx.
        list.write("lex_enUS.jdx\nLEX_deDE.JDX\n\nlex_frFR.jdx\n");
        list.close();
        // Standard error is captured while loading and restored in finally, so a failing load
        // cannot leave it redirected.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(manager.setDictionaryDirectory(TestIndexes.path(dir)));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Invalid lexicon specified (check case & spelling): LEX_deDE.JDX"));
        // Only the English index loads, and its Language shows as "English (US)".
        assertEquals(1, manager.getLanguages().size());
        assertEquals("English (US)", manager.getLanguages().get(0).toString());

        SyreVoDictionaryLocal dictionary = manager.getSyreVoDictionaryLocal("enUS");
        assertEquals("en", dictionary.getDictionaryLanguage());
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("receive", 0, false, false)));
        // A dictionary can be found by code, by display name, or by language, country and version.
        assertNotNull(manager.getSyreVoDictionaryLocal("English (US)"));
        assertNotNull(manager.getSyreVoDictionaryLocal("en", "US", ""));
        // Lines after the first empty one are not read
        assertNull(manager.getSyreVoDictionaryLocal("frFR"));
        assertNull(manager.getSyreVoDictionaryLocal("de", "DE", ""));
    }

    @Test
    public void folderWithoutListIsScanned() throws Exception {
        File dir = folder.newFolder();
        TestIndexes.create(dir, "itIT", TestIndexes.NEVER_OPENED, new String[] {"acqua"});
        new File(dir, "notes.txt").createNewFile();
        assertTrue(manager.setDictionaryDirectory(TestIndexes.path(dir)));
        // Without a list, the Italian index is found by scanning and fetched by the name
        // Language.toString builds, "Italiano (IT)".
        SyreVoDictionaryLocal dictionary = manager.getSyreVoDictionaryLocal("Italiano (IT)");
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("acqua", 0, false, false)));
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("acqa", 0, false, false)));
    }
}
