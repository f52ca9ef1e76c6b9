/*
 * Opens English dictionaries straight from a temporary copy of the shipped index, without going
 * through the manager. Two instances of one language are expected to share buffering, since a
 * lookup through one moves the other's counters. A new instance must open again after a close, and
 * a language whose index file is absent must stay unready.
 */
package com.syrevo.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening dictionaries directly, without the manager.
 */
public class OpenDirectlyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dictionariesOfOneLanguageShareOneIndex() throws Exception {
        String dir = TestIndexes.copyEnglish(folder.newFolder());
        SyreVoDictionaryLocal first = new SyreVoDictionaryLocal(dir, "en", "US");
        // An empty third part is expected to resolve to the same enUS index as the two-string
        // constructor on the line above.
        SyreVoDictionaryLocal second = new SyreVoDictionaryLocal(dir, new Language("en", "US", ""));
        first.open();
        second.open();
        assertTrue(first.getDictionaryReady() && second.getDictionaryReady());
        // The counters are cleared on first and the lookup goes through second, so a nonzero
        // hit-plus-miss sum on first shows that the buffer is shared.
        first.resetBufferStatistics();
        assertTrue(second.wordIsInIndex("receive"));
        assertTrue(first.getBufferHit() + first.getBufferMiss() > 0);
        // A close() shuts the shared index; the next open() builds it again
        first.close();
        SyreVoDictionaryLocal later = new SyreVoDictionaryLocal(dir, "en", "US");
        later.open();
        assertTrue(later.wordIsInIndex("language"));

        // The new folder holds no lex_deDE.jdx, so open finds no index, and close must still be
        // callable on an unready dictionary.
        SyreVoDictionaryLocal missing = new SyreVoDictionaryLocal(TestIndexes.path(folder.newFolder()), "de", "DE", "");
        missing.open();
        assertFalse(missing.getDictionaryReady());
        missing.close();
    }
}
