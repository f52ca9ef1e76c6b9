/*
 * Keeps a spelling dictionary on disk and answers spell checks against it, filing each word under
 * a digit code from PhoneticCode in a ten-way tree whose 44-byte node records each head a linked
 * list of word records. The constructor opens the index file through raf, checks the language and
 * country stored in its header, and reads the install time, the next free data offset and the
 * root's ten child offsets, then evaluates the license state. add and remove descend or extend the
 * tree digit by digit and append records at nextOffset, which is written back to the header after
 * every growth. The public search first passes a license gate, the misspelling table and the block
 * list, then walks the tree, ranks similar words and applies capitalization and per-language
 * completers. Node and word records are cached in maps keyed by data offset, and every
 * seek-then-read or seek-then-write runs under synchronized(raf), so these steps only work after
 * the constructor has set raf, rootNode and blockList.
 */
package com.syrevo.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * File layout as this class reads it: the version text from byte 0, then an 8-byte install time
 * and a 4-byte next offset, then the data area, where every node and word offset is counted from
 * dataOffset and the root's children fill the first ten ints.
 */
public class SyreVoIndex {
    /**
     * Set to true only at the end of init, after the header, the root children and the license
     * state have all been read; a wrong language or country, a read failure or close() leaves or
     * makes it false.
     */
    private boolean ready = false;
    /**
     * Only the length of this text matters to the file format: version.length() is where the
     * install time starts and feeds dataOffset when the class loads, so changing the text moves
     * every header and data position.
     */
    public static StringBuffer version = new StringBuffer("SyreVo ____ JDX Compiled Dictionary\n"
            + "Copyright (c) 2009 Acme Widgets Ltd\n"
            + "http://www.ex.example\u001A\uFFFD\uFFFD");
    /**
     * This is the spelling root.
     */
    private RootNode rootNode;
    /**
     * Every access to the index goes through this object inside synchronized(raf), because each
     * access is a seek followed by reads or writes that would corrupt each other if two threads
     * interleaved.
     */
    private RandomAccessFile raf;
    private File indexFile;
    /**
     * Forty zero bytes, the ten child offsets of a new node; createNode writes them followed by a
     * zero firstWord int, which makes the 44-byte node record.
     */
    private byte[] emptyRecord = new byte[40];
    /**
     * Used both to find the header start (dataOffset - headerSize, where checkLicense rewrites the
     * install time) and to size the gap before the data area.
     */
    private static int headerSize = 12;// 8 bytes [time installed],
    // 4 bytes [next offset]
    private static int dataOffset = version.length() + headerSize;
    /**
     * Next free byte of the data area, relative to dataOffset; read from the header on open,
     * advanced by 44 per new node and to the end of each new word record, and written back to the
     * header by writeNextOffset after each growth, so space is only ever appended.
     */
    private int nextOffset;
    // The node cache stores io-ops that go to a node record
    private HashMap nodeCache;
    // The word cache stores io-ops with a word record
    private HashMap wordCache;
    /**
     * Size at which cacheWord sweeps the word cache; the node cache is only ever added to.
     */
    private int cacheSize = 32768;
    /**
     * Updated only by loadWord: a hit when the offset is already in the word cache, a miss when
     * the record has to be read from the file.
     */
    private int bufferHits = 0, bufferMisses = 0;
    /**
     * Both in milliseconds since the epoch; lastCheckTime marks the last checkLicense run and
     * throttles the checks inside search.
     */
    private long installTime = 0, lastCheckTime = 0;
    /**
     * Static, so it is shared by all instances and holds the outcome of whichever instance ran
     * checkLicense last.
     */
    private static boolean needsLicenseCheck = true;
    /**
     * Fractional trial days left while no key file is present; with a key file checkLicense sets
     * it to 8 for a matching hash and -1 otherwise, and search treats -1 as expired.
     */
    private double daysRemaining = 0;
    /**
     * Both null when there is no key file or reading it failed, both empty when the file is empty,
     * otherwise the trimmed first and second lines.
     */
    private String storedKey = null, storedHash = null;
    /**
     * For path "./", language "en" and country "US" the index name is "./lex_enUS.jdx"; a variant
     * is appended just before ".jdx".
     */
    private String indexFileName, keyFileName;
    /**
     * Maps a lowercase word to its replacement, with a null or empty value meaning the word is
     * masked with asterisks; the map comes from the dictionary manager, not from this index.
     */
    private HashMap blockList;
    /**
     * Checked in this order and the first article that prefixes the word decides the split, so
     * "andthe" is tried as "and" + "the" before "an" or "a" are considered.
     */
    private static String[] articles = {"because", "and", "their", "about", "with", "that", "the", "for", "an", "of", "in", "to", "it", "is", "a"};
    /**
     * Pairs of a typed form and its suggestion; the suggestion side mostly joins several words
     * with '_', and is looked up by exact key in search before the index is consulted.
     */
    private static String[][] commonMisspellings = {{"abouta", "about a"}, {"aboutit", "about_it"}, {"aboutthe", "about_the"},
            {"accordingto", "according_to"}, {"acn", "can"}, {"addtional", "additional"}, {"adn", "and"},
            {"afterthe", "after_the"}, {"ahppen", "happen"}, {"ahve", "have"}, {"almots", "almost"}, {"alot", "a_lot"},
            {"alwasy", "always"}, {"alwats", "always"}, {"alway", "always"}, {"amde", "made"}, {"Ameria", "America"},
            {"amke", "make"}, {"amkes", "makes"}, {"anbd", "and"}, {"andone", "and_one"}, {"andthe", "and_the"},
            {"anothe", "another"}, {"approrpiate", "appropriate"}, {"approrpriate", "appropriate"},
            {"asdvertising", "advertising"}, {"aslo", "also"}, {"asthe", "as_the"}, {"atthe", "at_the"},
            {"availalbe", "available"}, {"baout", "about"}, {"bcak", "back"}, {"becausea", "because_a"},
            {"becauseof", "because_of"}, {"becausethe", "because_the"}, {"becauseyou", "because_you"},
            {"boxs", "boxes"}, {"butthe", "but_the"}, {"bve", "be"}, {"calulated", "calculated"},
            {"catagory", "category"}, {"chaneg", "change"}, {"chanegs", "changes"}, {"comany", "company"},
            {"commadn", "command"}, {"comntain", "contain"}, {"conected", "connected"}, {"coudl", "could"},
            {"coudln't", "couldn't"}, {"coudn't", "couldn't"}, {"couldthe", "could_the"}, {"cutsomer", "customer"},
            {"cpoy", "copy"}, {"cutsomers", "customers"}, {"cxan", "can"}, {"deptartment", "department"},
            {"diaplay", "display"}, {"difefrent", "different"}, {"directer", "director"}, {"dispaly", "display"},
            {"docuemnt", "document"}, {"documetn", "document"}, {"doens't", "doesn't"}, {"doign", "doing"},
            {"ect", "etc"}, {"efel", "feel"}, {"ehr", "her"}, {"enought", "enough"}, {"esle", "else"},
            {"exchagne", "exchange"}, {"exchagnes", "exchanges"}, {"exhcange", "exchange"}, {"exhcanges", "exchanges"},
            {"eyt", "yet"}, {"fidn", "find"}, {"finalyl", "finally"}, {"firts", "first"}, {"follwo", "follow"},
            {"fora", "for_a"}, {"forthe", "for_the"}, {"foudn", "found"}, {"foward", "forward"},
            {"fowards", "forwards"}, {"fromthe", "from_the"}, {"furneral", "funeral"}, {"gettin", "getting"},
            {"goign", "going"}, {"hadbeen", "had_been"}, {"hasbeen", "has_been"}, {"havebeen", "have_been"},
            {"hearign", "hearing"}, {"hesaid", "he_said"}, {"hewas", "he_was"},
            {"hge", "he"},
            {"hismelf", "himself"}, {"hte", "the"}, {"htere", "there"}, {"htese", "these"}, {"htey", "they"},
            {"hting", "thing"}, {"htink", "think"}, {"htis", "this"}, {"hwich", "which"}, {"i", "I"}, {"ihs", "his"},
            {"indecate", "indicate"}, {"indenpendence", "independence"}, {"indenpendent", "independent"},
            {"infomation", "information"}, {"insted", "instead"}, {"inteh", "in_the"}, {"interum", "interim"},
            {"inthe", "in_the"}, {"inwhich", "in_which"}, {"isthe", "is_the"}, {"itis", "it_is"},
            {"ititial", "initial"}, {"itnerest", "interest"}, {"itneresting", "interesting"},
            {"itnerests", "interests"}, {"itwas", "it_was"}, {"iwll", "will"}, {"iwth", "with"},
            {"jugment", "judgment"}, {"knowlege", "knowledge"}, {"lastyear", "last_year"}, {"learnign", "learning"},
            {"libary", "library"}, {"liek", "like"}, {"loev", "love"}, {"lookign", "looking"}, {"morgage", "mortgage"},
            {"mroe", "more"}, {"mysefl", "myself"}, {"myu", "my"}, {"negotiaing", "negotiating"}, {"nkow", "know"},
            {"nothign", "nothing"}, {"ofits", "of_its"}, {"ofthe", "of_the"},
            {"oging", "going"},
            {"omre", "more"}, {"oneof", "one_of"}, {"onepoint", "one_point"}, {"onthe", "on_the"},
            {"oppotunities", "opportunities"}, {"oppotunity", "opportunity"}, {"outof", "out_of"},
            {"overthe", "over_the"}, {"owrk", "work"}, {"owuld", "would"}, {"partof", "part_of"},
            {"paymetn", "payment"}, {"paymetns", "payments"}, {"peolpe", "people"}, {"percentof", "percent_of"},
            {"percentto", "percent_to"}, {"perhasp", "perhaps"}, {"pleasent", "pleasant"}, {"postition", "position"},
            {"presance", "presence"}, {"ptogress", "progress"}, {"puting", "putting"}, {"quater", "quarter"},
            {"quaters", "quarters"}, {"quesion", "question"}, {"quesions", "questions"}, {"questiosn", "questions"},
            {"quetion", "question"}, {"quetions", "questions"}, {"realyl", "really"}, {"reconize", "recognize"},
            {"remeber", "remember"}, {"reommend", "recommend"}, {"rised", "rose"}, {"resorces", "resources"},
            {"reult", "result"}, {"rwite", "write"}, {"saidhe", "said_he"}, {"saidit", "said_it"},
            {"saidthat", "said_that"}, {"saidthe", "said_the"}, {"sercumstances", "circumstances"},
            {"shesaid", "she_said"}, {"shoudl", "should"}, {"shoudln't", "shouldn't"}, {"showinf", "showing"},
            {"somethign", "something"}, {"soudn", "sound"}, {"soudns", "sounds"}, {"stopry", "story"},
            {"strentgh", "strength"}, {"struggel", "struggle"}, {"strugle", "struggle"}, {"suprise", "surprise"},
            {"suprised", "surprised"}, {"swiming", "swimming"}, {"talkign", "talking"}, {"tghe", "the"},
            {"tghis", "this"}, {"th", "the"},
            {"thansk", "thanks"},
            {"thatthe", "that_the"}, {"thecompany", "the_company"}, {"thefirst", "the_first"},
            {"thegovernment", "the_government"}, {"thenew", "the_new"}, {"thesame", "the_same"}, {"thetwo", "the_two"},
            {"thgat", "that"}, {"thge", "the"}, {"thigsn", "things"}, {"thisyear", "this_year"}, {"tje", "the"},
            {"tjhe", "the"}, {"tothe", "to_the"}, {"towrad", "toward"}, {"transfered", "transferred"},
            {"tryed", "tried"}, {"tthe", "the"}, {"udnerstand", "understand"}, {"unessecery", "unnecessary"},
            {"UnitedStates", "United_States"}, {"usualyl", "usually"}, {"watn", "want"}, {"willbe", "will_be"},
            {"witha", "with_a"}, {"withe", "with"}, {"withthe", "with_the"}, {"wokr", "work"}, {"woudl", "would"},
            {"woudln't", "wouldn't"}, {"wouldbe", "would_be"}, {"ytou", "you"}};
    /**
     * Filled once by the static block below and never changed afterwards, so all instances share
     * it read-only.
     */
    private static HashMap replacements = new HashMap();
// Common typing mistakes mapped to their replacements.

