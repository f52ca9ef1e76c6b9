package com.syrevo.domain;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The words known to be valid, per language and country, shared by every dictionary.
 */
class ValidWordCache {
    // Sets of words keyed by language and country
    private static HashMap words = new HashMap();

    /**
     * Creates the set on first use, even from contains or remove, so every language and country
     * pair asked about stays in the map. Called only under the class lock.
     */
    private static HashSet wordsOf(String language, String country) {
        // Key is language, underscore, country: "en" and "US" give "en_US".
        HashSet set = (HashSet)words.get(language + "_" + country);
        if (set == null) {
            set = new HashSet();
            words.put(language + "_" + country, set);
        }
        return set;
    }

    static synchronized void add(String language, String country, String word) {
        wordsOf(language, country).add(word);
    }

    static synchronized boolean contains(String language, String country, String word) {
        return wordsOf(language, country).contains(word);
    }

    static synchronized void remove(String language, String country, String word) {
        wordsOf(language, country).remove(word);
    }

    static synchronized void clear() {
        // Drops the sets of every language, not one.
        words.clear();
    }
}
