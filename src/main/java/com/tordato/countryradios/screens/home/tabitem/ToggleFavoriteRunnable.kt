/*
 * Wraps a synchronous favorite toggle for one selectable in a Runnable, so it can be run on
 * another thread.
 */
package com.tordato.countryradios.screens.home.tabitem

import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

class ToggleFavoriteRunnable(
    private val model: HomeTabItemViewModel,
    private val selectable: UserSelectable
) : Runnable {
    override fun run() {
        model.favoritesUseCase.toggleFavoriteSync(selectable)
    }

}
