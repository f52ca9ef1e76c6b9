package com.syrevo.domain;

/**
 * A lexicon's language, country and version codes, as in lex_enUS.jdx.
 */
public class Language {
    private String languageCode;
    private String countryCode;
    private String version;

    /**
     * @param languageCode Language code (en, fr ...).
     * @param countryCode Country code (US, GB ...).
     * @param version Version code, or empty.
     */
    public Language(String languageCode, String countryCode, String version) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.version = version;
    }

    /**
     * @return The language code.
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * @return The country code.
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return The version code, or empty.
     */
    public String getVersion() {
        return version;
    }

    /**
     * The display name, which SyreVoDictionary.setLanguage reads back: "English (US)".
     */
    public String toString() {
        // Unknown codes show as the code itself, so "nl" with "NL" gives "nl (NL)".
        String name = languageCode;
        // SyreVoDictionary.setLanguage reads this text back, so renaming a language or changing
        // the format changes which names it finds.
        if (languageCode.equals("en")) {
            name = "English";
        } else if (languageCode.equals("fr")) {
            name = "Français";
        } else if (languageCode.equals("es")) {
            name = "Español";
        } else if (languageCode.equals("de")) {
            name = "Deutsch";
        } else if (languageCode.equals("it")) {
            name = "Italiano";
        }
        // The version must not be null; an empty one adds no trailing text.
        if (version.equals("")) {
            return name + " (" + countryCode + ")";
        }
        return name + " (" + countryCode + ") " + version;
    }
}
