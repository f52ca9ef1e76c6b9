package com.syrevo.domain;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Ranks suggestions: highest score first, equal scores in the order added.
 */
class i {
    private Vector ranked = new Vector();

    /**
     * Adds a suggestion.
     */
    void a(j suggestion) {
        ranked.addElement(suggestion);
    }

    /**
     * @return The suggestions, highest score first.
     */
    Iterator a() {
        // The sort is stable, so equal scores keep the order added.
        Collections.sort(ranked, new Comparator() {
            public int compare(Object o1, Object o2) {
                return Double.compare(((j)o2).b, ((j)o1).b);
            }
        });
        return ranked.iterator();
    }
}
