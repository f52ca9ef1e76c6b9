/*
 * Tests the 21-day trial by writing two small indexes into one folder, with install times counted
 * back from the current clock. The enGB index is near the end of its trial and the enAU index has
 * already expired. Both are checked through the manager.
 */
package com.syrevo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The 21-day trial of an index.
 */
public class TrialTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void noticeLeadsNearTheEndAndExpiryFailsEveryLookup() throws Exception {
        String[] words = {"colour", "receive", "the"};
        long now = System.currentTimeMillis();
        File dir = folder.getRoot();
        // This index is 19 days old minus one hour, so just over two of the 21 days remain; the
        // notice is expected to contain "_3_".
        TestIndexes.create(dir, "enGB", now - 19 * TestIndexes.DAY + 3600000, words);
        TestIndexes.create(dir, "enAU", now - 30 * TestIndexes.DAY, words);
        SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();
        manager.setDictionaryDirectory(TestIndexes.path(dir));

        SyreVoDictionaryLocal ending = manager.getSyreVoDictionaryLocal("enGB");
        // Known words still pass while the trial is ending.
        assertTrue(ending.checkWord(new SyreVoWordBundle("colour", 0, false, false)));
        String[] suggestions = TestIndexes.error(ending, "recieve", false, false).getSuggestions();
        // The trial notice is placed first, ahead of the real correction "receive".
        assertTrue(suggestions[0].contains("_3_"));
        assertEquals("receive", suggestions[1]);

        SyreVoDictionaryLocal expired = manager.getSyreVoDictionaryLocal("enAU");
        expired.learnWordManual("colour");
        // A manually learned word passes on the first check, even though the trial has expired.
        assertTrue(expired.checkWord(new SyreVoWordBundle("colour", 0, false, false)));
        // Even the indexed word "the" fails here. The first suggestion is an expiry notice sharing
        // the earlier notice's text up to its first underscore.
        String notice = TestIndexes.first(expired, "the", false);
        assertTrue(notice.startsWith(suggestions[0].substring(0, suggestions[0].indexOf('_') + 1)));
        // After that failure, the learned word "colour" fails as well, and wordIsInIndex reports
        // false.
        assertFalse(expired.checkWord(new SyreVoWordBundle("colour", 0, false, false)));
        assertFalse(expired.wordIsInIndex("receive"));
        // The folder holds exactly the two index files, so the checks left no further files beside
        // them.
        assertEquals(2, dir.list().length);
    }
}
