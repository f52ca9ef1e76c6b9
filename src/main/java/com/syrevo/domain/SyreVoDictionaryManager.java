package com.syrevo.domain;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * SyreVoDictionaryManager is a singleton instance of the SyreVo index manager. It controls all
 * aspects of index handling. Note that SyreVoDictionaryManager should not be instantiated from the
 * outside world and instead one should obtain a reference to SyreVoDictionaryManager via the static
 * call <code>getSyreVoDictionaryManager()</code>.
 * 
 */
public class SyreVoDictionaryManager {
    /**
     * Each Language is stored under two keys: language.toString() and the code concatenation such
     * as "enUS".
     */
    private HashMap languages = new HashMap();
    /**
     * One entry per loaded Language, in load order. It is never cleared, so loading the same
     * lexicon again lists it twice.
     */
    private Vector languageList;
    private String dictionaryDirectory;
    private static SyreVoDictionaryManager instance;
    /**
     * Refilled in place by readBlockList, so every index holds this one map.
     */
    private HashMap blockList = new HashMap();
    /**
     * Class-path copy of lex_enUS.jdx, kept until it has been written to disk once.
     */
    private static byte[] embeddedIndex = null;
    private static final String fileSeparator = System.getProperty("file.separator");
    private boolean ignoreIrregularCaps;
    private boolean forceUpperCase;
    private boolean ignoreFirstCaps;
    private boolean ignoreUpper;
    private boolean ignoreDoubleWords;
    private boolean ignoreWordsWithNumbers;

    /**
     * Initialization of the SyreVoDicionaryManager and build the language vector.
     * 
     */
    private SyreVoDictionaryManager() {
        languageList = new Vector();
    }

    /**
     * Static call to obtain a reference to SyreVoDictionaryManager.
     * 
     * @return SyreVoDictionaryManager instance, newly instantiated or already existing.
     */
    public static synchronized SyreVoDictionaryManager getSyreVoDictionaryManager() {
        // Created lazily on first call.
        if (instance == null) {
            instance = new SyreVoDictionaryManager();
        }
        return instance;
    }

    /**
     * Returns a handle to a SyreVoDictionary object, determined by locale and country code and
     * version. This is the method used to obtain a reference to SyreVoDictionaryLocal.
     * 
     * @param language Dictionary language to open.
     * @param country Country code of dictionary to be used.
     * @param version Special dialect/version code.
     * @return SyreVoDictionaryLocal instance or null if incorrect or the dictionary could not be
     *         obtained.
     */
    public SyreVoDictionaryLocal getSyreVoDictionaryLocal(String language, String country, String version) {
        SyreVoDictionaryLocal dict = null;

        // Only lexicons that opened successfully in loadLexicons are registered. ("en", "US", "")
        // looks up "enUS".
        if (languages.containsKey(language + country + version)) {
            dict = new SyreVoDictionaryLocal(dictionaryDirectory, (Language)languages.get(language + country + version));
            try {
                // open() does not throw when the index is missing; it only clears dictionaryReady,
                // which is tested below.
                dict.open();
                // The manager's current flags are copied in; later changes to the manager do not
                // reach dictionaries already handed out.
                dict.setForceUpperCase(forceUpperCase);
                dict.setIgnoreDoubleWords(ignoreDoubleWords);
                dict.setIgnoreFirstCaps(ignoreFirstCaps);
                dict.setIgnoreIrregularCaps(ignoreIrregularCaps);
                dict.setIgnoreUpper(ignoreUpper);
                dict.setIgnoreWordsWithNumbers(ignoreWordsWithNumbers);
            } catch (Exception e) {
                System.out.println("Unable to open dictionary: " + language + country + version + " Please check file and permissions.");
                dict = null;
            }
        }
        if ((dict != null) && (dict.dictionaryReady != false)) {
            return dict;
        } else {
            return null;
        }
    }

