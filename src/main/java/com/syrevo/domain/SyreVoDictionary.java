package com.syrevo.domain;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * SyreVoDictionary is used to actually manage a dictionary. Indexes are opened and closed
 * and the core routines for spell checking are performed by this class. This class should
 * not be called directly but rather it should be instantiated by SyreVoDictionaryManager.
 */
public abstract class SyreVoDictionary implements SyreVoDictionaryAccessor {
    /**
     * Maximum text length handled in one checkWord call. Only SyreVoDictionaryLocal's default
     * constructor sets it (to 100); the other constructors leave it at 0.
     */
    protected int batchSize;
    protected int batchCount;
    /**
     * This object is replaced, not cleared, by setMaxSuggestions and by each index lookup in the
     * subclass, so a reference kept from earlier goes stale.
     */
    protected Suggestions suggestions;
    protected int maxSuggestions;
    /**
     * Used as a set: ignoreWord stores only null values, and only the keys are read.
     */
    private HashMap ignoredWords;
    /**
     * Last result of getNextError; it is null once the errors are drained.
     */
    private SyreVoErrorInfo currentError;
    private boolean ignoreIrregularCaps;
    /**
     * Package-private because SyreVoDictionaryManager reads it directly after open().
     */
    boolean dictionaryReady;
    protected boolean learnWords = true;
    boolean forceUpperCase;
    private boolean ignoreFirstCaps;
    private boolean ignoreUpper;
    private boolean ignoreDoubleWords;
    private boolean ignoreWordsWithNumbers;
    protected Vector errors;
    /**
     * Set either from a display name by setLanguage or from a code by
     * SyreVoDictionaryLocal.setDictionary. Together with dictionaryCountry it keys ValidWordCache.
     */
    String dictionaryLanguage;
    protected String language;
    String dictionaryCountry;
    String dictionaryVersion;
    /**
     * Read once when the class loads, so a later Locale.setDefault does not change these defaults.
     */
    public static String defaultLanguage = Locale.getDefault().getLanguage();
    public static String defaultCountry = Locale.getDefault().getCountry();
    public static String defaultVersion = "";

    /* (non-Javadoc)
     * @see com.syrevo.domain.SyreVoDictionaryAccessor#open()
     */
    public abstract void open();

    /* (non-Javadoc)
     * @see com.syrevo.domain.SyreVoDictionaryAccessor#close()
     */
    public abstract void close();

    /**
     * Initializes the ignored words, the suggestions, the error list and marks the dictionary
     * as not ready.
     * 
     */
    protected void init() {
        // init() runs on every open(), so reopening discards ignored words and pending errors and
        // sets maxSuggestions back to 10.
        ignoredWords = new HashMap();
        setMaxSuggestions(10);
        errors = new Vector();
        dictionaryReady = false;
    }

    /**
     * Sets dictionary ready state based on input parameter.
     * 
     * @param dictionaryReady The state to set dictionary ready to.
     */
    protected void setDictionaryReady(boolean dictionaryReady) {
        this.dictionaryReady = dictionaryReady;
    }

    /**
     * Checks if dictionary has been initialized properly.
     * 
     * @return True if dictionary was properly initialized.
     */
    public boolean getDictionaryReady() {
        return dictionaryReady;
    }

    /**
     * Informs the process that the text on which spelling is checked is written in all upper case.
     * 
     * @param forceUpperCase True if text is all upper case or false if text is standard writing.
     */
    public void setForceUpperCase(boolean forceUpperCase) {
        this.forceUpperCase = forceUpperCase;
    }

    /**
     * Gets the force upper case setting.
     * 
     * @return True if text is forced to upper case for checking or false if standard writing is in
     *         effect.
     */
    public boolean getForceUpperCase() {
        return forceUpperCase;
    }

    /**
     * Informs the process that if it is to learn new words and add them to the dictionary index.
     * 
     * @param learnWords True if new words are to be added to the index or false to let call
     *            wrappers to handle word learning.
     */
    public void setLearnWords(boolean learnWords) {
        this.learnWords = learnWords;
    }

    /**
     * Gets the learn words setting.
     * 
     * @return True if words are to be added to dictionary or false if you elect to handle it
     *         yourself.
     */
    public boolean getLearnWords() {
        return learnWords;
    }

