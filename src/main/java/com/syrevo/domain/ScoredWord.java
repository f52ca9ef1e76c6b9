package com.syrevo.domain;

/**
 * A suggestion with its score.
 */
class ScoredWord {
    // The word
    String word;
    // Its score
    double score;

    /**
     * SuggestionRanking puts higher scores first; equal scores keep the order added.
     */
    ScoredWord(String word, double score) {
        this.word = word;
        this.score = score;
    }
}
