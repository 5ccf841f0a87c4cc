/*
 * Declares the tracked user-interface and playback events that callers report, each as one method.
 * Two events carry a text value, one carries a station id, and the rest take no arguments. Event
 * names and delivery are left to implementations.
 */
package com.garlano.ituner.analytics2

interface AnalyticsManager2 {
	// region TRACK
	fun acceptedBatteryPopup()

	fun addedToFavorites()

	fun canceledBatteryPopup()

	fun clickedBackSmartphone()

	fun clickedBackToolbar()

	fun clickedBatteryPreference()

	fun clickedFavorites()

	fun clickedHome()

	fun clickedHomeTab(tabName: CharSequence)

	fun clickedListingGrid()

	fun clickedListingList()

	fun clickedNationals()

	fun clickedPodcasts()

	fun clickedRegionList()

	fun clickedRegionals()

	fun clickedSettings()

	fun clickedStations()

	fun listenedOver10Hours()

	fun listenedOver5Hours()

	fun radioPlayError(errorType: CharSequence)

	fun radioPlaySuccess()

	fun showedBatteryPopup()

	fun stationPlayed(stationId: Long)

	fun usedAlarm()

	fun usedSearch()

	fun viewedRegionDetail()

	fun viewedRegionList()

	// endregion
}
