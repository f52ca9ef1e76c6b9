/*
 * Exercises one dictionary's settings and word lists against a copy of the English index loaded
 * once for the class. The manager sits in a static field across tests, so each test resets its
 * forceUpperCase before fetching a dictionary. onDisk opens a second SyreVoIndex on the same
 * directory to tell words written into the index file apart from words the dictionary holds only
 * in memory.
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
 * Checking without recording; learning, ignoring and removing words; settings.
 */
public class DictionaryTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();
    private static String dir;
    private SyreVoDictionaryLocal dictionary;

    @BeforeClass
    public static void load() throws Exception {
        dir = TestIndexes.copyEnglish(folder.getRoot());
        manager.setDictionaryDirectory(dir);
    }

    @Before
    public void open() throws Exception {
        manager.setForceUpperCase(false);
        dictionary = manager.getSyreVoDictionaryLocal("enUS");
    }

    private boolean onDisk(String word) throws Exception {
        SyreVoIndex index = new SyreVoIndex(dir, "en", "US");
        boolean found = index.search(word, new Suggestions(10), false, false);
        index.close();
        return found;
    }

    @Test
    public void checkWithoutRecording() throws Exception {
        Suggestions suggestions = new Suggestions(10);
        // With a Suggestions argument, the check fills the slots but queues no error.
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("recieve", 0, false, false), suggestions));
        assertEquals("receive", suggestions.getSuggestions()[0]);
        assertNull(dictionary.getNextError());
        assertTrue(dictionary.wordIsInIndex("receive"));
        assertFalse(dictionary.wordIsInIndex("recieve"));
    }

    @Test
    public void learnIgnoreAndRemove() throws Exception {
        // learnWord is expected to write to the index and learnWordManual to make the word pass
        // without writing it. Once setLearnWords(false) is called, learnWord writes nothing.
        dictionary.learnWord("zorblax");
        assertTrue(onDisk("zorblax"));
        dictionary.learnWordManual("quuxter");
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("quuxter", 0, false, false)));
        assertFalse(onDisk("quuxter"));
        dictionary.setLearnWords(false);
        dictionary.learnWord("snerkle");
        assertFalse(onDisk("snerkle"));

        dictionary.ignoreWord("flargh");
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("flargh", 0, false, false)));
        // Ignored words belong to one dictionary: another fetched from the manager still flags
        // "flargh".
        assertFalse(manager.getSyreVoDictionaryLocal("enUS").checkWord(new SyreVoWordBundle("flargh", 0, false, false)));

        // PhoneticCode folds ç to c, so "soupcon" and "soupçon" share a code and the accented word
        // is suggested; removeWord then drops it from the dictionary and the file.
        assertEquals("soupçon", TestIndexes.first(dictionary, "soupcon", false));
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("soupçon", 0, false, false)));
        dictionary.removeWord("soupçon");
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("soupçon", 0, false, false)));
        assertFalse(onDisk("soupçon"));
        assertTrue(dictionary.wordIsInIndex("blivet"));
        dictionary.removeWord("blivet");
        assertFalse(dictionary.wordIsInIndex("blivet"));
    }

    @Test
    public void languageNamesAndTheEnglishI() throws Exception {
        String[] names = {"English (US)", "Français", "Español", "Deutsch", "Italiano", "Klingon"};
        String[] codes = {"en", "fr", "es", "de", "it", ""};
        // Display names map to language codes, and "Klingon", a name not mapped, leaves the code
        // empty.
        for (int k = 0; k < names.length; k++) {
            dictionary.setLanguage(names[k]);
            assertEquals(codes[k], dictionary.getDictionaryLanguage());
        }
        // With the empty code the lone "i" passes; under English it fails unless irregular
        // capitals are ignored.
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("i", 0, false, false)));
        dictionary.setLanguage("English");
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("i", 0, false, false)));
        dictionary.setIgnoreIrregularCaps(true);
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("i", 0, false, false)));
    }

    @Test
    public void maxSuggestionsBoundsTheSuggestions() throws Exception {
        // Two slots give exactly the two best suggestions.
        dictionary.setMaxSuggestions(2);
        assertEquals(Arrays.asList(new String[] {"receive", "received"}), Arrays.asList(TestIndexes.error(dictionary, "recieve", false, false).getSuggestions()));
    }

    @Test
    public void managerFlagsReachNewDictionariesAndForceUpperCase() throws Exception {
        // Flags set on the manager reach a dictionary fetched afterwards, while the one fetched in
        // open keeps forceUpperCase false. Under it, "Word" is flagged with "WORD" and "RECIEVE"
        // gets "RECEIVE".
        manager.setForceUpperCase(true);
        manager.setIgnoreDoubleWords(true);
        SyreVoDictionaryLocal upper = manager.getSyreVoDictionaryLocal("en", "US", "");
        assertTrue(upper.getIgnoreDoubleWords());
        assertEquals("WORD", TestIndexes.first(upper, "Word", true));
        assertNull(TestIndexes.error(upper, "WORD", true, true));
        assertEquals("RECEIVE", TestIndexes.first(upper, "RECIEVE", true));
        assertFalse(dictionary.getForceUpperCase());
    }

    @Test
    public void checkCaps() {
        // 'a' after '.' and '.' after '"' give true, and 'a' after '"' gives false. In the
        // four-argument form with ' ' and 'a', true in the third argument turns the result false.
        assertTrue(dictionary.checkCaps('.', 'a'));
        assertTrue(dictionary.checkCaps('"', '.'));
        assertFalse(dictionary.checkCaps('"', 'a'));
        assertTrue(dictionary.checkCaps(' ', 'a', false, true));
        assertFalse(dictionary.checkCaps(' ', 'a', true, true));
    }
}
