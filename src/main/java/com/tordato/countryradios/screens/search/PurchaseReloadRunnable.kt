/*
 * Wraps the search fragment's result reload so it can be run as a Runnable.
 */
package com.tordato.countryradios.screens.search

class PurchaseReloadRunnable(private val fragment: SearchFragment) : Runnable {

    override fun run() = fragment.reloadSearchResults()
}
