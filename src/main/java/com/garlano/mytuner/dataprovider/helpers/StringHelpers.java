/*
 * Strips accents: NFD splits each accented letter into base and mark, then deletes the marks.
 */
package com.garlano.mytuner.dataprovider.helpers;

import java.text.Normalizer;

public class StringHelpers {

    /**
     * "Rádio São" becomes "Radio Sao".
     */
    public static String removeAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }
}
