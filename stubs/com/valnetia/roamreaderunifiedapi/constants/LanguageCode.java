package com.valnetia.roamreaderunifiedapi.constants;

import java.util.Set;

/* Stand-in for the reader SDK's LanguageCode (the SDK is not served): ISO 639 codes sent as hex. */
public enum LanguageCode {
    ENGLISH_US("en"),
    FRENCH("fr"),
    SPANISH("es"),
    GERMAN("de"),
    ITALIAN("it"),
    PORTUGUESE("pt");

    private final String isoCode;

    LanguageCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getISO689Code() {
        return isoCode;
    }

    /** The language's index as the reader's system-language command takes it (two hex digits). */
    public String getSystemLanguageCommand() {
        return String.format("%02X", ordinal());
    }

    public String getISO689CodeInHex() {
        StringBuilder hex = new StringBuilder();
        for (char c : isoCode.toCharArray()) {
            hex.append(String.format("%02X", (int) c));
        }
        return hex.toString();
    }

    /** The default language first, then the other languages of the set in declaration order. */
    public static String getSupportedLanguagesHexString(Set<LanguageCode> languages, LanguageCode defaultLanguage) {
        StringBuilder hex = new StringBuilder();
        if (defaultLanguage != null && languages != null && languages.contains(defaultLanguage)) {
            hex.append(defaultLanguage.getISO689CodeInHex());
        }
        if (languages != null) {
            for (LanguageCode code : values()) {
                if (code != defaultLanguage && languages.contains(code)) {
                    hex.append(code.getISO689CodeInHex());
                }
            }
        }
        return hex.toString();
    }
}