    /**
     * Returns a handle to a SyreVoDictionary object, determined by locale and country code and
     * version. This is the method used to obtain a reference to SyreVoDictionaryLocal.
     * 
     * @param language Dictionary language to open (i.e., enUS, deDE ...).
     * @return SyreVoDictionaryLocal instance or null if incorrect or the dictionary could not be
     *         obtained.
     */
    public SyreVoDictionaryLocal getSyreVoDictionaryLocal(String language) {
        SyreVoDictionaryLocal dict = null;

        // Accepts either key form stored by loadLexicons, for example "enUS" or
        // language.toString().
        if (languages.containsKey(language)) {

            dict = new SyreVoDictionaryLocal(dictionaryDirectory, (Language)languages.get(language));
            dict.open();
            if (dict.dictionaryReady) {
                try {
                    // The block list is reread from disk on every call. On a read error the map
                    // keeps whatever was read before it.
                    readBlockList();
                } catch (IOException ioe) {
                }
                dict.setForceUpperCase(forceUpperCase);
                dict.setIgnoreDoubleWords(ignoreDoubleWords);
                dict.setIgnoreFirstCaps(ignoreFirstCaps);
                dict.setIgnoreIrregularCaps(ignoreIrregularCaps);
                dict.setIgnoreUpper(ignoreUpper);
                dict.setIgnoreWordsWithNumbers(ignoreWordsWithNumbers);
            } else {
                System.out.println("Unable to open dictionary: " + language + " Please verify read/write permisson on .jdx file and/or please verify license.");
                dict = null;
            }
        }
        return dict;
    }

    /**
     * Gets a vector of languages that are currently accessible to this system.
     * 
     * @return A Vector of Language instances.
     */
    public Vector getLanguages() {
        return languageList;
    }

    /**
     * Gets the directory for dictionary use in SyreVo.
     * 
     * @return Directory holding dictionaries and lexicon.lst file.
     */
    public String getDictionaryDirectory() {
        return dictionaryDirectory;
    }

    /**
     * Sets the directory for dictionary use in SyreVo.
     * 
     * @param dictionaryDirectory The directory to use in the SyreVo environment.
     * @return True if directory had proper attributes to run application.
     */
    public synchronized boolean setDictionaryDirectory(String dictionaryDirectory) {
        // Must end with the file separator, because names are appended directly: "/opt/syrevo/" +
        // "lexicon.lst".
        this.dictionaryDirectory = dictionaryDirectory;
        // loadLexicons adds to languages without clearing it, so entries from an earlier directory
        // remain.
        loadLexicons();
        if (languages.isEmpty()) {
            Messages.delayLog("Directory: " + this.dictionaryDirectory + " IS NOT VALID\n\n");
            Messages.delayLog("CRITICAL - SyreVo is using a backup JDX installation method. Please check\n");
            Messages.delayLog("program arguments and/or web.xml parameters. Also check read/write\n");
            Messages.delayLog("permissions on directory and .jdx files. Failure to fix this error may\n");
            Messages.delayLog("result in problems with the licensing technology used by SyreVo.\n\n");
            // The fallback search may replace dictionaryDirectory with another directory.
            locateIndex();
            if (languages.isEmpty()) {
                return false;
            }

        }
        return true;
    }

