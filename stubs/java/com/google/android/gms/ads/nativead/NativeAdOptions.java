package com.google.android.gms.ads.nativead;

/**
 * Stand-in for Google Mobile Ads' {@code NativeAdOptions}: accepts the AdChoices placement.
 */
public final class NativeAdOptions {

    public static final int ADCHOICES_TOP_RIGHT = 1;

    private NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * Ignored here; the real builder keeps the placement.
         */
        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