    /**
     * Sets the language to use when checking a word or phrase, recognized names start with:
     * English, Français, Español, Deutsch, or Italiano.
     * 
     * @param language The string representation of the language to use when looking up words. An
     *            unrecognized name sets an empty dictionary language code.
     */
    public void setLanguage(String language) {
        this.language = language;
        // A null name leaves dictionaryLanguage unchanged, while language becomes null.
        if (language != null) {
            // Matching is by case-sensitive prefix, so "English (US)" maps to en but "english"
            // falls through to the empty code.
            if (language.startsWith("English")) {
                dictionaryLanguage = "en";
            } else if (language.startsWith("Français")) {
                dictionaryLanguage = "fr";
            } else if (language.startsWith("Español")) {
                dictionaryLanguage = "es";
            } else if (language.startsWith("Deutsch")) {
                dictionaryLanguage = "de";
            } else if (language.startsWith("Italiano")) {
                dictionaryLanguage = "it";
            } else {
                // With the empty code, the English "i" rule in checkWord no longer applies.
                dictionaryLanguage = "";
            }
        }
    }

    /**
     * Gets the language setting.
     * 
     * @return The language name last passed to setLanguage().
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Returns the actual dictionary language property in use from the dictionary index. This is the
     * language code from the index and not the string version of language property returned by
     * getLanguage(). This property can be used to determine what language the index contains.
     * 
     * @return The language code (en, de, fr ...) from the index currently in use in this instance.
     */
    public final String getDictionaryLanguage() {
        return dictionaryLanguage;
    }

    /**
     * Returns the country code of the dictionary opened.
     * 
     * @return String representing the value of dictionaryCountry.
     */
    public final String getDictionaryCountry() {
        return dictionaryCountry;
    }

    /**
     * Returns the version code of the dictionary opened.
     * 
     * @return String representing the value of dictionaryVersion.
     */
    public final String getDictionaryVersion() {
        return dictionaryVersion;
    }

    /**
     * Gets the batch size, used when manually checking text.
     * 
     * @return The batch size length set for this instance.
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Informs the process to ignore capitalization irregularities when performing a lookup.
     * 
     * @param ignoreIrregularCaps True if capitalization irregularities are to be ignored:
     *            NeW-yOrk.
     */
    public void setIgnoreIrregularCaps(boolean ignoreIrregularCaps) {
        this.ignoreIrregularCaps = ignoreIrregularCaps;
    }

    /**
     * Gets the ignore irregular caps property. See <code>setIgnoreIrregularCaps()</code>.
     * 
     * @return True if irregular caps are to be ignored.
     */
    public boolean getIgnoreIrregularCaps() {
        return ignoreIrregularCaps;
    }

    /**
     * Informs the process to ignore the first letter capitalization rules.
     * 
     * @param ignoreFirstCaps The state to set the ignore first caps property to.
     */
    public void setIgnoreFirstCaps(boolean ignoreFirstCaps) {
        this.ignoreFirstCaps = ignoreFirstCaps;
    }

    /**
     * Gets the ignore first caps state. See <code>setIgnoreFirstCaps()</code>.
     * 
     * @return True if the ignore first caps property is set to ignore during lookups.
     */
    public boolean getIgnoreFirstCaps() {
        return ignoreFirstCaps;
    }

    /**
     * Informs the process to ignore all capital letter words.
     * 
     * @param ignoreUpper The true or false state to set the ignore upper case to.
     */
    public void setIgnoreUpper(boolean ignoreUpper) {
        this.ignoreUpper = ignoreUpper;
    }

    /**
     * Gets the ignore upper case state. See <code>setIgnoreUpper()</code>.
     * 
     * @return True if the ignore upper case property has been set.
     */
    public boolean getIgnoreUpper() {
        return ignoreUpper;
    }

    /**
     * Informs the process to ignore duplicate words in a phrase: The the dog ran ...
     * 
     * @param ignoreDoubleWords Sets the state of the ignore double words property.
     */
    public void setIgnoreDoubleWords(boolean ignoreDoubleWords) {
        this.ignoreDoubleWords = ignoreDoubleWords;
    }

    /**
     * Gets the ignore double words state. See <code>setIgnoreDoubleWords()</code>.
     * 
     * @return True if the ignore double words property has been set.
     */
    public boolean getIgnoreDoubleWords() {
        return ignoreDoubleWords;
    }

    /**
     * Set whether words with numbers such as: 10th, 99ers, 76er, would fail during a spell check.
     * 
     * @param ignoreWordsWithNumbers True if they are to be ignored.
     */
    public void setIgnoreWordsWithNumbers(boolean ignoreWordsWithNumbers) {
        this.ignoreWordsWithNumbers = ignoreWordsWithNumbers;
    }

    /**
     * Gets the ignore words with numbers property. See <code>setIgnoreWordsWithNumbers()</code>.
     * 
     * @return True if the ignore words with numbers property has been set.
     */
    public boolean getIgnoreWordsWithNumbers() {
        return ignoreWordsWithNumbers;
    }

