package com.syrevo.domain;

/**
 * A suggestion with its score.
 */
class j {
    // The word
    String a;
    // Its score
    double b;

    j(String word, double score) {
        a = word;
        b = score;
    }
}
