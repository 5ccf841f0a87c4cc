package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' {@code LoadAdError}: the error every load reports here, code 3
 * ({@link AdRequest#ERROR_CODE_NO_FILL}, "No fill.").
 */
public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