    static {
        // Each pair yields two keys, for example "hte" to "the" and the getProper form of "hte" to
        // the getProper form of "the", so a first-letter-capitalized typo is still found by the
        // exact lookup in search.
        for (int i = 0; i < commonMisspellings.length; i++) {
            // We check both lowercase and uppercase first letter options.
            replacements.put(commonMisspellings[i][0], commonMisspellings[i][1]);
            replacements.put(SyreVoWordBundle.getProper(commonMisspellings[i][0]), SyreVoWordBundle.getProper(commonMisspellings[i][1]));
        }
    }

    public int getBufferHit() {
        return bufferHits;
    }

    public int getBufferMiss() {
        return bufferMisses;
    }

    public void resetBufferStatistics() {
        bufferHits = 0;
        bufferMisses = 0;
    }

    /**
     * Uses the current directory and the default locale, so a default locale of en_US opens
     * "./lex_enUS.jdx".
     */
    public SyreVoIndex() {
        this("./", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    public SyreVoIndex(String path, String language, String country) {
        this(path, language, country, null);
    }

    /**
     * trialDays is 21 and trialLength is 2^4 + 5 = 21, and both field initializers run before this
     * body, so init is reached; if the two differed the instance would stay not ready with no file
     * opened.
     */
    public SyreVoIndex(String path, String language, String country, String variant) {
        if (trialDays != trialLength) {
            return;
        }
        init(path, language, country, variant);
    }

    /**
     * Builds the caches and file names, then opens and validates the index only if the file
     * exists; raf, rootNode and blockList are set only on that path, so the other methods are only
     * meaningful once isIndexReady() returns true.
     */
    private final void init(String path, String language, String country, String variant) {
        for (int i = 0; i < 10; i++) {
            emptyRecord[i] = 0;
        }
        // Starts small because nodes are few compared with words and are never evicted.
        nodeCache = new HashMap(256);
        wordCache = new HashMap(cacheSize);
        // A null or empty variant gives the two-part name; any other variant becomes part of the
        // file name.
        if (variant == null || variant.equals("")) {
            indexFileName = new StringBuffer().append(path).append("lex_").append(language).append(country).append(".jdx").toString();
        } else {
            indexFileName = new StringBuffer().append(path).append("lex_").append(language).append(country).append(variant).append(".jdx").toString();
        }

        // The key file name is path plus the rot13 of the bundle entry "kk", worked out whether or
        // not the index file exists.
        keyFileName = new StringBuffer().append(path).append(rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                                            Locale.getDefault()).getString("kk"))).toString();

        indexFile = new File(indexFileName);
        // Without the index file nothing is opened and ready stays false.
        if (indexFile.exists()) {

            // Get a reference to the master block list:
            blockList = SyreVoDictionaryManager.getSyreVoDictionaryManager().getBlockList();
            try {
                // Read before the license check so checkLicense can compare the stored key and
                // hash straight away; checkLicense reads again only if both are still null.
                readKeyFile();

                // Opened for writing as well, because add, remove and checkLicense all write back
                // into this file.
                raf = new RandomAccessFile(indexFile, "rw");
                raf.seek(0);
                // Reads trialLength - 8 = 13 bytes from the start; characters 7 and 8 are taken as
                // the language and 9 and 10 as the country, for example "en" and "US".
                byte[] b = new byte[trialLength - 8];
                raf.read(b, 0, trialLength - 8);
                String index_header = new String(b);
                indexLanguage = index_header.substring(7, 9);
                indexCountry = index_header.substring(9, 11);
                indexPath = path;
                // A file whose header names another language or country, such as en/US when fr/FR
                // was asked for, is closed and the index stays not ready.
                if (!indexLanguage.equals(language) || !indexCountry.equals(country)) {
                    System.out.println(new StringBuffer().append("File: ").append(indexFileName).append(" contains wrong language/country: ").append(indexLanguage).append(",").append(
                            indexCountry).toString());
                    raf.close();
                    ready = false;
                    return;
                }

                // Get info from header:
                raf.seek(version.length());
                // The install time sits right after the version text and the next free offset
                // right after it, exactly where checkLicense and writeNextOffset write them.
                installTime = raf.readLong();
                nextOffset = raf.readInt();
                // Read root node:
                rootNode = new RootNode();
                // The root lives at data offset 0 and only its ten child offsets are read; it is
                // never loaded through loadNode, so it never enters the node cache.
                rootNode.offset = 0;
                // Now load the children ['0'-'9'] into {0-9}
                try {
                    // Any failure while reading the root children closes the file and returns
                    // before ready is set.
                    raf.seek(dataOffset);
                    for (int i = 0; i < 10; i++) {
                        rootNode.children[i] = raf.readInt();
                    }
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Messages.error(ex2);
                    raf.close();
                    return;
                }
                // License state must be known before the index is marked ready, since search
                // consults needsLicenseCheck and daysRemaining on every call.
                checkLicense();
                ready = true;
            } catch (IOException ex1) {
                // Reached when the key file, header or root cannot be read; ready keeps its false
                // value.
                ex1.printStackTrace();
                Messages.error(ex1);
            }
        } else {
            System.out.println("Index is not ready, due to inability to open file");
            ready = false;
        }
    }
    private String indexLanguage = "";
    private String indexCountry = "";
    private String indexPath = "";

