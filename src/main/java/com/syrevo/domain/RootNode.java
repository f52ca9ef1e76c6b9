package com.syrevo.domain;

/**
 * The root of the index.
 */
class RootNode {
    // Offsets of the child nodes, by digit
    int[] children = new int[10];
    // The root's own offset
    int offset;
}
