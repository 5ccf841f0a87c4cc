package com.garlano.coreprovider.android;

import java.util.Locale;

public class OSFixes {

    /**
     * "en_US", or "pt" when the locale has no country; the legacy codes Java keeps for Hebrew,
     * Indonesian and Yiddish ("iw", "in", "ji") become "he", "id" and "yi". A null locale gives "".
     */
    public static String localeToSimplifiedString(Locale locale) {
        if (locale == null) {
            return "";
        }
        String language = locale.getLanguage();
        // Locale.getLanguage can give the old codes even for locales built with the new ones.
        switch (language) {
            case "iw":
                language = "he";
                break;
            case "in":
                language = "id";
                break;
            case "ji":
                language = "yi";
                break;
        }
        String country = locale.getCountry();
        // A locale of "pt" and "BR" gives "pt_BR"; one without a country gives just "pt".
        return country.isEmpty() ? language : language + "_" + country;
    }
}
