/*
 * Runnable that toggles one radio's favorite state through the view model's favorites use case, on
 * the thread that runs it.
 */
package com.tordato.countryradios.screens.home.nearme

import com.garlano.mytuner.dataprovider.db.objects.Radio

class ToggleFavoriteRunnable(
    private val model: NearMeViewModel,
    private val radio: Radio,
) : Runnable {

    override fun run() {
        model.favoritesUseCase.toggleFavoriteSync(radio)
    }
}
