package com.garlano.coreprovider.ads.natives.data

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

/** The views of an inflated native ad layout that a network binds its ad to. */
class NativeAdViewFinder(
    val inflatedView: ViewGroup,
    val iconFrame: FrameLayout?,
    val iconView: ImageView?,
    val mediaViewContainer: FrameLayout?,
    val headlineView: TextView?,
    val callToActionView: View?,
    val priceView: TextView?
)
