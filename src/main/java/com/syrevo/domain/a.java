package com.syrevo.domain;

/**
 * A node of the index: the records filed under one digit code.
 */
class a extends e {
    // Offsets of the child nodes, by digit
    int[] a = new int[10];
    // Offset of the node's first word, or 0
    int a_2;
    // The node's own offset
    int b;
}