    /**
     * Sets the maximum amount of suggestions to attempt to return for an error discovered on a
     * check word lookup.
     * 
     * @param maxSuggestions The maximum number of suggestions to return for a word that failed
     *            lookup.
     */
    public void setMaxSuggestions(int maxSuggestions) {
        this.maxSuggestions = maxSuggestions;
        // The value is passed to Suggestions as given; a new Suggestions object is built on every
        // call.
        suggestions = new Suggestions(this.maxSuggestions);
    }

    /**
     * Informs the process to use a certain batch length when performing a spell check on a phrase.
     * 
     * @param batchSize The batch length to set the variable to. This is the maximum length that you
     *            wish any string to be processed as in one call to checkWord.
     */
    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Adds the passed word to the list of valid words kept for this language and country.
     * 
     * @param word The word that is valid and this entry will be saved to the to the list.
     * @see #checkWord(SyreVoWordBundle)
     */
    public void validWordsPut(String word) {
        // The cache is keyed by language and country only, so every dictionary sharing both sees
        // this word, whatever its version.
        ValidWordCache.add(dictionaryLanguage, dictionaryCountry, word);
    }

    /**
     * Checks the list of valid words kept for this language and country for this word.
     * 
     * @param word The word that is being looked up to see if it is a valid word.
     * @return True if this word is found in the list of valid words.
     * @see #validWordsPut(String)
     */
    public boolean isValidWord(String word) {
        return ValidWordCache.contains(dictionaryLanguage, dictionaryCountry, word);
    }

    /**
     * Adds the passed word to the list of valid words.
     * 
     * @param word The word that is to be added to the list of valid words.
     * @see #checkWord(SyreVoWordBundle)
     */
    public void learnWord(String word) {
        // In the base class this only updates the cache; SyreVoDictionaryLocal also writes to the
        // index when learnWords is set.
        validWordsPut(word);
    }

    /**
     * Adds the passed word to the list of valid words.
     * 
     * @param word The word to add to the list of valid words.
     * @see #checkWord(SyreVoWordBundle)
     */
    public void learnWordManual(String word) {
        // Only updates the valid-word cache and never the index, whatever learnWords says.
        validWordsPut(word);
    }

    /**
     * Tells the spell check process to ignore this word if it is encountered.
     * 
     * @param word The word to add to the ignore words list.
     * @see #checkWord(SyreVoWordBundle)
     */
    public void ignoreWord(String word) {
        // Scoped to this instance and case-sensitive: "Teh" and "teh" are separate entries.
        ignoredWords.put(word, null);
    }

    /**
     * Calls resetErrors and removes all ignored words and resets max suggestions back to the
     * default value.
     * 
     * @see #setMaxSuggestions(int)
     */
    public void resetAll() {
        ignoredWords.clear();
        setMaxSuggestions(10);
        resetErrors();
    }

    /**
     * Clears the list of errors found so far in the spell check process.
     * 
     * @see #getNextError()
     */
    public void resetErrors() {
        // currentError is left as it was.
        errors.removeAllElements();
    }

    /**
     * Adjusts word positions for all words that have errors in this dictionary instance.
     * 
     * @param adjust The amount of adjustment to add to each word's stated position.
     */
    public void adjustErrorPositions(int adjust) {
        // Shifts positions when the checked text was a slice of a larger one. With errors at 3 and
        // 10 and adjust 200, they become 203 and 210. Results are stored unclamped.
        Iterator it = errors.iterator();
        while (it.hasNext()) {
            SyreVoErrorInfo errorRecord = (SyreVoErrorInfo)it.next();
            errorRecord.setPosition(errorRecord.getPosition() + adjust);
        }
    }

