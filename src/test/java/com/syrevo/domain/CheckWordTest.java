/*
 * Checks words through a dictionary from the manager, which loads a copy of the English index once
 * for the class; each test fetches its dictionary anew before it runs. Failed checks queue errors,
 * and the tests expect getNextError to hand them back ordered by position rather than by order of
 * checking, with getCurrentError following the last one returned.
 */
package com.syrevo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checking words and collecting errors, as a caller does through the manager.
 */
public class CheckWordTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();
    private SyreVoDictionaryLocal dictionary;

    @BeforeClass
    public static void load() throws Exception {
        assertTrue(manager.setDictionaryDirectory(TestIndexes.copyEnglish(folder.getRoot())));
    }

    @Before
    public void open() {
        dictionary = manager.getSyreVoDictionaryLocal("enUS");
    }

    @Test
    public void errorsComeOutByPositionWithSuggestions() throws Exception {
        // The words are checked at positions 20, 0 and 9; the correct "spelling" queues nothing,
        // so the errors come back as 9 then 20.
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("recieve", 20, false, false)));
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("spelling", 0, false, false)));
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("teh", 9, false, false)));

        SyreVoErrorInfo error = dictionary.getNextError();
        assertEquals("teh", error.getWord());
        assertEquals(9, error.getPosition());
        assertTrue(Arrays.asList(error.getSuggestions()).contains("the"));
        assertEquals(error, dictionary.getCurrentError());
        error = dictionary.getNextError();
        assertEquals("recieve", error.getWord());
        assertEquals("receive", error.getSuggestions()[0]);
        // Once the queue is drained, both calls return null.
        assertNull(dictionary.getNextError());
        assertNull(dictionary.getCurrentError());
    }

    @Test
    public void positionsAdjustAndErrorsReset() throws Exception {
        dictionary.checkWord(new SyreVoWordBundle("recieve", 3, false, false));
        // The offset is added to every queued position: 3 + 200 gives 203.
        dictionary.adjustErrorPositions(200);
        assertEquals(203, dictionary.getNextError().getPosition());

        dictionary.checkWord(new SyreVoWordBundle("recieve", 3, false, false));
        dictionary.resetErrors();
        assertNull(dictionary.getNextError());

        // resetAll is expected to empty the ignore list as well as the errors, so the ignored word
        // fails again.
        dictionary.ignoreWord("recieve");
        dictionary.resetAll();
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("recieve", 3, false, false)));
    }

    @Test
    public void quickRulesAndCapitals() throws Exception {
        // A lone lower-case "i" is flagged with "I", a single "x" passes, and "paris" is flagged
        // with its proper form "Paris".
        assertEquals("I", TestIndexes.first(dictionary, "i", false));
        assertNull(TestIndexes.error(dictionary, "I", true, false));
        assertNull(TestIndexes.error(dictionary, "x", false, false));
        assertNull(TestIndexes.error(dictionary, "The", true, false));
        assertEquals("Paris", TestIndexes.first(dictionary, "paris", false));
        assertNull(TestIndexes.error(dictionary, "Paris", true, false));
        // A capitalised common word is flagged with the capitalised form
        assertEquals("The", TestIndexes.first(dictionary, "THe", true));
    }

    @Test
    public void ignoredSpecialCaseWordIsStillReportedWhenNotProper() throws Exception {
        // "SPELING" checked with the special-case flag is still reported though ignored, since its
        // proper form is "Speling"; the ignored lower-case "speling" is not reported.
        dictionary.ignoreWord("SPELING");
        dictionary.checkWord(new SyreVoWordBundle("SPELING", 0, true, false));
        dictionary.ignoreWord("speling");
        dictionary.checkWord(new SyreVoWordBundle("speling", 8, false, false));
        assertEquals("SPELING", dictionary.getNextError().getWord());
        assertNull(dictionary.getNextError());
    }
}
