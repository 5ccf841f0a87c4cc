package com.garlano.coreprovider.ads.appopen.factory

/** The id an ad network has in the configurations and priority lists. */
typealias NetworkAdId = String