    /**
     * Loads the languages listed in lexicon.lst, or found as lex_*.jdx files in the dictionary
     * directory when there is no list, and then reads the block list.
     */
    private void loadLexicons() {
        SyreVoDictionaryLocal dict = null;
        try {
            File f = new File(dictionaryDirectory + "lexicon.lst");
            if (!f.exists()) {
                // No list, so build it from actual contents
                File dir = new File(dictionaryDirectory);
                // File.list returns null for a missing directory; the resulting exception ends
                // loading and is logged by the outer catch.
                String[] lexicons = dir.list();
                for (int i = 0; i < lexicons.length; i++) {
                    if (lexicons[i].startsWith("lex_") && lexicons[i].endsWith(".jdx")) {
                        // Names have the layout lex_ + 2-letter language + 2-letter country +
                        // version + .jdx. "lex_enGB2.jdx" gives en, GB, 2. A shorter name such as
                        // "lex_en.jdx" throws and stops the rest of the scan.
                        String lang = lexicons[i].substring(4, 6);
                        String country = lexicons[i].substring(6, 8);
                        String version = lexicons[i].substring(8, lexicons[i].lastIndexOf(".jdx"));
                        Language language = new Language(lang, country, version);
                        dict = new SyreVoDictionaryLocal(dictionaryDirectory, language);
                        // Opening checks that the index is usable and also fills
                        // SyreVoDictionaryLocal's index cache. The instance itself is discarded.
                        dict.open();
                        if (dict.getDictionaryReady()) {
                            languages.put(language.toString(), language);
                            languages.put(lang + country + version, language);
                            languageList.addElement(language);
                        }
                    }
                }
            } else {
                FileInputStream fin = new FileInputStream(f);
                BufferedReader input = new BufferedReader(new InputStreamReader(fin));
                String line;

                // Reading stops at end of file or at the first empty line; lines after a blank one
                // are ignored.
                while (((line = input.readLine()) != null) && (line != null) && (!line.equals(""))) {
                    // Lines are not trimmed and the test is case-sensitive, so a trailing space or
                    // ".JDX" makes the line invalid.
                    if (line.startsWith("lex_") && line.endsWith(".jdx")) {
                        String lang = line.substring(4, 6);
                        String country = line.substring(6, 8);
                        String version = line.substring(8, line.lastIndexOf(".jdx"));
                        Language language = new Language(lang, country, version);
                        dict = new SyreVoDictionaryLocal(dictionaryDirectory, language);
                        dict.open();
                        if (dict.getDictionaryReady()) {
                            languages.put(language.toString(), language);
                            languages.put(lang + country + version, language);
                            languageList.addElement(language);
                        }
                    } else {
                        Messages.delayLog("Invalid lexicon specified (check case & spelling): " + line + "\n");
                    }
                }
                input.close();
                fin.close();
            }
            // Runs in both branches, but is skipped if loading threw first.
            readBlockList();
        } catch (Exception ex) {
            Messages.delayLog("Error opening SyreVo dictionary at: " + dictionaryDirectory + "\n");
        }
    }

    /**
     * Loads the block list if it exists.
     * 
     * @throws IOException
     *             Thrown if there is a problem reading the block list.
     */
    public void readBlockList() throws IOException {
        String line;
        // Emptied before reading, so a missing block.lst leaves an empty map.
        blockList.clear();

        File f = new File(dictionaryDirectory + "block.lst");
        if (f.exists()) {
            FileInputStream fin = new FileInputStream(f);
            BufferedReader input = new BufferedReader(new InputStreamReader(fin));
            // Stops at the first empty line; a line of only whitespace yields no token and is
            // skipped.
            while (((line = input.readLine()) != null) && (line != null) && (!line.equals(""))) {
                // The first token is the word and the second an optional replacement; further
                // tokens are ignored. "Teh the" maps "teh" to "the", and "Darn" maps "darn" to
                // null. A later line for the same word overwrites an earlier one.
                StringTokenizer tok = new StringTokenizer(line);
                String word = null;
                String replacement = null;
                if (tok.hasMoreElements()) {
                    word = tok.nextToken();
                }
                if (tok.hasMoreElements()) {
                    replacement = tok.nextToken();
                }
                if ((word != null) && (!word.equals(""))) {
                    if (replacement == null) {
                        blockList.put(word.toLowerCase(), null);
                    } else {
                        blockList.put(word.toLowerCase(), replacement);
                    }

                }
            }
            input.close();
            fin.close();
        }
    }

