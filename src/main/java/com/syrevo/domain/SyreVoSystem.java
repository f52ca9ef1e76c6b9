package com.syrevo.domain;

/**
 * Records whom the indexes are licensed to, as SyreVoIndex.checkLicense finds it.
 */
class SyreVoSystem {
    /**
     * Static: one licensee per class loader, shared by every index; each call replaces the last.
     */
    private static String licensee;
    private static String licenceCode;

    /**
     * Records the licensee.
     */
    static void a(String name) {
        licensee = name;
    }

    /**
     * Records the licence code.
     */
    static void b(String code) {
        licenceCode = code;
    }

    /**
     * @return The licensee last recorded.
     */
    static String getLicensee() {
        return licensee;
    }
}
