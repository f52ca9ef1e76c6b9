package com.syrevo.domain;

/**
 * The root of the index.
 */
class h {
    // Offsets of the child nodes, by digit
    int[] a = new int[10];
    // The root's own offset
    int b;
}
