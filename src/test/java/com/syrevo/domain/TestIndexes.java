package com.syrevo.domain;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Puts indexes into temporary folders: a copy of the shipped English one, or a new small one.
 */
class TestIndexes {
    static final long DAY = 24L * 60 * 60 * 1000;
    // The install time of an index never opened
    static final long NEVER_OPENED = 61113356940000L;

    /**
     * Copies the shipped lex_enUS.jdx into the folder and returns the folder's path.
     */
    static String copyEnglish(File dir) throws IOException {
        // Files.copy throws on a null stream or an existing target, so the resource must be
        // present and the folder new.
        InputStream in = TestIndexes.class.getResourceAsStream("/lex_enUS.jdx");
        Files.copy(in, new File(dir, "lex_enUS.jdx").toPath());
        in.close();
        return path(dir);
    }

    /**
     * Writes lex_(code).jdx with the install time given and adds the words through SyreVoIndex.
     */
    static String create(File dir, String code, long installTime, String[] words) throws IOException {
        // The version header with its four-underscore slot replaced by the code, for example
        // "frFR".
        String header = SyreVoIndex.version.toString().replace("____", code);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "lex_" + code + ".jdx")));
        for (int k = 0; k < header.length(); k++) {
            // One byte per char: only the low 8 bits of each char are kept.
            out.write((byte)header.charAt(k));
        }
        // A big-endian 8-byte install time, then the int 40 and 40 zero bytes.
        out.writeLong(installTime);
        out.writeInt(40);
        out.write(new byte[40]);
        out.close();
        SyreVoIndex index = new SyreVoIndex(path(dir), code.substring(0, 2), code.substring(2));
        for (int k = 0; k < words.length; k++) {
            index.add(words[k]);
        }
        index.close();
        return path(dir);
    }

    static String path(File dir) {
        return dir.getPath() + File.separator;
    }

    /**
     * Checks a word at position 0 and returns the error it records, or null if it passes.
     */
    static SyreVoErrorInfo error(SyreVoDictionary dictionary, String word, boolean specialCase, boolean forceUpperCase) throws IOException {
        // Clears earlier errors so that getNextError returns the error for this word.
        dictionary.resetErrors();
        if (dictionary.checkWord(new SyreVoWordBundle(word, 0, specialCase, forceUpperCase))) {
            return null;
        }
        return dictionary.getNextError();
    }

    /**
     * The first suggestion for a word that fails.
     */
    static String first(SyreVoDictionary dictionary, String word, boolean specialCase) throws IOException {
        // Needs a failing word, because a passing one makes error() return null.
        return error(dictionary, word, specialCase, false).getSuggestions()[0];
    }
}
