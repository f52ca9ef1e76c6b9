package com.syrevo.domain;

import java.io.IOException;
import java.util.HashMap;

/**
 * SyreVoDictionaryLocal is a concrete implementation of SyreVoDictionary.
 */
public class SyreVoDictionaryLocal extends SyreVoDictionary {
    /**
     * Taken from indexCache, so other instances opened with the same language, country and version
     * may hold the same object.
     */
    private SyreVoIndex index;
    private String directory;
    /**
     * Relative to the working directory and ends with the separator, because file names are
     * appended directly.
     */
    public static String defaultDirectory = "." + System.getProperty("file.separator");

    // Opened indexes shared by all instances, keyed by language, country and version
    private static HashMap indexCache = new HashMap();

    /**
     * The default constructor takes its values from SyreVoDictionary's default fields which are
     * set at static initialization via locale.
     * 
     */
    public SyreVoDictionaryLocal() {
        setDictionary(defaultDirectory, defaultLanguage, defaultCountry, defaultVersion);
        setBatchSize(100);
    }

    /**
     * Instantiates the class with the dictionary to open. The version code defaults to blank.
     * 
     * @param dir Directory of dictionary to be used.
     * @param language Language code to be used in loading the dictionary.
     * @param country Country code of the dictionary.
     */
    public SyreVoDictionaryLocal(String dir, String language, String country) {
        setDictionary(dir, language, country, "");
    }

    /**
     * Instantiates the class with the dictionary to open.
     * 
     * @param dir Directory of dictionary to be used.
     * @param language Language code to be used in loading the dictionary.
     * @param country Country code of the dictionary.
     * @param version Version code or dialect specification if any.
     */
    public SyreVoDictionaryLocal(String dir, String language, String country, String version) {
        setDictionary(dir, language, country, version);
    }

    /**
     * Instantiates the class with the dictionary to open, taking the codes from a Language
     * instance.
     * 
     * @param dir Directory of dictionary to be used.
     * @param language The language instance to be used in loading the dictionary.
     */
    public SyreVoDictionaryLocal(String dir, Language language) {
        // language must not be null; all three codes come from it.
        setDictionary(dir, language.getLanguageCode(), language.getCountryCode(), language.getVersion());
    }

    /**
     * Sets language and directory.
     * 
     * @param dir The directory's fully qualified path.
     * @param language Dictionary language code (en, de ...).
     * @param country Custom built lexicon country (us, gb ...).
     * @param version Custom built lexicon version code (numeric).
     */
    public final void setDictionary(String dir, String language, String country, String version) {
        // Has no effect until the next open(). The code goes straight into dictionaryLanguage,
        // bypassing setLanguage, so getLanguage() is not changed.
        directory = dir;
        dictionaryLanguage = language;
        dictionaryCountry = country;
        dictionaryVersion = version;
    }

    /**
     * This method is deprecated and only prints a notice.
     * 
     * @param dictionaryFileName The parameter does nothing, see upgrade instructions.
     * @deprecated Alternate constructors now employ the use of a Language instance to properly
     *             setup the Locale and indexes used.
     */
    public final void setDictionaryFileName(String dictionaryFileName) {
        System.out.println("setDictionaryFileName has been deprecated. Please see upgrade manual for instructions.");
    }

    /**
     * Gets the current directory holding the Index.
     * 
     * @return A String of dictionary directory of active instance.
     */
    public final String getDictionaryDirectory() {
        return directory;
    }

    /* (non-Javadoc)
     * @see com.syrevo.domain.SyreVoDictionaryAccessor#open()
     */
    public final void open() {
        // init() runs first, so ready stays false until the end and earlier ignored words and
        // errors are dropped.
        super.init();
        // The lock ensures that only one SyreVoIndex is built per key when several instances open
        // at once.
        synchronized (indexCache) {
            // The key is plain concatenation: "en", "US", "" gives "enUS".
            index = (SyreVoIndex)indexCache.get(dictionaryLanguage + dictionaryCountry + dictionaryVersion);
            // A cached index that a close() has shut is built again and replaces the entry.
            if (index == null || !index.isIndexReady()) {
                index = new SyreVoIndex(directory, dictionaryLanguage, dictionaryCountry, dictionaryVersion);
                // An index that is not ready is not cached, so a later open() tries to build it
                // again. The field still refers to the unready object.
                if (!index.isIndexReady()) {
                    setDictionaryReady(false);
                    return;
                }
                indexCache.put(dictionaryLanguage + dictionaryCountry + dictionaryVersion, index);
            }
        }

        setDictionaryReady(true);
    }

