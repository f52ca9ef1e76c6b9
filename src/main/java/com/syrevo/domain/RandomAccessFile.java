package com.syrevo.domain;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A java.io.RandomAccessFile that can force what was written out to the file on disk.
 */
class RandomAccessFile extends java.io.RandomAccessFile {
    RandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }

    /**
     * Forces every write so far out to the file on disk.
     */
    void flush() throws IOException {
        // Returns only once the device reports everything stored, so it is slower than a plain
        // write.
        getFD().sync();
    }
}
