package com.syrevo.domain;

/**
 * A word record of the index, in a node's chain of words.
 */
class WordRecord extends CachedRecord {
    // Offset of the next word in the chain, or 0
    int next;
    // The word
    String text;
    // The record's own offset
    int offset;
}
