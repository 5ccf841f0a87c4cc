package com.tordato.countryradios.screens.common

/** Events a list screen reacts to besides its data: favourites changed, grid/list switched. */
sealed class UiGenericEvent {
    /**
     * Neither event carries data, so one instance of each serves every occurrence.
     */
    object UserSelectableChanged : UiGenericEvent()
    object ListPresentationTypeChanged : UiGenericEvent()
}
