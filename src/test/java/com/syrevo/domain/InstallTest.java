/*
 * Redirects user.dir and user.home to empty temporary folders, then loads an empty directory.
 * setDictionaryDirectory is still expected to succeed by installing lex_enUS.jdx from the class
 * path into the working directory, and the dictionary then accepts "receive" and flags "recieve".
 */
package com.syrevo.domain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * With no lexicon in the directory, the class-path index is installed and loaded.
 */
public class InstallTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void classPathIndexIsInstalledIntoWorkingDirectory() throws Exception {
        File work = folder.newFolder();
        System.setProperty("user.dir", work.getPath());
        System.setProperty("user.home", folder.newFolder().getPath());
        SyreVoDictionaryManager manager = SyreVoDictionaryManager.getSyreVoDictionaryManager();

        assertTrue(manager.setDictionaryDirectory(TestIndexes.path(folder.newFolder())));
        assertTrue(new File(work, "lex_enUS.jdx").exists());
        SyreVoDictionaryLocal dictionary = manager.getSyreVoDictionaryLocal("enUS");
        assertTrue(dictionary.checkWord(new SyreVoWordBundle("receive", 0, false, false)));
        assertFalse(dictionary.checkWord(new SyreVoWordBundle("recieve", 0, false, false)));
    }
}