    /* (non-Javadoc)
     * @see com.syrevo.domain.SyreVoDictionaryAccessor#close()
     */
    public final void close() {
        // This closes the object held in indexCache, which may be shared; the next open() of its
        // language builds it again.
        if (index != null) {
            index.close();
        }
        return;
    }

    /**
     * Checks the word and searches the index, filling the given suggestions. No error is recorded.
     */
    public final boolean checkWord(SyreVoWordBundle bundle, Suggestions suggestions) throws IOException {
        // Fills the caller's Suggestions and records no error. open() must have run, or index is
        // null.
        if (super.checkWord(bundle)) {
            return true;
        } else {
            try {
                if (index.search(bundle.getWord(), suggestions, bundle.getSpecialCase(), forceUpperCase)) {
                    // Index hits go into the valid-word cache, so the next check of the same word
                    // stops in the base checkWord.
                    super.validWordsPut(bundle.getWord());
                    return true;
                }
            } catch (IOException ie) {
                // The exception is reported and swallowed, and the word counts as not found.
                ie.printStackTrace();
                Messages.error(ie);
            }
            return false;
        }
    }

    /**
     * Returns true if the word passes the quick checks or is found in the index.
     */
    public final boolean wordIsInIndex(String word) {
        try {
            // Ignored and cached words pass here; index hits in this method are not added to the
            // cache.
            if (super.checkWord(new SyreVoWordBundle(word, 0, false, false))) {
                return true;
            } else {
                // Replaces the shared suggestions field; the results are discarded.
                suggestions = new Suggestions(maxSuggestions);
                return index.search(word, suggestions, false, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Messages.error(e);
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.syrevo.domain.SyreVoDictionary#checkWord(com.syrevo.domain.SyreVoWordBundle)
     */
    public final boolean checkWord(SyreVoWordBundle bundle) throws IOException {
        if (super.checkWord(bundle)) {
            return true;
        } else {
            // A fresh object per lookup, so suggestions from an earlier word cannot leak into this
            // error.
            suggestions = new Suggestions(maxSuggestions);
            try {
                if (index.search(bundle.getWord(), suggestions, bundle.getSpecialCase(), forceUpperCase)) {
                    super.validWordsPut(bundle.getWord());
                    return true;
                } else {
                    // Only misses are recorded; an IOException records nothing.
                    SyreVoErrorInfo errorRecord = new SyreVoErrorInfo(bundle, suggestions.getSuggestions());
                    errors.addElement(errorRecord);
                }
            } catch (IOException ie) {
                ie.printStackTrace();
                Messages.error(ie);
            }
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.syrevo.domain.SyreVoDictionary#learnWord(java.lang.String)
     */
    public final void learnWord(String word) {
        // The cache is always updated; the index only while learnWords is true.
        super.learnWord(word);
        if (learnWords) {
            index.add(word);
        }
    }

    /**
     * Removes a word from the dictionary index and from the list of valid words; use this
     * carefully.
     * 
     * @param w The word being removed.
     */
    public final void removeWord(String w) {
        // The word may still be in this instance's ignored words and would then still pass
        // getNextError filtering.
        index.remove(w);
        ValidWordCache.remove(dictionaryLanguage, dictionaryCountry, w);
    }

    /**
     * Resets the buffer statistics of the index in use.
     */
    public final void resetBufferStatistics() {
        index.resetBufferStatistics();
    }

    /**
     * Returns the total cache hits in the current session.
     * 
     * @return Total cache hits thus far in session.
     */
    public final int getBufferHit() {
        return index.getBufferHit();
    }

    /**
     * Returns the total cache misses in the current session.
     * 
     * @return Cache misses forcing a file access, thus far in session.
     */
    public final int getBufferMiss() {
        return index.getBufferMiss();
    }

    public final String toString() {
        return "SyreVoDictionaryLocal: ready? " + getDictionaryReady() + " " + dictionaryLanguage + " " + dictionaryCountry + " " + dictionaryVersion;
    }

}
