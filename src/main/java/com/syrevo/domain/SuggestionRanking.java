package com.syrevo.domain;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Ranks suggestions: highest score first, equal scores in the order added.
 */
class SuggestionRanking {
    private Vector ranked = new Vector();

    /**
     * Adds a suggestion.
     */
    void add(ScoredWord suggestion) {
        ranked.addElement(suggestion);
    }

    /**
     * @return The suggestions, highest score first.
     */
    Iterator ranked() {
        // The sort is stable, so equal scores keep the order added.
        Collections.sort(ranked, new Comparator() {
            // Arguments swapped for highest first; Double.compare puts NaN above every number.
            public int compare(Object o1, Object o2) {
                return Double.compare(((ScoredWord)o2).score, ((ScoredWord)o1).score);
            }
        });
        // Sorts the Vector in place on every call; adding while iterating makes the iterator
        // throw.
        return ranked.iterator();
    }
}
