package com.syrevo.domain;

/**
 * A node of the index: the records filed under one digit code.
 */
class IndexNode extends CachedRecord {
    // Offsets of the child nodes, by digit
    int[] children = new int[10];
    // Offset of the node's first word, or 0
    int firstWord;
    // The node's own offset
    int offset;
}