    /**
     * Synchronized so two threads cannot leave storedKey and storedHash from different reads; the
     * first line of the key file is the key and the second is its hash.
     */
    private final synchronized void readKeyFile() {
        try {
            File keyFile = new File(keyFileName);
            if (keyFile.exists()) {
                FileReader fr = new FileReader(keyFile);
                BufferedReader br = new BufferedReader(fr);
                // An empty file is not ready to read, giving an empty key and hash, which fail the
                // hash comparison in checkLicense.
                if (br.ready()) {
                    storedKey = br.readLine();
                    if (storedKey != null) {
                        storedHash = br.readLine();
                    } else {
                        storedKey = "";
                        storedHash = "";
                    }
                } else {
                    storedKey = "";
                    storedHash = "";
                }
                // Strip weird spaces.
                storedKey = storedKey.trim();
                // With a one-line file storedHash is null here and trim throws, so the catch below
                // sets both to null and the file is treated as if it were missing.
                storedHash = storedHash.trim();
                br.close();
            } else {
                storedKey = null;
                storedHash = null;
            }
        } catch (Exception ex) {
            storedKey = null;
            storedHash = null;
        }
    }

    /**
     * Sets lastCheckTime, may reset the install time on disk, then decides needsLicenseCheck and
     * daysRemaining from either the elapsed trial time or the stored key and hash, and finally
     * passes either the notice text and licensee or the key and hash on to SyreVoSystem.
     */
    private final void checkLicense() {
        lastCheckTime = System.currentTimeMillis();
        // When the stored install time equals this fixed constant and no key was read, the current
        // time is written in its place, so the trial is counted from this check.
        if (installTime == 61113356940000L && storedKey == null) {
            needsLicenseCheck = true;
            try {
                // Reset install time
                installTime = lastCheckTime;
                synchronized (raf) {
                    // dataOffset - headerSize is version.length(), the position of the 8-byte
                    // install time.
                    raf.seek(dataOffset - headerSize);
                    raf.writeLong(installTime);
                    raf.flush();
                }
            } catch (IOException ex) {
                System.out.println("File permissions are incorrect. Enable read/write permissions on jdx file.");
                daysRemaining = 0;
            }
        }
        // Gives the key file a second chance, for example when it was written after the index was
        // opened.
        if (storedKey == null && storedHash == null) {
            readKeyFile();
        }

        if (storedKey == null && storedHash == null) {
            needsLicenseCheck = true;
            // Remaining days are trialLength minus elapsed milliseconds converted to days:
            // installed 3.5 days ago gives 21 - 3.5 = 17.5; an install time in the future gives
            // more than 21, which search's range check treats as expired.
            daysRemaining = (double) trialLength - (((double) (lastCheckTime - installTime) / 1000.0) / 60.0) / 60.0 / 24.0;
        } else {
            // A hash equal to hashKey(storedKey), ignoring case, clears the check and sets 8 days;
            // any other hash keeps the check pending with -1 days, which search treats as expired.
            needsLicenseCheck = !storedHash.equalsIgnoreCase(hashKey(storedKey));
            daysRemaining = (needsLicenseCheck ? -1 : 8);
        }
        // Which pair of values reaches SyreVoSystem.a and SyreVoSystem.b depends only on
        // needsLicenseCheck.
        if (needsLicenseCheck) {
            SyreVoSystem.a(rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                          Locale.getDefault()).getString("t1")));
            SyreVoSystem.b(SyreVoSystem.getLicensee());
        } else {
            SyreVoSystem.a(storedKey);
            SyreVoSystem.b(storedHash);
        }
    }

    public String getIndexLanguage() {
        return indexLanguage;
    }

    public String getIndexCountry() {
        return indexCountry;
    }

    public String getIndexPath() {
        return indexPath;
    }

    /**
     * Clears ready before closing, so isIndexReady() reports false even if the close fails; the
     * caches and raf reference are left as they were.
     */
    public final void close() {
        ready = false;
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Messages.error(ex);
        }
    }

    public final boolean isIndexReady() {
        return ready;
    }

    /***************************************************************************
     * Insert/update
     **************************************************************************/

    /**
     * Add a word to the dictionary.
     *
     * @param word the word to add
     */
    public final void add(String word) {
        // Every word goes in under its code from PhoneticCode.code(..., 0). A word containing ç or
        // Ç also goes in under a second code, so remove's choice of code finds one of its two
        // entries.
        insert(word, PhoneticCode.code(word, indexLanguage, 0), rootNode);

        if (word.indexOf('ç') != -1 || word.indexOf('Ç') != -1) {
            insert(word, PhoneticCode.code(word, true, indexLanguage, 1),
                   rootNode);
        }
    }

    /**
     * Remove an existing word from the dictionary.
     *
     * @param word the word to remove
     */
    public final void remove(String word) {
        // Mirrors add: a word with ç or Ç is looked up under its second code, a word without them
        // under the plain code.
        String code = null;
        if (word.indexOf('ç') == -1 && word.indexOf('Ç') == -1) {
            code = PhoneticCode.code(word, indexLanguage, 0);
        } else {
            code = PhoneticCode.code(word, true, indexLanguage, 1);
        }
        WordRecord w = null, pw = null, dw = null;
        IndexNode an = null;
        // Try to search the string code and it's siblings.
        // Find root code:
        // Each code character must be a digit '0'-'9' so that it indexes one of the ten child
        // slots.
        int ctn = code.charAt(0) - '0';
        // Counts the code digits already consumed; the root consumed the first.
        int ct = 1;
        // An empty root slot for the first digit means no word with this code was ever added, so
        // remove does nothing.
        if (rootNode.children[ctn] != 0) {
            an = loadNode(rootNode.children[ctn]);
            // Search the leaf
            while (ct < code.length() && an.children[code.charAt(ct) - '0'] != 0) {
                // The descent stops at the deepest node that exists, which can be a prefix of the
                // code; insert always creates the full path, so a word added under this code is in
                // the list of the last node.
                an = loadNode(an.children[code.charAt(ct) - '0']);
                ct++;
            }
            // A firstWord of 0 means the node's word list is empty, so there is nothing to remove.
            if (an.firstWord != 0) {
                w = loadWord(an.firstWord);

                // Move along:
                if (w.text.equals(word)) {
                    // Match at the head of the list: pw stays null, which later tells the unlink
                    // step to update the node instead of a word.
                    dw = w; // was leaf
                } else {
                    // pw trails one record behind w, so when w matches, pw is the record whose
                    // next link must skip it.
                    while (w.next != 0 && dw == null) {
                        pw = w;
                        w = loadWord(w.next); // get the next;
                        if (w.text.equals(word)) {
                            dw = w;
                        }
                    }
                }
            }
            // The found record is first overwritten in place and then unlinked; it stays in the
            // file because nextOffset only grows.
            if (dw != null) {
                // We have found the word to delete:
                // If the word was a leaf (pw == null) make parent link to next word.
                // Delete the word dw:
                StringBuffer sbKill = new StringBuffer(dw.text.length());
                // Fills the text with as many 'X' characters as the word has, so the record keeps
                // its character count when written back at the same offset.
                for (int k = 0; k < dw.text.length(); k++) {
                    sbKill.append("X");
                }
                dw.text = sbKill.toString();
                try {
                    updateWord(dw);
                    raf.flush();
                } catch (IOException ex1) {
                    System.out.println(ex1.getMessage());
                    ex1.printStackTrace();
                }
                // With a preceding record, only its next link changes; with none, the node's
                // firstWord takes the deleted record's next, which is 0 when it was the only word.
                if (pw != null) {
                    // The preceeding sibling exists:
                    pw.next = dw.next;
                    try {
                        updateWord(pw);
                        raf.flush();
                    } catch (IOException ex2) {
                        System.out.println(ex2.getMessage());
                        ex2.printStackTrace();
                    }
                } else {
                    // Update the word offset in the node:
                    an.firstWord = dw.next; // the next offset or zero
                    // Writes the whole node record from the cached object, so the cache and the
                    // file agree on the new head.
                    writeNode(an);
                    try {
                        raf.flush();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Insert (or update) a word into the dictionary.
     *
     * @param word
     * @param code
     */
    private final void insert(String word, String code, IndexNode node) {
        // Consumes one digit per level and recurses: for code "531" it goes through child 5, then
        // child 3, then child 1, creating any missing node, and adds the word to the list of the
        // last node when the code is empty.
        if (code.length() > 0) {
            // Go find the Node child to add to:
            int ctn = code.charAt(0) - '0';
            if (node.children[ctn] == 0) //
            {
                // Make a Node and assign:
                node.children[ctn] = nextOffset;
                // The new node takes the current end of the data area; createNode then moves
                // nextOffset 44 bytes past it.
                createNode(node.children[ctn]);
                // Writes only the one changed child slot of the parent, leaving its other slots
                // and firstWord untouched on disk.
                writeNodeChild(node, ctn);
            }
            // Continue searching until add:
            insert(word, code.substring(1), loadNode(node.children[ctn]));
        } else {
            // Add to this node (it is also a word):
            // The Node object will always be there by-the-time we get here:
            addWord(node, word);
        }
        return;
    }

    /**
     * The insert() function inserts words into the dictionary structure, starting with
     * the root node. Insertions will fill in children as required.
     *
     * @param word
     * @param code
     * @param root
     */
    private final void insert(String word, String code, RootNode root) {
        // Handles only the first digit at the root and hands the rest of the code to the IndexNode
        // overload, because the root record has children but no word list.
        if (code.length() > 0) {
            // Go find the Node child to add to:
            int ctn = code.charAt(0) - '0';
            if (root.children[ctn] == 0) //
            {
                // Make a Node and assign:
                root.children[ctn] = nextOffset;
                createNode(root.children[ctn]);
                writeRootChild(root, ctn);
            }
            // Continue searching until add:
            insert(word, code.substring(1), loadNode(root.children[ctn]));
        } else {
            // An empty code stores no word; the root's ten child offsets are simply written back.
            writeRoot(root);
        }
        return;
    }

    /**
     * Writes the same fields as writeWord but then seeks back to the start of the record; remove
     * uses it to rewrite a record in place and to relink a predecessor.
     */
    private final void updateWord(WordRecord word) throws IOException {
        word.recentlyUsed = true; // going into the cache
        cacheWord(word);
        synchronized (raf) {
            // The record is the text written by writeUTF followed by the int offset of the next
            // record in the list, 0 ending the list.
            raf.seek(dataOffset + word.offset);
            raf.writeUTF(word.text);//4+
            raf.writeInt(word.next);
            raf.seek(dataOffset + word.offset);
        }
    }

    /**
     * Leaves the file pointer just past the record; addWord relies on that position to compute the
     * new nextOffset.
     */
    private final void writeWord(WordRecord word) throws IOException {
        word.recentlyUsed = true; // going into the cache
        cacheWord(word);
        synchronized (raf) {
            raf.seek(dataOffset + word.offset);
            raf.writeUTF(word.text);//4+
            raf.writeInt(word.next);
        }
    }

    /**
     * @param offset byte offset into the data area of the file
     * <br><br>
     * 1.) Reads a single word record and returns it.
     * <br>
     * 2.) Adds the word to the word cache.
     */
    private final WordRecord loadWord(int offset) {
        // Returns the cached record for the offset when present and marks it recently used;
        // otherwise reads text and next link from the file and caches the record unmarked, so a
        // word read once and not used again is the first to go at the next sweep.
        WordRecord w = new WordRecord();
        synchronized (wordCache) {
            if (wordCache.containsKey(new Integer(offset))) {
                w = (WordRecord) wordCache.get(new Integer(offset));
                w.recentlyUsed = true; // recently used
                bufferHits++;
            } else {
                bufferMisses++;
                try {
                    w.offset = offset;
                    synchronized (raf) {
                        raf.seek(dataOffset + offset);
                        w.text = raf.readUTF();//4+
                        w.next = raf.readInt();
                        w.recentlyUsed = false;
                        cacheWord(w);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return w;
    }

    // Adds a word to the cache; when full, words not used since the last sweep are evicted.
    private final void cacheWord(WordRecord w) {
        // A second-chance sweep runs whenever the cache holds cacheSize (32768) records: marked
        // records lose their mark and survive, unmarked ones are removed. If all 32768 are marked,
        // the sweep removes none and the map grows to 32769; the next insertion then sweeps again
        // and drops every record not touched in between.
        synchronized (wordCache) {
            // Add it to the cache:
            if (wordCache.size() >= cacheSize) {
                // Run through the cache and remove those that haven't been used
                Iterator iter = wordCache.values().iterator();
                while (iter.hasNext()) {
                    WordRecord wc = (WordRecord) iter.next();
                    if (wc.recentlyUsed) {
                        // The word was accesed resently
                        wc.recentlyUsed = false;
                    } else {
                        iter.remove();
                    }
                }
            }
            // Add the word to the cache:
            wordCache.put(new Integer(w.offset), w);
        }
    }

    /**
     * Scans the node's list for an equal word and writes nothing when it is found, so adding a
     * word twice keeps one record; otherwise the new record is appended at nextOffset and linked
     * from the node or from the last record. It returns true whatever happens.
     */
    private final boolean addWord(IndexNode parent, String word) {
        try {
            WordRecord w;
            WordRecord pw = null;
            int t;
            boolean found = false;
            // Loop net words:
            t = parent.firstWord;
            // When the loop ends without a match, pw is the last record of the list, the one the
            // new record is linked from.
            while (t != 0 && found == false) {
                pw = loadWord(t);
                if (pw.text.equals(word)) {
                    found = true;
                } else {
                    t = pw.next;
                }
            }
            if (found == false) {
                // Link the word to the end of the list and to the node:
                if (parent.firstWord == 0) {
                    // The node is then becomes the previous word:
                    parent.firstWord = this.nextOffset;
                    parent.recentlyUsed = true;
                    // The node's firstWord now points at the new record, and the whole node is
                    // written back.
                    writeNode(parent);
                } else {
                    // Only the next link of the last record changes; its text is rewritten
                    // unchanged at its own offset.
                    pw.next = this.nextOffset;
                    writeWord(pw);
                }
                // Create the word at
                w = new WordRecord();
                // The new record goes at the current end of the data area and ends the list with
                // next 0.
                w.offset = this.nextOffset;
                w.text = word;// utf
                w.next = 0; // unset, null or zero used to point to the next word offset.
                writeWord(w);
                // nextOffset becomes the byte just past the new record, taken from the file
                // pointer writeWord left there, minus dataOffset.
                nextOffset = (int) (raf.getFilePointer() - dataOffset);
                // Persisted after every new word, so a reopened file appends after the last
                // record.
                writeNextOffset();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            Messages.error(ex);
        }
        return true;
    }

    /**
     * @param word
     * @param suggestions
     * @return true if correct, false if incorrect
     */
    public final boolean search(String word, Suggestions suggestions, boolean isFirstCharOnlyCapitalized, boolean isAllCapitalized) throws IOException {
        // Returns true only when the word is accepted as typed; on false the suggestions array
        // holds replacements. Steps run in order: license gate, misspelling table, block list,
        // tree lookup, capitalization rules, language completers, final capitalization.
        String code;
        boolean found;
        // We do not check licencing too-often:
        if (needsLicenseCheck && System.currentTimeMillis() > lastCheckTime + 10000) {
            // While a check is pending, checkLicense runs at most once per 10000 ms, so repeated
            // searches do not reread the key file on each call.
            checkLicense();
        }
        // Expired:
        if (needsLicenseCheck && (daysRemaining <= 0 || daysRemaining > trialLength)) {
            // Expiry covers daysRemaining at or below 0, including the -1 of a wrong hash, and
            // above trialLength, as after moving the clock back before the install time.
            d.a();
            suggestions.clear();
            // The single suggestion is the rot13 of bundle entries "t1" and "t2" joined by '_'.
            suggestions.getSuggestions()[0] = new StringBuffer().append(rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                                                       Locale.getDefault()).getString("t1"))).append("_").append(rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                                                                                                                                                                   Locale.getDefault()).getString("t2"))).toString();
            return false;
        }
        // Common Article-Mistakes:
        code = (String) replacements.get(word);
        // Exact, case-sensitive lookup: "hte" gives "the"; with the first-letter flag the
        // getProper form is used and with the all-capitals flag the upper-case form, for example
        // "THE".
        if (code != null) {
            // This was one of the pre-typed entries that repeat themselves, caused by common typists mistakes.
            if (isFirstCharOnlyCapitalized) {
                code = SyreVoWordBundle.getProper(code);
            }
            suggestions.clear(1);
            if (isAllCapitalized) {
                suggestions.getSuggestions()[0] = code.toUpperCase();
            } else {
                suggestions.getSuggestions()[0] = code;
            }
            return false;
        }

        // Block list keys are lowercase, so "Darn" and "DARN" both find an entry stored as "darn".
        code = word.toLowerCase();
        // Blocked words are kept in lowercase. This
// insures if a word exists in a lexicon and has elsewhere become blocked, it will no longer show-up.
        if (blockList.containsKey(code)) {
            suggestions.clear(1);
            // This returns the suggestions value from the hashtable, which is used to tell syrevo
            // which replacement to chose from.
            code = (String) blockList.get(code);
            // No replacement means masking: a blocked four-letter word gets "****", one asterisk
            // per character of the typed word.
            if (code == null || code.equals("")) {
                // Return number of stars:
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < word.length(); i++) {
                    sb.append('*');
                }
                suggestions.getSuggestions()[0] = sb.toString();
                return false;
            }
            // The replacement follows the typed case: all capitals upper-cases it, first-letter
            // capitals go through getUpper_FirstCharOnly, otherwise it is used as stored.
            if (isAllCapitalized) {
                // Then spell-check with the same replacement in CAPITAL
                suggestions.getSuggestions()[0] = code.toUpperCase();
            } else if (isFirstCharOnlyCapitalized) {
                suggestions.getSuggestions()[0] = SyreVoWordBundle.getUpper_FirstCharOnly(code);
            } else {
                suggestions.getSuggestions()[0] = code;
            }
            return false;
        }
        // Computed from the typed word before the lookup and used by every later branch that
        // decides acceptance or capitalization.
        boolean isProper = SyreVoWordBundle.isProper(word);
        code = PhoneticCode.code(word, indexLanguage, 0);
        // The lookup fills the caller's suggestions array in place, from index 0 onward, with
        // similar words stored under the same code.
        found = search(code, word, suggestions.getSuggestions());
        if (found) // A success.
        {
            // Found in all-capitals mode: accepted only if the typed word is already entirely
            // upper case, otherwise the upper-case form is suggested.
            if (isAllCapitalized) {
                // mix should then show them all capitalized
                if (word.equals(word.toUpperCase())) {// check for complete isALLCAPs
                    return true;
                } else {
                    suggestions.clear(1);
                    suggestions.getSuggestions()[0] = word.toUpperCase();
                    return false;
                }
            } else {
                // Found with no capitalization flag, or with the first-letter flag and isProper
                // true: accepted.
                if (!isFirstCharOnlyCapitalized) {
                    return true;
                } else if (isFirstCharOnlyCapitalized && isProper) {
                    return true; // in case caps checking is on
                }
            }
        }
        // Worked out once and used by the found-but-capitalized branch, the suggestion scan and
        // both elision branches below.
        String capitalizedWord = SyreVoWordBundle.getUpper_FirstCharOnly(word);

        // Reaching here with found set means the first-letter flag was set and isProper was false;
        // the word is not accepted and its first-letter-capitalized form becomes the only
        // suggestion.
        if (found && isFirstCharOnlyCapitalized && !isProper) {
// Word was found (the)
            suggestions.clear(1);
            if (isAllCapitalized) {
                // mix should then show them all capitalized
                suggestions.getSuggestions()[0] = capitalizedWord.toUpperCase();
            } else {
                suggestions.getSuggestions()[0] = capitalizedWord;
            }
            return false;
        }
        if (!isAllCapitalized)
        {
            if (isProper)
            {
                // Accept the word if a suggestion matches it ignoring case.
                for (int i = 0; i < suggestions.getSuggestions().length; i++) {
                    // Suggestions are filled contiguously from index 0, so the first null marks
                    // the end and the scan stops there.
                    if (suggestions.getSuggestions()[i] != null) {
                        if (suggestions.getSuggestions()[i].toUpperCase().equals(word.toUpperCase())) {
                            return true;
                        }
                    } else {
                        break;
                    }
                }
            }
            // Okay, at this point we can do a lookup on all the uppercase words in the
// returned results.
            for (int i = 0; i < suggestions.getSuggestions().length; i++) {
                // A suggestion equal to the first-letter-capitalized typed word, such as "Paris"
                // for "paris", becomes the only suggestion.
                if (suggestions.getSuggestions()[i] != null) {
                    if (suggestions.getSuggestions()[i].equals(capitalizedWord)) {
// The word contains the exact capitalized word, so we can recomend it explicitly:
                        suggestions.clear(1);
                        suggestions.getSuggestions()[0] = capitalizedWord;
                        return false;
                    }
                } else {
                    break;
                }
            }
        } else {
// When it comes to ALL CAPITALIZED, we can simply run a loop to make sure the
// uppercase comes out uppercase, and the suggestions are there.
            for (int i = 0; i < suggestions.getSuggestions().length; i++) {
                // In all-capitals mode a suggestion that matches ignoring case, such as "Paris"
                // for "PARIS", reduces the suggestions to the upper-case typed word.
                if (suggestions.getSuggestions()[i] != null) {
                    if (suggestions.getSuggestions()[i].toUpperCase().equals(word.toUpperCase())) {
// We prefer the answer...
                        suggestions.clear(1);
                        suggestions.getSuggestions()[0] = word.toUpperCase();
                        return false;
                    }
                } else {
                    break;
                }
            }
        }
// Suggestion completers:
        String lowerWord = SyreVoWordBundle.getLower_FirstCharOnly(word);
        // Completers run with the first letter lowered; English tries an article prefix, Italian
        // and French try elided articles before the apostrophe.
        if (indexLanguage.equals("en")) {
            // The result is not used here: on success tryArticlePrefix has already replaced the
            // suggestions array, and the general capitalization below still runs on it.
            tryArticlePrefix(isFirstCharOnlyCapitalized, lowerWord, code, suggestions);
        } else if (indexLanguage.equals("it")) {
            // An elided Italian word whose remainder is accepted counts as correct unless the
            // first-letter flag is set and isProper is false, in which case the capitalized form
            // is suggested.
            found = tryItalianElision(lowerWord, code, suggestions, isAllCapitalized);
            if (found && isFirstCharOnlyCapitalized && !isProper) {
                suggestions.clear(1);
                if (isAllCapitalized) {
                    suggestions.getSuggestions()[0] = capitalizedWord.toUpperCase();
                } else {
                    suggestions.getSuggestions()[0] = capitalizedWord;
                }
                return false;
            } else if (found) {
                return true;
            }
        } else if (indexLanguage.equals("fr")) {
            // Same acceptance rule as the Italian branch, using the French prefixes.
            found = tryFrenchElision(lowerWord, code, suggestions, isAllCapitalized);
            if (found && isFirstCharOnlyCapitalized && !isProper) {
                suggestions.clear(1);
                if (isAllCapitalized) {
                    suggestions.getSuggestions()[0] = capitalizedWord.toUpperCase();
                } else {
                    suggestions.getSuggestions()[0] = capitalizedWord;
                }
                return false;
            } else if (found) {
                return true;
            }
            // French Articles
            // apply the capitalisations:
            applyCase(word, isFirstCharOnlyCapitalized, isAllCapitalized, suggestions.getSuggestions());
            // French always ends here, capitalizing only by the typed flags, without the isProper
            // rule used for the other languages.
            return false;
        }

        // apply the capitalisations:
        applyCase(word, isFirstCharOnlyCapitalized || isProper, isAllCapitalized, suggestions.getSuggestions());
        // For the other languages isProper also capitalizes the first letter of each suggestion;
        // the word itself is not accepted.
        return false;
    }

    /**
     * Rewrites the suggestions in place with the first rule that applies: all-capitals flag, then
     * a typed word equal to its own upper case, then the first-letter flag, which turns "the" into
     * "The". Each loop stops at the first null entry.
     */
    private static void applyCase(String word, boolean isFirstCharOnlyCapitalized, boolean isAllCapitalized, String[] suggestions) {
        if (isAllCapitalized) {
            for (int i = 0; i < suggestions.length; i++) {
                if (suggestions[i] != null) {
                    suggestions[i] = suggestions[i].toUpperCase();
                } else {
                    break;
                }
            }
        } else if (word.equals(word.toUpperCase())) {
            for (int i = 0; i < suggestions.length; i++) {
                if (suggestions[i] != null) {
                    suggestions[i] = suggestions[i].toUpperCase();
                } else {
                    break;
                }
            }
        } else if (isFirstCharOnlyCapitalized) {
            for (int i = 0; i < suggestions.length; i++) {
                if (suggestions[i] != null) {
                    // Only the first character is upper-cased; the rest of the suggestion is kept
                    // as it is.
                    suggestions[i] = new StringBuffer().append(Character.toUpperCase(suggestions[i].charAt(0))).append(suggestions[i].substring(1)).toString();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Checks an Italian word with an elided article (such as l' or dell') by searching
     * the part after the apostrophe.
     */
    private boolean tryItalianElision(String word, String code, Suggestions suggestions, boolean isAllCapitalized) {
        // Splits a word such as "dell'acqua" at the apostrophe, checks "acqua" through the full
        // public search and, if it is wrong, puts "dell'" back in front of each suggestion.
        String w2;
        int t;
        // Since && binds tighter than ||, four cases are accepted: apostrophe at index 1 after one
        // of l c m s t n d j v, at 2 after "qu" or "ch", at 3 after "all", or at 4 after dall,
        // dell, nell, sull or coll.
        if ((t = word.indexOf('\'')) == 1 && "lcmstndjv".indexOf(word.charAt(0)) != -1 || t == 2 && (word.indexOf("qu") == 0 || word.indexOf("ch") == 0) || t == 3 && word.indexOf("all") == 0 || t == 4 && (word.indexOf("dall") == 0 || word.indexOf("dell") == 0 || word.indexOf("nell") == 0 || word.indexOf("sull") == 0 || word.indexOf("coll") == 0)) {
            w2 = word.substring(t + 1);
            // A remainder of one character or none, as in "l'a", is not checked and the method
            // reports false.
            if (w2.length() > 1) {
                code = PhoneticCode.code(w2, "it", 0);
                try {
                    // The recursive call goes through the license gate, the misspelling table and
                    // the block list again for the remainder, always with the first-letter flag
                    // off.
                    if (!search(w2, suggestions, false, isAllCapitalized)) {
// Put the article back in front of each suggestion.
                        for (int z = 0; z < suggestions.getSuggestions().length; z++) {
                            if (suggestions.getSuggestions()[z] != null) {
                                // The prefix before the apostrophe and the apostrophe itself are
                                // restored, so "acqa" suggestions become "dell'acqua" and similar.
                                suggestions.getSuggestions()[z] = new StringBuffer().append(word.substring(0, t)).append('\'').append(suggestions.getSuggestions()[z]).toString();
                            } else {
                                break;
                            }
                        }
                        return false;
                    }
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Works like the Italian check but accepts only an apostrophe at index 1 after one of l c m s
     * t n d j, or at index 2 after "qu", so "qu'il" is checked as "il".
     */
    private boolean tryFrenchElision(String word, String code, Suggestions suggestions, boolean isAllCapitalized) {
        String w2;
        int t;
        if ((t = word.indexOf('\'')) == 1 && "lcmstndj".indexOf(word.charAt(0)) != -1 || t == 2 && word.indexOf("qu") == 0) {
            w2 = word.substring(t + 1);
            if (w2.length() > 1) {
                code = PhoneticCode.code(w2, "fr", 0);
                try {
                    if (!search(w2, suggestions, false, isAllCapitalized)) {
// Put the article back in front of each suggestion.
                        for (int z = 0; z < suggestions.getSuggestions().length; z++) {
                            if (suggestions.getSuggestions()[z] != null) {
                                suggestions.getSuggestions()[z] = new StringBuffer().append(word.substring(0, t)).append('\'').append(suggestions.getSuggestions()[z]).toString();
                            } else {
                                break;
                            }
                        }
                        return false;
                    }
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the word is a common article run together with a known word
     * and, if so, suggests the two words split apart.
     */
    private boolean tryArticlePrefix(boolean isFirstCharOnlyCapitalized, final String word, String code, Suggestions suggestions) {
        // For "theman" the articles "their" and "that" do not match, "the" does, and if "man" is
        // stored the suggestion "the_man" is added. Only the first article that prefixes the word
        // is tried: if its remainder is not stored, the method returns false without trying the
        // shorter articles.
        String w2, rest;
        String[] al2;
        int ls;
        // Scratch array for the inner search, which runs with recommend false and so only reports
        // whether the remainder exists.
        String[] al = new String[suggestions.getSuggestions().length];
        for (int i = 0; i < articles.length; i++) {
            ls = articles[i].length();
            // The word must be longer than the article, so the article typed alone, such as "the",
            // is never split.
            if (articles[i].charAt(0) == word.charAt(0) && word.length() > ls) {
                w2 = word.substring(0, ls);
                if (w2.equals(articles[i])) {
                    rest = word.substring(ls);
                    rest = rest.toLowerCase();
                    code = PhoneticCode.code(rest, indexLanguage, 0);
                    if (search(code, rest, al, false)) {
                        // With no suggestion yet the new array holds only the split form;
                        // otherwise it has the same length as the old one.
                        if (suggestions.getSuggestions()[0] == null) {
                            al2 = new String[1];
                        } else {
                            al2 = new String[suggestions.getSuggestions().length];
                        }
                        if (suggestions.getSuggestions()[0] != null) {
                            // Add recomendd word first:
                            al2[0] = suggestions.getSuggestions()[0];
                            // Now add idom:
                            if (isFirstCharOnlyCapitalized) {
                                // The split form goes second, after the existing first suggestion,
                                // and the remaining old suggestions shift down one place, losing
                                // the last.
                                al2[1] = SyreVoWordBundle.getProper(
                                        new StringBuffer().append(w2).append("_").append(rest).toString());
                            } else {
                                al2[1] = new StringBuffer().append(w2).append("_").append(rest).toString();
                            }
                            // Now shift up the others:
                            for (int j = 2; j < al2.length; j++) {
                                al2[j] = suggestions.getSuggestions()[j - 1];
                            }
                        } else {
                            if (isFirstCharOnlyCapitalized) {
                                al2[0] = SyreVoWordBundle.getProper(
                                        new StringBuffer().append(w2).append("_").append(rest).toString());
                            } else {
                                al2[0] = new StringBuffer().append(w2).append("_").append(rest).toString();
                            }
                        }
                        // The suggestions object now holds a new array, so any reference to the
                        // old array no longer reflects the suggestions.
                        suggestions.setSuggestions(al2);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Always collects suggestions, which is how the public search fills its array.
     */
    public boolean search(String code, String word, String[] suggestions) {
        return search(code, word, suggestions, true);
    }

    /**
     * Walks the index along the digits of the code and checks whether the word is
     * stored under it. When recommend is set, similar words stored under the same
     * code are put into the suggestions.
     *
     * @param code the digit code of the word
     * @param word the word as typed
     * @param suggestions receives the suggestions
     * @param recommend whether suggestions are collected
     * @return true if the word exists, false if it does not
     **/
    public boolean search(String code, String word, String[] suggestions, boolean recommend) {
        WordRecord w;
        IndexNode currentNode;
        // Stays false unless an equal word is found in the list of the node the code leads to.
        boolean returnCode = false;
        // We do not check licencing too often: (This is a safegaurd)
        if (needsLicenseCheck && System.currentTimeMillis() > lastCheckTime + 10000) {
            // Same 10000 ms throttle as the public search, applied again because this method is
            // public and can be called directly.
            checkLicense();
        }
        // Expired:
        if (needsLicenseCheck && (daysRemaining <= 0 || daysRemaining > trialDays)) {
            // This expiry check compares against trialDays; both trialDays and trialLength are 21.
            d.a();
            suggestions = new String[1];
            suggestions[0] = new StringBuffer().append(rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                                      Locale.getDefault()).getString("t1"))).append("_").append(rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                                                                                                                                                                  Locale.getDefault()).getString("t2"))).toString();
            return false;
        }
        // {0-9}
        int ctn;
        int ct;
        // The first code digit selects the root slot; each code character must be a digit '0'-'9'
        // to index one of the ten slots.
        ctn = code.charAt(0) - '0';
        ct = 1;
        // An all-uppercase word also matches stored words ignoring case.
        boolean genMistakeCase = false;
        String ucaseSearchWord;
        ucaseSearchWord = word.toUpperCase();
        // A typed word equal to its upper case, such as "THE", also matches a stored "the"
        // ignoring case.
        if (word.equals(ucaseSearchWord)) {
            genMistakeCase = true;
        } else {
            genMistakeCase = false;
        }
        try {
            // With no child for the first digit nothing is stored under this code, so the result
            // is false and the suggestions are left untouched.
            if (rootNode.children[ctn] != 0) {
                currentNode = loadNode(rootNode.children[ctn]);
                // Search the leaf
                while (ct < code.length() && currentNode.children[code.charAt(ct) - '0'] != 0) {
                    currentNode = loadNode(currentNode.children[code.charAt(ct) - '0']);
                    ct++;
                }
                // An empty list at the deepest node reached gives false and no suggestions.
                if (currentNode.firstWord != 0) {
                    w = loadWord(currentNode.firstWord);
                    // The head record is tested separately, so when it matches no suggestions are
                    // collected at all.
                    if (w.text.equals(word) || genMistakeCase && w.text.toUpperCase().equals(word.toUpperCase())) {
                        returnCode = true;
                    } else {
                        if (recommend) {
                            SuggestionRanking ranking = new SuggestionRanking();
                            double comparison;
                            // Only words stored under the same code with a similarity of at least
                            // 0.80 are ranked; words in the valid-word cache get 0.02 extra.
                            if ((comparison = PhoneticCode.similarity(word,w.text)) >= 0.80) {
                                // A stored word with similarity 0.85 gets 0.87 if d.isValidWord
                                // accepts it, otherwise 0.85.
                                double addPoints = d.isValidWord(indexLanguage,indexCountry,w.text.toLowerCase())?0.02:0;
                                ranking.add(new ScoredWord(w.text,comparison+addPoints));
                            }
                            // The walk stops at the first match, so words after it are not ranked,
                            // and the words ranked before the match are still copied into the
                            // suggestions.
                            while (w.next != 0 && returnCode == false) {
                                w = loadWord(w.next);
                                if (w.text.equals(word) || genMistakeCase && w.text.toUpperCase().equals(ucaseSearchWord)) {
                                    returnCode = true;
                                } else {
                                    if (recommend) {
                                        if ((comparison = PhoneticCode.similarity(word,w.text)) >= 0.80) {
                                            double addPoints = d.isValidWord(indexLanguage,indexCountry,w.text.toLowerCase())?0.02:0;
                                            ranking.add(new ScoredWord(w.text,comparison+addPoints));
                                        }
                                    }
                                }
                            }
                            //If free run test:
                            if (needsLicenseCheck) {
                                // In a trial with under 4 days left, slot 0 holds the notice and
                                // the ranked words start at slot 1.
                                if (daysRemaining < 4d) {
                                    // Copy the ranked matches into the suggestions after the trial notice:
                                    Iterator entries = ranking.ranked();
                                    int x = 1;
                                    String t1 = rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                               Locale.getDefault()).getString("t1"));
                                    String t3 = rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                               Locale.getDefault()).getString("t3"));
                                    String t4 = rot13(ResourceBundle.getBundle("com.syrevo/gui/i18n",
                                                                               Locale.getDefault()).getString("t4"));
                                    // Days shown are rounded up: 2.3 remaining days shows 3 with
                                    // the "s" suffix, 0.5 shows 1 without it.
                                    int dlr = (int) (daysRemaining + 1);
                                    suggestions[0] = new StringBuffer().append(t1).append("_").append(t3).append("_").append(dlr).append("_").append(t4).append(dlr > 1 ? "s" : "").toString();
                                    // Copying stops when either the ranked words or the array
                                    // slots run out, so at most suggestions.length - 1 words
                                    // follow the notice.
                                    while (entries.hasNext() && x < suggestions.length) {
                                        ScoredWord e = (ScoredWord) entries.next();
                                        suggestions[x++] = e.word;
                                    }
                                } else {
                                    // Copy the ranked matches into the suggestions:
                                    Iterator entries = ranking.ranked();
                                    // Establish zero as the index for first suggest word.
                                    int x = 0;
                                    ScoredWord e;
                                    // Ranked words fill the array from slot 0 in ranking order, up
                                    // to its length.
                                    while (entries.hasNext() && x < suggestions.length) {
                                        e = (ScoredWord) entries.next();
                                        suggestions[x++] = e.word;
                                    }
                                }
                            } else {
                                // Copy the ranked matches into the suggestions:
                                Iterator entries = ranking.ranked();
                                // Establish zero as the first index for first suggest word.
                                int x = 0;
                                ScoredWord e;
                                // Without a pending license check the ranked words always start at
                                // slot 0.
                                while (entries.hasNext() && x < suggestions.length) {
                                    e = (ScoredWord) entries.next();
                                    suggestions[x++] = e.word;
                                }
                            }
                        } else {
                            // Without ranking only exact equality counts for the remaining
                            // records; the case-insensitive match for an all-capitals word applies
                            // only to the head record here.
                            while (w.next != 0 && returnCode == false) {
                                w = loadWord(w.next);
                                if (w.text.equals(word)) {
                                    returnCode = true;
                                }
                            }
                        }
                    }

                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // A code character outside '0'-'9' indexes outside the ten child slots and ends up
            // here, so the word is reported as not found.
            returnCode = false;
        }
        return returnCode;
    }

    /**
     * Only ASCII letters change: clearing bit 0x20 maps a lower-case letter to upper case, the
     * letter is rotated by 13 in 'A'-'Z', and the saved bit restores the case, so 'n' becomes 'a'
     * and 'N' becomes 'A'. Any other character falls outside 0x41-0x5A after masking and comes
     * back unchanged, and applying the method twice restores the input.
     */
    private static String rot13(final String inString) {
        int spc,
                ival;
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inString.length(); i++) {
            char c = inString.charAt(i);
            spc = c & 0x20; // Save the case bit of the character
            ival = c &
                    ~spc; // clear the case bit
            if ((ival >= 0x41) && (ival <= 0x5A)) {
                ival = ((ival - 65 + 13) % 26) + 65;
            }
            sb.append((char) (ival | spc)); // re-add the case bit
        }
        return sb.toString();
    }

    // Write just one 4 byte integer in the root (char-to-child)
    private final boolean writeRootChild(RootNode root, int childOffset) {
        // Each child slot is a 4-byte int, so slot 5 is written at byte 5 << 2 = 20 of the record.
        try {
            synchronized (raf) {
                raf.seek(dataOffset + root.offset + (childOffset << 2));
                raf.writeInt(root.children[childOffset]);
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
            Messages.error(ex1);
        }
        return true;
    }

    // Write all child offsets of the root
    private final boolean writeRoot(RootNode root) {
        // Rewrites all ten child offsets of the root in one pass.
        try {
            synchronized (raf) {
                raf.seek(dataOffset + root.offset);
                for (int i = 0; i < 10; i++) {
                    raf.writeInt(root.children[i]);
                }
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
            Messages.error(ex1);
            return true;
        }
        return true;
    }

    // Write just one 4 byte integer in the node (char-to-child)
    private final boolean writeNodeChild(IndexNode n, int childOffset) {
        // Same slot arithmetic as writeRootChild, at the node's own offset.
        try {
            synchronized (raf) {
                raf.seek(dataOffset + n.offset + (childOffset << 2));
                raf.writeInt(n.children[childOffset]);
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
            Messages.error(ex1);
        }
        return true;
    }

    // dumb call to write the node.
    private final boolean writeNode(IndexNode n) {
        // Writes the full 44-byte record, ten children followed by firstWord, from the node
        // object.
        try {
            synchronized (raf) {
                raf.seek(dataOffset + n.offset);
                for (int i = 0; i < 10; i++) {
                    raf.writeInt(n.children[i]);
                }
                raf.writeInt(n.firstWord);//4*10+
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
            Messages.error(ex1);
        }
        return true;
    }

    /**
     * Writes a zeroed record at newOffset and moves nextOffset 44 bytes on, ten 4-byte children
     * plus a 4-byte firstWord, then persists it; callers must take newOffset from nextOffset
     * before calling.
     */
    private final boolean createNode(int newOffset) {
        try {
            synchronized (raf) {
                raf.seek(dataOffset + newOffset);
                raf.write(emptyRecord);
                raf.writeInt(0); // writing the word offset
            }
            nextOffset += 44;
            writeNextOffset();
        } catch (Exception ex1) {
            ex1.printStackTrace();
            Messages.error(ex1);
        }
        return true;
    }

    /**
     * Cached nodes are returned as the same object each time and never evicted, so changes made by
     * insert, addWord and remove stay visible to later lookups; loadNode keeps no hit or miss
     * counts.
     */
    private final IndexNode loadNode(int offset) {
        IndexNode n;
        if (nodeCache.containsKey(new Integer(offset))) {
            n = (IndexNode) nodeCache.get(new Integer(offset));
        } else {
            n = new IndexNode();
            try {
                synchronized (raf) {
                    raf.seek(dataOffset + offset);
                    // Read up the children:
                    for (int i = 0; i < 10; i++) {
                        n.children[i] = raf.readInt();
                    }
                    // Read-up the word pointed to for this node:
                    n.firstWord = raf.readInt();//4*10+
                }
                n.offset = offset;
                nodeCache.put(new Integer(offset), n);
            } catch (IOException ex) {
                ex.printStackTrace();
                Messages.error(ex);
            }
        }
        return n;
    }

    /**
     * MD5 of the two fixed strings followed by the key's bytes, as lowercase hex grouped in fours:
     * 16 digest bytes give 32 hex digits and 3 dashes, 35 characters. If MD5 cannot be obtained
     * the result is an empty string.
     */
    private static String hashKey(String key) {
        MessageDigest md = null;
        StringBuffer sb = new StringBuffer();
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception ignore) {
        }
        if (md != null) {
            md.reset();
            md.update("SALT_PLACEHOLDER_1".getBytes());
            md.update("SALT_PLACEHOLDER_2".getBytes());
            md.update(key.getBytes());
            byte[] msg = md.digest();
            for (int i = 0; i < msg.length; i++) {
                // A dash goes before bytes 4, 8 and 12, giving four groups of eight hex digits.
                if (i > 0 && i % 4 == 0) {
                    sb.append("-");
                }
                String v = Integer.toHexString(0xFF & msg[i]);
                // Single-digit hex values are padded, so 0x0A becomes "0a" and every byte gives
                // two characters.
                if (v.length() == 1) {
                    sb.append('0');
                }
                sb.append(v);
            }
        }
        return sb.toString();
    }

    /**
     * Stores nextOffset in the last four header bytes, just before the data area, and flushes so a
     * reopened file appends after the last record.
     */
    private final void writeNextOffset() {
        try {
            synchronized (raf) {
                raf.seek(dataOffset - 4);
                raf.writeInt(nextOffset);
                raf.flush();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Messages.error(ex);
        }
    }

    /**
     * 2^4 + 5 = 21; it sizes the 13-byte header read in init, sets the trial length in
     * checkLicense and is the upper expiry bound in the public search.
     */
    private final int trialLength = (int) (Math.pow(2, 4) + 5);
    /**
     * Compared with trialLength before init runs and used as the expiry upper bound in the
     * code-based search.
     */
    public final int trialDays = 21;
}
