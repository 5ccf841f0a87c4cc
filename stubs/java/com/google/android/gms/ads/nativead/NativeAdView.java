/*
 * Setting a native ad does nothing in this stub, whereas the Google Mobile Ads view binds the ad
 * to its registered asset views.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' {@code NativeAdView}: a frame that keeps the asset views the app
 * registers.
 */
public final class NativeAdView extends FrameLayout {

    private View iconView;
    private MediaView mediaView;
    private View headlineView;
    private View callToActionView;
    private View priceView;

    public NativeAdView(Context context) {
        super(context);
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getPriceView() {
        return priceView;
    }

    public void setPriceView(View view) {
        priceView = view;
    }

    public void setNativeAd(NativeAd ad) {
    }
}
