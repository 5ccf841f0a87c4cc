@file:JvmName("AdMobBannerKt")

package com.garlano.coreprovider.ads.banners

import android.app.Activity
import android.util.DisplayMetrics
import com.google.android.gms.ads.AdSize

/**
 * Returns the height reported by the adaptive AdSize for the full screen width.
 */
fun Activity.calculateAdaptiveBannerHeight(): Int {
    return calculateAdaptiveBannerSize().height
}

/**
 * The adaptive size API takes width in dp, so the full screen width in px is divided by density.
 * Example: 1080 px at density 2.75 gives 392 dp.
 */
internal fun Activity.calculateAdaptiveBannerSize(): AdSize {
    val outMetrics = DisplayMetrics()

    @Suppress("DEPRECATION")
    windowManager.defaultDisplay.getMetrics(outMetrics)

    val density = outMetrics.density

    val adWidthPixels = outMetrics.widthPixels.toFloat()

    val adWidth = (adWidthPixels / density).toInt()
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
}
