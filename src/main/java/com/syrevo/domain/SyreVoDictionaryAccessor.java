package com.syrevo.domain;

/**
 * The calls that open and close a dictionary, as SyreVoDictionary implements them.
 */
public interface SyreVoDictionaryAccessor {
    /**
     * Opens the dictionary's index; the dictionary is ready once it opened.
     */
    void open();

    /**
     * Closes the dictionary's index.
     */
    void close();
}
