package com.garlano.coreprovider.ads

/** Keywords added to every ad request; null when there are none. */
interface AdKeywordsProvider {
    /**
     * Null, not an empty list, means there are no keywords to add.
     */
    fun getAdKeywords(): List<String>?
}
