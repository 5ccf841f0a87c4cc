/*
 * Refreshes the fragment's version preference and then its equalizer setting when run.
 */
package com.tordato.countryradios.screens.preferences

class PurchaseRefreshRunnable(private val fragment: PreferencesFragment) : Runnable {

    override fun run() {
        fragment.setupVersionPreference()
        fragment.setupEqualizerSetting()
    }
}
