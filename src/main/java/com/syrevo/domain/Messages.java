package com.syrevo.domain;

/**
 * The library's log, written to standard error.
 */
class Messages {
    /**
     * Logs an exception.
     */
    static void error(Exception ex) {
        // Prints only the exception's toString, not its stack trace.
        System.err.println("SyreVo: " + ex);
    }

    /**
     * Logs a text that carries its own line ends.
     */
    static void delayLog(String text) {
        System.err.print(text);
    }
}
