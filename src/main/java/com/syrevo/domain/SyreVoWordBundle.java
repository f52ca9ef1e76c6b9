package com.syrevo.domain;

/**
 * A word to check, with its position in the text and the caller's case flags.
 */
public class SyreVoWordBundle {
    private String word;
    private int position;
    private boolean specialCase;
    private boolean forceUpperCase;

    /**
     * @param word The word.
     * @param position The word's position in the text.
     * @param specialCase True if the word begins with a capital.
     * @param forceUpperCase True if the text is checked as all upper case.
     */
    public SyreVoWordBundle(String word, int position, boolean specialCase, boolean forceUpperCase) {
        // All four values are fixed here; the class has no setters.
        this.word = word;
        this.position = position;
        this.specialCase = specialCase;
        this.forceUpperCase = forceUpperCase;
    }

    /**
     * @return The word.
     */
    public String getWord() {
        return word;
    }

    /**
     * @return The word's position in the text.
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return True if the word begins with a capital.
     */
    public boolean getSpecialCase() {
        return specialCase;
    }

    /**
     * @return True if the text is checked as all upper case.
     */
    public boolean getForceUpperCase() {
        return forceUpperCase;
    }

    /**
     * @return True if the word is in its proper form ("Paris").
     */
    public boolean isProper() {
        return isProper(word);
    }

    /**
     * @return The word with its first character in lower case.
     */
    public String getLower_FirstCharOnly() {
        return getLower_FirstCharOnly(word);
    }

    /**
     * @param word A word.
     * @return True if the word equals its getProper form.
     */
    public static boolean isProper(String word) {
        // "Paris" is proper; "paris", "PARIS" and "McDonald" are not; an empty word, or one like
        // "3d" whose rest is lower case, is.
        return word.equals(getProper(word));
    }

    /**
     * @param word A word.
     * @return The word with its first letter in upper case and the rest in lower case: "Paris".
     */
    public static String getProper(String word) {
        return getUpper_FirstCharOnly(word.toLowerCase());
    }

    /**
     * @param word A word.
     * @return The word with its first character in upper case and the rest as it was.
     */
    public static String getUpper_FirstCharOnly(String word) {
        // An empty word comes back as it is instead of failing on charAt(0).
        if (word.length() == 0) {
            return word;
        }
        // Only the first character changes: "mcDonald" gives "McDonald".
        return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    }

    /**
     * @param word A word.
     * @return The word with its first character in lower case and the rest as it was.
     */
    public static String getLower_FirstCharOnly(String word) {
        if (word.length() == 0) {
            return word;
        }
        // Only the first character changes: "PARIS" gives "pARIS".
        return Character.toLowerCase(word.charAt(0)) + word.substring(1);
    }
}
