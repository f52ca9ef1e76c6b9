package com.syrevo.domain;

/**
 * A word that failed the check, with its position and the suggestions the index proposed.
 */
public class SyreVoErrorInfo {
    private SyreVoWordBundle wordBundle;
    private String[] suggestions;
    private int position;

    /**
     * @param wordBundle The word that failed.
     * @param suggestions The suggestions for it.
     */
    public SyreVoErrorInfo(SyreVoWordBundle wordBundle, String[] suggestions) {
        this.wordBundle = wordBundle;
        // Kept as given: the caller's array and this error share slots.
        this.suggestions = suggestions;
        // The position is copied, so setPosition moves the error without changing the bundle's
        // position; a null bundle throws here.
        position = wordBundle.getPosition();
    }

    /**
     * @return The word that failed.
     */
    public String getWord() {
        return wordBundle.getWord();
    }

    /**
     * @return The word's position in the text.
     */
    public int getPosition() {
        // May differ from getWordBundle().getPosition() once setPosition has been called.
        return position;
    }

    /**
     * @param position The word's new position in the text.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @return The bundle of the word that failed.
     */
    public SyreVoWordBundle getWordBundle() {
        return wordBundle;
    }

    /**
     * @return The suggestions, best first; unused slots are null.
     */
    public String[] getSuggestions() {
        return suggestions;
    }
}