    /**
     * Looks for lex_enUS.jdx in the user, home, extension and Java home directories; if it is not
     * found there, reads it from the class path and tries to install it in one of them.
     */
    private void locateIndex() {
        InputStream in;
        int b = 0;
        String userDir = System.getProperty("user.dir") + fileSeparator;
        String userHome = System.getProperty("user.home") + fileSeparator;
        String javaExtDir = System.getProperty("java.ext.dirs") + fileSeparator;
        String javaHomeDir = System.getProperty("java.home") + fileSeparator;

        // Check Current Working Directory
        if (new File(userDir + "lex_enUS.jdx").exists()) {
            dictionaryDirectory = userDir;
            loadLexicons();
            return;
        }
        // Check User Home Directory
        else if (new File(userHome + "lex_enUS.jdx").exists()) {
            dictionaryDirectory = userHome;
            loadLexicons();
            return;
        }
        // Check Java Extensions Directory
        else if (new File(javaExtDir + "lex_enUS.jdx").exists()) {
            dictionaryDirectory = javaExtDir;
            loadLexicons();
            return;
        }
        // Check Java Home
        else if (new File(javaHomeDir + "lex_enUS.jdx").exists()) {
            dictionaryDirectory = javaHomeDir;
            loadLexicons();
            return;
        }
        // Read the index from the class path
        else {
            try {
                // The class-path copy is read at most once while it is held; a failed installation
                // keeps it for the next attempt.
                if (embeddedIndex == null) {
                    // First try the WEB-INF resource path
                    if ((in = this.getClass().getResourceAsStream("/WEB-INF/syrevo/lex_enUS.jdx")) == null)
                        // Next try the class path root
                        in = this.getClass().getResourceAsStream("/lex_enUS.jdx");
                    // If found, read the whole index into memory
                    if (in != null) {
                        // The whole index is copied into memory before any write is tried.
                        BufferedInputStream buff = new BufferedInputStream(in);
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        while (b != -1) {
                            b = buff.read();
                            if (b != -1) {
                                out.write(b);
                            }
                        }
                        buff.close();
                        embeddedIndex = out.toByteArray();
                        Messages.delayLog("Read internal lex_enUS.jdx: " + embeddedIndex.length + " bytes.\n");
                    } else {
                        Messages.delayLog("lex_enUS.jdx was not found in SyreVo .jar files or on CLASSPATH.\n\n");
                    }
                }
            } catch (Exception e) {
                Messages.delayLog(e.getMessage());
            }
            // Installation uses the same directory order as the search above.
            if ((embeddedIndex != null) && (embeddedIndex.length > 0)) {
                // tryInstall reports success once the file is written, even if loadLexicons then
                // registers nothing.
                if (tryInstall(userDir)) {
                    return;
                }
                if (tryInstall(userHome)) {
                    return;
                }
                if (tryInstall(javaExtDir)) {
                    return;
                }
                if (tryInstall(javaHomeDir)) {
                    return;
                }
            }
            // Reached when no bytes were found or all four writes failed. After failed writes,
            // dictionaryDirectory is left at the last directory tried.
            Messages.delayLog("ERROR - Backup installation method failed. SyreVo index was not installed!\n");
            Messages.delayLog("If you are using a web server then please check your web.xml file for the\n");
            Messages.delayLog("correct arguments to syrevoLexicons or indexDirectory. If this routine is \n");
            Messages.delayLog("being called from other code please make sure arguments are correct.");
            Messages.delayLog("\n");
            Messages.delayLog("User Dir: " + userDir + "\n");
            Messages.delayLog("User Home: " + userHome + "\n");
            Messages.delayLog("Java Ext: " + javaExtDir + "\n");
            Messages.delayLog("Java Home: " + javaHomeDir + "\n");
        }
    }

    /**
     * Tries to install index in specified directory.
     * 
     * @param dirToTry Directory to place index.
     * @return True if installation succeeded, false if the index file could not be written.
     */
    private boolean tryInstall(String dirToTry) {
        // Set before the write, so a failure still leaves dictionaryDirectory pointing here.
        this.dictionaryDirectory = dirToTry;
        String actualIndexPath = dirToTry + fileSeparator + "lex_enUS.jdx";
        RandomAccessFile rand;
        Messages.delayLog("Testing Install To: " + actualIndexPath + "\n");
        try {
            // "rw" creates the file if it does not exist.
            rand = new RandomAccessFile(actualIndexPath, "rw");
            rand.seek(0);
            rand.write(embeddedIndex);
            rand.close();
            // Released after the first successful write; a later fallback would read the class
            // path again.
            embeddedIndex = null;
            Messages.delayLog("Index Creation SUCCESS\n");
            loadLexicons();
            return true;
        } catch (Exception e) {
            Messages.delayLog("Unable to open or create index file: lex_enUS.jdx, file/directory permissions may be incorrect.\n");
            return false;
        }
    }

    /**
     * Block list read from block.lst. Each line holds a word and an optional replacement; the
     * word (lower case) is the key and the replacement, or null, the value.
     * 
     * @return A <code>HashMap</code> with block elements.
     */
    public HashMap getBlockList() {
        // The live map is returned; readBlockList refills it in place, so a reference kept from an
        // earlier call sees the current contents.
        return blockList;
    }

