package com.syrevo.domain;

/**
 * The slots that an index lookup fills with suggestions, best first.
 */
public class Suggestions {
    private String[] suggestions;

    /**
     * @param maxSuggestions The number of slots.
     */
    public Suggestions(int maxSuggestions) {
        // Slots start null; their count stays fixed until clear(int) or setSuggestions replaces
        // the array.
        suggestions = new String[maxSuggestions];
    }

    /**
     * @return The suggestions; unused slots are null.
     */
    public String[] getSuggestions() {
        // The live array: writes through it change the slots.
        return suggestions;
    }

    /**
     * @param suggestions The suggestions to hold.
     */
    public void setSuggestions(String[] suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * Empties every slot and keeps the number of slots.
     */
    public void clear() {
        // Nulls the same array in place, so holders of getSuggestions see it empty; after
        // clear(int) they keep the old contents.
        for (int k = 0; k < suggestions.length; k++) {
            suggestions[k] = null;
        }
    }

    /**
     * Starts an empty set of slots.
     * 
     * @param size The number of slots.
     */
    public void clear(int size) {
        suggestions = new String[size];
    }
}
