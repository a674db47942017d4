/*
 * Builds Android contexts whose resources use a chosen language combined with the device's default
 * country and variant. The defaults are read once, when the class loads. The chosen language lives
 * in the static currentLanguage, so every instance shares it, and wrapWithLanguage or setLocale
 * change what later wrapWithDefaultLocale calls produce.
 */
package com.midavo.mobile.aprivapay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {
    /**
     * Captured at class load, before createLocalizedContext calls Locale.setDefault, so these
     * fields keep the device values afterwards.
     */
    public static final String defaultLanguage = Locale.getDefault().getLanguage();
    public static final String defaultCountry= Locale.getDefault().getCountry();
    public static final String defaultVariant = Locale.getDefault().getVariant();
    public static String currentLanguage = defaultLanguage;

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getDefaultVariant() {
        return defaultVariant;
    }

    public Context wrapWithDefaultLocale(Context baseContext) {
        String language = getCurrentLanguage();
        String country = getDefaultCountry();
        String variant = getDefaultVariant();

        return createLocalizedContext(baseContext, language, country, variant);
    }

    public Context wrapWithLanguage(Context baseContext, String language) {
        // Stored first so that later wrapWithDefaultLocale and currentLocale calls use this same
        // language.
        LocaleUtils.currentLanguage = language;
        return createLocalizedContext(baseContext, language, getDefaultCountry(), getDefaultVariant());
    }

    public Context createLocalizedContext(Context baseContext, String language, String country, String variant) {
        Locale locale = new Locale(language, country, variant);
        // Also changes the process-wide default Locale, which affects any code that reads
        // Locale.getDefault() after this call.
        Locale.setDefault(locale);
        Resources resources = baseContext.getResources();
        // Works on a copy of the existing configuration, so only the locale differs in the
        // returned context and baseContext keeps its own configuration.
        Configuration configuration = new Configuration(resources.getConfiguration());

        configuration.setLocale(locale);

        return baseContext.createConfigurationContext(configuration);
    }


    /** The locale the app shows: the current language in the device's default country. */
    public Locale currentLocale() {
        return new Locale(currentLanguage, defaultCountry, defaultVariant);
    }

    /** The device's default locale, as captured at class load. */
    public Locale defaultLocale() {
        return new Locale(defaultLanguage, defaultCountry, defaultVariant);
    }

    /** Shows the app in [locale]'s language from now on; activities pick it up when recreated. */
    public void setLocale(Context context, Locale locale) {
        // Keeps only the language; the country and variant of locale are dropped in favour of the
        // captured defaults.
        currentLanguage = locale.getLanguage();
    }
}
