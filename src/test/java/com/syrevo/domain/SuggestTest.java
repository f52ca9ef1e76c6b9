/*
 * Checks the suggestions offered for failing words, using the manager singleton. Each test points
 * the manager at a fresh temporary folder before asking it for a dictionary. English uses the
 * copied shipped index. French and Italian use tiny indexes written by TestIndexes.create with the
 * never-opened install time.
 */
package com.syrevo.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The suggestions for a word that fails.
 */
public class SuggestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The singleton is shared with the other tests, so setDictionaryDirectory must run before each
     * getSyreVoDictionaryLocal call.
     */
    private SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();

    @Test
    public void englishSuggestionsKeepTheCaseTyped() throws Exception {
        manager.setDictionaryDirectory(TestIndexes.copyEnglish(folder.newFolder()));
        SyreVoDictionaryLocal dictionary = manager.getSyreVoDictionaryLocal("enUS");
        String[] suggestions = TestIndexes.error(dictionary, "definately", false, false).getSuggestions();
        assertEquals("definitely", suggestions[0]);
        // Only the first suggestion is pinned exactly; every later one must score at least 0.80 in
        // phonetic similarity against the misspelling.
        for (int k = 1; k < suggestions.length; k++) {
            assertTrue(PhoneticCode.similarity("definately", suggestions[k]) >= 0.80);
        }
        // Multiword suggestions join their parts with an underscore, so "alot" gives "a_lot" and
        // "thecar" gives "the_car".
        assertEquals("a_lot", TestIndexes.first(dictionary, "alot", false));
        // When specialCase is true, the typed capitalisation carries over: "Alot" gives "A_lot",
        // "Speling" gives "Spelling", and all-caps "SPELING" gives "SPELLING".
        assertEquals("A_lot", TestIndexes.first(dictionary, "Alot", true));
        assertTrue(Arrays.asList(TestIndexes.error(dictionary, "thecar", false, false).getSuggestions()).contains("the_car"));
        assertEquals("Spelling", TestIndexes.first(dictionary, "Speling", true));
        assertEquals("SPELLING", TestIndexes.first(dictionary, "SPELING", true));
    }

    @Test
    public void frenchAndItalianElisionsAreCheckedAfterTheApostrophe() throws Exception {
        // The index holds only "arbre" and "eau". "l'arbre" passes because only the part after the
        // apostrophe is looked up, and the suggestion for "l'arbe" keeps the "l'" prefix.
        manager.setDictionaryDirectory(TestIndexes.create(folder.newFolder(), "frFR", TestIndexes.NEVER_OPENED, new String[] {"arbre", "eau"}));
        SyreVoDictionaryLocal french = manager.getSyreVoDictionaryLocal("frFR");
        assertNull(TestIndexes.error(french, "l'arbre", false, false));
        assertEquals("l'arbre", TestIndexes.first(french, "l'arbe", false));

        // The longer Italian prefix "dell'" is handled the same way as the single-letter "l'".
        manager.setDictionaryDirectory(TestIndexes.create(folder.newFolder(), "itIT", TestIndexes.NEVER_OPENED, new String[] {"acqua", "albero"}));
        SyreVoDictionaryLocal italian = manager.getSyreVoDictionaryLocal("itIT");
        assertNull(TestIndexes.error(italian, "dell'acqua", false, false));
        assertEquals("dell'acqua", TestIndexes.first(italian, "dell'acqa", false));
        assertEquals("l'albero", TestIndexes.first(italian, "l'albro", false));
    }
}
