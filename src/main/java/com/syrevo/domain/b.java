package com.syrevo.domain;

/**
 * A word record of the index, in a node's chain of words.
 */
class b extends e {
    // Offset of the next word in the chain, or 0
    int a;
    // The word
    String a_2;
    // The record's own offset
    int b;
}
