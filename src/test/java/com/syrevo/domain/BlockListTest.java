/*
 * Writes a block.lst beside a copy of the English index and expects listed words to be flagged
 * even when otherwise valid. The first suggestion is the replacement given on their line, or
 * "****" for "darn", which has none; unlisted words such as "spelling" pass.
 */
package com.syrevo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The block list, block.lst in the dictionary directory.
 */
public class BlockListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void blockedWordsAreFlaggedWithTheirReplacement() throws Exception {
        FileWriter list = new FileWriter(new File(folder.getRoot(), "block.lst"));
        list.write("darn\nteh the\n");
        list.close();
        SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();
        manager.setDictionaryDirectory(TestIndexes.copyEnglish(folder.getRoot()));
        SyreVoDictionaryLocal dictionary = manager.getSyreVoDictionaryLocal("enUS");

        assertEquals("****", TestIndexes.first(dictionary, "darn", false));
        assertEquals("the", TestIndexes.first(dictionary, "teh", false));
        // With the capital flag the replacement comes back capitalised, and after
        // setForceUpperCase(true) it comes back in capitals.
        assertEquals("The", TestIndexes.first(dictionary, "Teh", true));
        assertNull(TestIndexes.error(dictionary, "spelling", false, false));
        dictionary.setForceUpperCase(true);
        assertEquals("THE", TestIndexes.first(dictionary, "TEH", true));
    }
}