    /**
     * Gives the current setting for Force Upper Case passed to new dictionaries.
     * 
     * @return True or false.
     * @see SyreVoDictionary
     */
    public boolean isForceUpperCase() {
        return forceUpperCase;
    }

    /**
     * Sets Force Upper Case for new dictionaries. Force Upper Case implies that spelling will be
     * checked as if the text were forced into ALL UPPER CASE.
     * 
     * @param forceUpperCase Set true if text when checked is forced into ALL UPPER.
     * @see SyreVoDictionary
     */
    public void setForceUpperCase(boolean forceUpperCase) {
        // Applies only to dictionaries obtained from this manager afterwards.
        this.forceUpperCase = forceUpperCase;
    }

    /**
     * Shows whether new dictionaries will ignore double words as in "the dog dog that is tall."
     * 
     * @return True if the instance ignores double words.
     * @see SyreVoDictionary
     */
    public boolean isIgnoreDoubleWords() {
        return ignoreDoubleWords;
    }

    /**
     * Sets new dictionaries to ignore double words such as 'and and'.
     * 
     * @param ignoreDoubleWords True sets the instance to ignore double words.
     * @see SyreVoDictionary
     */
    public void setIgnoreDoubleWords(boolean ignoreDoubleWords) {
        this.ignoreDoubleWords = ignoreDoubleWords;
    }

    /**
     * Checks the ignore first caps setting passed to new dictionaries.
     * 
     * @return True or false the setting of ignoreFirstCaps.
     * @see SyreVoDictionary
     */
    public boolean isIgnoreFirstCaps() {
        return ignoreFirstCaps;
    }

    /**
     * Sets new dictionaries to ignore the first letter capitalization rules.
     * 
     * @param ignoreFirstCaps True if first letter capitalization rules should be ignored.
     * @see SyreVoDictionary
     */
    public void setIgnoreFirstCaps(boolean ignoreFirstCaps) {
        this.ignoreFirstCaps = ignoreFirstCaps;
    }

    /**
     * Checks the ignore irregular caps setting passed to new dictionaries, for caps out of place
     * as in 'NeW YoRk' rather than 'New York.'
     * 
     * @return True or false the setting of ignoreIrregularCaps.
     * @see SyreVoDictionary
     */
    public boolean isIgnoreIrregularCaps() {
        return ignoreIrregularCaps;
    }

    /**
     * Sets new dictionaries to ignore caps out of place like 'NeW YoRk' rather than 'New York.'
     * 
     * @param ignoreIrregularCaps True if caps in places like 'NeW YoRk' should be ignored.
     * @see SyreVoDictionary
     */
    public void setIgnoreIrregularCaps(boolean ignoreIrregularCaps) {
        this.ignoreIrregularCaps = ignoreIrregularCaps;
    }

    /**
     * Checks the ignore upper setting passed to new dictionaries, for all capital words like
     * 'NEW YORK'.
     * 
     * @return True if this instance is set to ignoreUpper.
     * @see SyreVoDictionary
     */
    public boolean isIgnoreUpper() {
        return ignoreUpper;
    }

    /**
     * Sets new dictionaries to ignore all capital words like 'NEW YORK'.
     * 
     * @param ignoreUpper True if all capital words should be ignored.
     * @see SyreVoDictionary
     */
    public void setIgnoreUpper(boolean ignoreUpper) {
        this.ignoreUpper = ignoreUpper;
    }

    /**
     * Checks the ignore words with numbers setting passed to new dictionaries, for words such as
     * 71st, 1hour, 10ers.
     * 
     * @return True if this instance is set ignore words with numbers.
     * @see SyreVoDictionary
     */
    public boolean isIgnoreWordsWithNumbers() {
        return ignoreWordsWithNumbers;
    }

    /**
     * Sets new dictionaries to ignore words with numbers like 71st, 1hour, 10ers.
     * 
     * @param ignoreWordsWithNumbers True or false if the instance will ignore words with numbers.
     * @see SyreVoDictionary
     */
    public void setIgnoreWordsWithNumbers(boolean ignoreWordsWithNumbers) {
        this.ignoreWordsWithNumbers = ignoreWordsWithNumbers;
    }
}
