package com.syrevo.domain;

import java.text.Normalizer;

/**
 * The digit codes that file and find words in the index, and the similarity that ranks the
 * suggestions. A word's code is its consonants in sound groups, with vowels, h, w and y left out,
 * a group repeated in a row written once, and at most three digits; a word whose first letter is
 * left out begins with 0. So "speling" and "spelling", "recieve" and "receive", "teh" and "the"
 * share a code and are filed under one node.
 */
class PhoneticCode {
    // The group of each letter a-z: b f p v, c k q, g j, s x z, d t, l, m n, r; '-' leaves it out
    private static final String groups = "-125-13--32677-12845-1-4-4";
    private static final int codeLength = 3;

    /**
     * @param word The word.
     * @param language The index's language; the groups serve every language.
     * @param variant 0 for a word's code.
     * @return The digit code the word is filed and looked up under; never empty.
     */
    static String code(String word, String language, int variant) {
        String letters = fold(word);
        StringBuffer code = new StringBuffer();
        char last = 0;
        // Stops after three digits: "spelling" and "spelt" both give 416.
        for (int k = 0; k < letters.length() && code.length() < codeLength; k++) {
            char c = letters.charAt(k);
            // Anything still outside a-z after folding, such as digits or ß, adds nothing.
            if (c < 'a' || c > 'z') {
                continue;
            }
            char digit = groups.charAt(c - 'a');
            // Only a left-out letter before the first digit gives 0: "apple" gives 016.
            if (last == 0 && digit == '-') {
                digit = '0';
            }
            // Vowels do not reset last, so a group repeated across them is written once: "papa"
            // gives 1.
            if (digit != '-' && digit != last) {
                code.append(digit);
                last = digit;
            }
        }
        // Reached only when no letter a-z was found, as for an empty word or "123".
        return code.length() == 0 ? "0" : code.toString();
    }

    /**
     * The second code of a word holding ç or Ç. Accents fold to their base letter, so ç files as
     * c and this code equals the word's first one: add, search and remove all find one record,
     * and "facade" finds "façade" among its neighbours.
     * 
     * @param word The word.
     * @param cedilla True for a word holding ç or Ç.
     * @param language The index's language.
     * @param variant 1 for the second code.
     * @return The digit code.
     */
    static String code(String word, boolean cedilla, String language, int variant) {
        return code(word, language, variant);
    }

    /**
     * Jaro-Winkler similarity of two words, equal but for case and accents giving 1. The match
     * window is at least one letter, so a swap in a short word ("teh", "the") still matches.
     * 
     * @return The similarity, from 0 to 1.
     */
    static double similarity(String word1, String word2) {
        String s1 = fold(word1);
        String s2 = fold(word2);
        if (s1.equals(s2)) {
            return 1;
        }
        // At least 1: for "teh" and "the", 3 / 2 - 1 is 0, which would match only letters in
        // place.
        int window = Math.max(1, Math.max(s1.length(), s2.length()) / 2 - 1);
        boolean[] used1 = new boolean[s1.length()];
        boolean[] used2 = new boolean[s2.length()];
        int matches = 0;
        for (int k = 0; k < s1.length(); k++) {
            int end = Math.min(s2.length(), k + window + 1);
            for (int m = Math.max(0, k - window); m < end; m++) {
                if (!used2[m] && s1.charAt(k) == s2.charAt(m)) {
                    used1[k] = true;
                    used2[m] = true;
                    matches++;
                    break;
                }
            }
        }
        if (matches == 0) {
            return 0;
        }
        // Walks both words' matches in order; each matched pair that differs counts once, so one
        // swap counts twice.
        int halfSwaps = 0;
        int m = 0;
        for (int k = 0; k < s1.length(); k++) {
            if (used1[k]) {
                while (!used2[m]) {
                    m++;
                }
                if (s1.charAt(k) != s2.charAt(m)) {
                    halfSwaps++;
                }
                m++;
            }
        }
        // For "teh" and "the": 3 matches and 2 half swaps give (1 + 1 + 2/3) / 3 = 0.889.
        double jaro = ((double)matches / s1.length() + (double)matches / s2.length() + (matches - halfSwaps / 2) / (double)matches) / 3;
        int prefix = 0;
        while (prefix < 4 && prefix < s1.length() && prefix < s2.length() && s1.charAt(prefix) == s2.charAt(prefix)) {
            prefix++;
        }
        // A common prefix of up to four letters adds 0.1 of the remaining gap per letter: "teh"
        // and "the" share 1, giving 0.9.
        return jaro + prefix * 0.1 * (1 - jaro);
    }

    // Lower case without accents: "Façade" gives "facade"
    private static String fold(String word) {
        // NFD splits accents into marks, which \p{M} strips.
        return Normalizer.normalize(word.toLowerCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
