/*
 * Holds what a native ad displays in a form shared by all networks. The icon is a sealed choice of
 * none, a drawable or a URI, so binding code has to handle all three.
 */
package com.garlano.coreprovider.ads.natives.data

import android.graphics.drawable.Drawable
import android.net.Uri

/** What a native ad shows, whichever network it comes from. */
class NativeAdData(
    adIconContainer: AdIconContainer,
    hasMedia: Boolean,
    val headline: String?,
    val callToAction: String?,
    price: String?
) {
    val adIcon: AdIconContainer = adIconContainer
    val enableMediaView: Boolean = hasMedia
    val adPrice: String? = price

    /**
     * A when over these three cases needs no else branch.
     */
    sealed class AdIconContainer {
        object None : AdIconContainer()
        class AdIconDrawable(val drawable: Drawable) : AdIconContainer()
        class AdIconUri(val uri: Uri) : AdIconContainer()
    }
}