    /**
     * Removes and returns the stored error with the lowest position, so errors come out in the
     * order they appear in the original phrase. Ignored words are skipped unless they are special
     * case words that are not proper.
     * 
     * @return The next SyreVoErrorInfo object or null if no error remains.
     * @see #getCurrentError()
     * @see #resetErrors()
     */
    public SyreVoErrorInfo getNextError() throws IOException {
        // Each call scans the whole vector, so draining n errors costs on the order of n squared.
        SyreVoErrorInfo nextError = null;
        Iterator it = errors.iterator();
        // -1 means no candidate yet, so recorded positions are expected to be zero or more.
        int leastPosition = -1;
        while (it.hasNext()) {
            SyreVoErrorInfo errorRecord = (SyreVoErrorInfo)it.next();
            String word = errorRecord.getWord();
            // A skipped record is not removed and stays in errors until resetErrors. An ignored
            // word is still reported when its bundle is special-case and SyreVoWordBundle.isProper
            // rejects it.
            if (ignoredWords.containsKey(word)) {
                if (!errorRecord.getWordBundle().getSpecialCase() || SyreVoWordBundle.isProper(word)) {
                    continue;
                }
            }
            // Strict less-than, so among equal positions the record added first wins.
            if (leastPosition == -1 || errorRecord.getPosition() < leastPosition) {
                leastPosition = errorRecord.getPosition();
                nextError = errorRecord;
            } else {
                continue;
            }
        }
        if (nextError != null) {
            errors.removeElement(nextError);
        }
        // Set even when null, so getCurrentError returns null after the last error is taken.
        currentError = nextError;
        return currentError;
    }

    /**
     * Allows the call of this method to return the last extracted error object. This is the last
     * error that was extracted from getNextError(). You can use this method to get details on the
     * error that was found from getNextError().
     * 
     * @return The current SyreVoErrorInfo object or null if no current error found.
     * @see #getNextError()
     * @see #resetErrors()
     */
    public SyreVoErrorInfo getCurrentError() {
        return currentError;
    }

    /**
     * Checks a word with the quick rules (the English "i", single letters, forced upper case and
     * proper nouns), the list of valid words and the ignored words. If this method returns true
     * the word is valid; if it returns false the word may still be found in the index.
     * 
     * @param bundle A SyreVoWordBundle object which holds the word's vital position information.
     * @return Returns true if the word has passed these checks.
     * @see SyreVoWordBundle
     * @see #getNextError()
     * @see #resetErrors()
     */
    public boolean checkWord(SyreVoWordBundle bundle) throws IOException {
        // This must run before the single-letter rule, which would otherwise accept "i". The null
        // test keeps an unset language from throwing.
        if (bundle.getWord().equals("i") && (ignoreIrregularCaps == false) && (dictionaryLanguage != null) && (dictionaryLanguage.equals("en"))) {
            return false;
        }
        // Every other single letter passes, unless the bundle is special-case and irregular caps
        // are not ignored.
        if ((bundle.getWord().length() == 1) && ((ignoreIrregularCaps == true) || !bundle.getSpecialCase())) {
            return true;
        }
        // Uses the bundle's own flag, not this dictionary's forceUpperCase field. "WORD" passes
        // this step, while "Word" fails.
        if (bundle.getForceUpperCase() && !bundle.getWord().equals(bundle.getWord().toUpperCase())) {
            return false;
        }
        if (bundle.getSpecialCase()) {
            // A special-case word that is not proper fails before the cache is consulted.
            if (!bundle.isProper()) {
                return false;
            } else if (isValidWord(bundle.getLower_FirstCharOnly()) || isValidWord(bundle.getWord()) || (bundle.getWord().length() == 1)) {
                return true;
            }
        } else {
            // The empty word is accepted here. Ignored words count as valid only for
            // non-special-case bundles.
            if (bundle.getWord().equals("") || (bundle.getWord().length() == 1) || isValidWord(bundle.getWord()) || ignoredWords.containsKey(bundle.getWord())) {
                return true;
            }
        }
        // False means not settled here; subclasses go on to search the index.
        return false;
    }

    /**
     * Determines in general terms if the next character should be a capital. It looks for a
     * . ! or ? or a " following a period.
     * 
     * @param c1 The character being examined.
     * @param lastChar The last character examined.
     * @return True or false if the letter should be a capital.
     */
    public boolean checkCaps(char c1, char lastChar) {
        // lastChar matters only for a quote: ('"', '.') gives true and ('"', 'a') gives false.
        if ((c1 == '.') || (c1 == '!') || (c1 == '?') || ((lastChar == '.') && (c1 == '"'))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines in general terms if the next character should be a capital. It looks for a
     * . ! or ? or a " following a period; for a space outside a special character it returns the
     * value of lastCap.
     * 
     * @param c1 The character being examined.
     * @param lastChar The last character examined.
     * @param sc True if inside a special character sequence.
     * @param lastCap The result of the last cap test, returned when a space is examined.
     * @return True or false if the letter should be a capital or not.
     */
    public boolean checkCaps(char c1, char lastChar, boolean sc, boolean lastCap) {
        if ((c1 == '.') || (c1 == '!') || (c1 == '?') || ((lastChar == '.') && (c1 == '"'))) {
            return true;
        } else if ((c1 == ' ') && !sc) {
            return lastCap;
        } else {
            return false;
        }
    }
}
