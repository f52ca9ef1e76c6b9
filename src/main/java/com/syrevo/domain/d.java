package com.syrevo.domain;

/**
 * The trial's hold on the valid-word cache, and the cache lookup of the ranking.
 */
class d {
    /**
     * Called when a lookup finds the trial expired: empties the valid-word cache, so that no
     * word goes on passing from it.
     */
    static void a() {
        // Clears the sets of every language; words added later are cached again.
        ValidWordCache.clear();
    }

    /**
     * @return True if the word is on the valid-word list of the language and country.
     */
    static boolean isValidWord(String language, String country, String word) {
        // Exact, case-sensitive match: "Paris" does not find "paris".
        return ValidWordCache.contains(language, country, word);
    }
}
