/*
 * Stateless Runnable that asks the application instance to start its update service.
 */
package com.tordato.countryradios.screens.main

import com.garlano.ituner.MyApplication

internal object MainActivityStartUpdateRunnable : Runnable {
    override fun run() {
        MyApplication.getInstance().startUpdateService()
    }
}
