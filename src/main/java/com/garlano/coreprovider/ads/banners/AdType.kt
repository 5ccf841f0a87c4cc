package com.garlano.coreprovider.ads.banners

/** The ad network a banner comes from. */
typealias AdType = String
