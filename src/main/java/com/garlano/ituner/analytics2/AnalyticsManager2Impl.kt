/*
 * Forwards each tracked event to every analytics repository in the list it was given, in list
 * order, after writing a debug log line. Most events send a fixed name with no parameters. The
 * home-tab and play-error events first cut their text to 100 characters and wrap it in a Bundle.
 * The played-station event sends its id as a string. With an empty list, calls only write the log
 * line.
 */
package com.garlano.ituner.analytics2

import android.os.Bundle
import android.util.Log
import com.garlano.coreprovider.analytics.AnalyticsRepository

/**
 * Log tag for every debug line this class writes; the logged text is separate from the event names
 * sent to repositories.
 */
private val TAG = "AnalyticsManager2Impl"

/**
 * The repository list is the only state, so each call is independent and sends one event per
 * repository.
 */
class AnalyticsManager2Impl(private val repositories: List<AnalyticsRepository>) : AnalyticsManager2 {
	// region TRACK
	private fun trimEventValueParameter(string: CharSequence): CharSequence {
		// Rebinds the parameter as a var so it can be replaced by the shortened copy.
		var string = string

		// Event parameter values are kept to at most 100 characters
		if (string.length > 100) {
			// For a 150-character value, subSequence(0, 100) keeps indices 0 through 99, so
			// exactly 100 characters remain; values of 100 or fewer pass through unchanged.
			string = string.subSequence(0, 100)
		}
		return string;
	}

	override fun acceptedBatteryPopup() {
		Log.d(TAG, "acceptedBatteryPopup()");
		// Passing null instead of a Bundle marks an event with no parameters; every parameterless
		// method below follows the same pattern.
		repositories.forEach { it.logEvent("V2_BATTERY_POPUP_ACCEPTED", null) }
	}

	override fun addedToFavorites() {
		Log.d(TAG, "addedToFavorites()");
		repositories.forEach { it.logEvent("V2_ADDED_TO_FAVORITES", null) }
	}

	override fun canceledBatteryPopup() {
		Log.d(TAG, "canceledBatteryPopup()");
		repositories.forEach { it.logEvent("V2_BATTERY_POPUP_CANCELED", null) }
	}

	override fun clickedBackSmartphone() {
		Log.d(TAG, "clickedBackSmartphone()");
		repositories.forEach { it.logEvent("V2_CLICKED_BACK_SMARTPHONE", null) }
	}

	override fun clickedBackToolbar() {
		Log.d(TAG, "clickedBackToolbar()");
		repositories.forEach { it.logEvent("V2_CLICKED_BACK_TOOLBAR", null) }
	}

	override fun clickedBatteryPreference() {
		Log.d(TAG, "clickedBatteryPreference()");
		repositories.forEach { it.logEvent("V2_BATTERY_PREFERENCE_CLICKED", null) }
	}

	override fun clickedFavorites() {
		Log.d(TAG, "clickedFavorites()");
		repositories.forEach { it.logEvent("V2_CLICKED_FAVORITES", null) }
	}

	override fun clickedHome() {
		Log.d(TAG, "clickedHome()");
		repositories.forEach { it.logEvent("V2_CLICKED_HOME", null) }
	}

	override fun clickedHomeTab(tabName: CharSequence) {
		// Trimming happens before logging, so the debug line shows the same value that
		// repositories receive.
		@Suppress("NAME_SHADOWING") val tabName = trimEventValueParameter(tabName)
		Log.d(TAG, "clickedNationalsTab() => $tabName");

		// One Bundle instance is built and handed to every repository, rather than a separate copy
		// for each repository.
		val bundle = Bundle()
		bundle.putCharSequence("TAB_NAME", tabName)
		repositories.forEach { it.logEvent("V2_CLICKED_HOME_TAB", bundle) }
	}

	override fun clickedListingGrid() {
		Log.d(TAG, "clickedListingGrid()");
		repositories.forEach { it.logEvent("V2_CLICKED_LISTING_GRID", null) }
	}

	override fun clickedListingList() {
		Log.d(TAG, "clickedListingList()");
		repositories.forEach { it.logEvent("V2_CLICKED_LISTING_LIST", null) }
	}

	override fun clickedNationals() {
		Log.d(TAG, "clickedNationals()");
		repositories.forEach { it.logEvent("V2_CLICKED_NATIONALS", null) }
	}

	override fun clickedPodcasts() {
		Log.d(TAG, "clickedPodcasts()");
		repositories.forEach { it.logEvent("V2_CLICKED_PODCASTS", null) }
	}

	override fun clickedRegionList() {
		Log.d(TAG, "clickedRegionList()");
		repositories.forEach { it.logEvent("V2_CLICKED_REGION_LIST", null) }
	}

	override fun clickedRegionals() {
		Log.d(TAG, "clickedRegionals()");
		repositories.forEach { it.logEvent("V2_CLICKED_REGIONALS", null) }
	}

	override fun clickedSettings() {
		Log.d(TAG, "clickedSettings()");
		repositories.forEach { it.logEvent("V2_CLICKED_SETTINGS", null) }
	}

	override fun clickedStations() {
		Log.d(TAG, "clickedStations()");
		repositories.forEach { it.logEvent("V2_CLICKED_STATIONS", null) }
	}

	override fun listenedOver10Hours() {
		Log.d(TAG, "listenedOver10Hours()");
		repositories.forEach { it.logEvent("V2_LISTENED_OVER_10_HOURS", null) }
	}

	override fun listenedOver5Hours() {
		Log.d(TAG, "listenedOver5Hours()");
		repositories.forEach { it.logEvent("V2_LISTENED_OVER_5_HOURS", null) }
	}

	override fun radioPlayError(errorType: CharSequence) {
		// As with the tab name, the value is capped at 100 characters before it is logged and
		// sent.
		@Suppress("NAME_SHADOWING") val errorType = trimEventValueParameter(errorType);
		Log.d(TAG, "radioPlayError() => $errorType");

		val bundle = Bundle()
		bundle.putCharSequence("ERROR_TYPE", errorType)
		repositories.forEach { it.logEvent("V2_RADIO_PLAY_ERROR", bundle) }
	}

	override fun radioPlaySuccess() {
		Log.d(TAG, "radioPlaySuccess()");
		repositories.forEach { it.logEvent("V2_RADIO_PLAY_SUCCESS", null) }
	}

	override fun showedBatteryPopup() {
		Log.d(TAG, "showedBatteryPopup()");
		repositories.forEach { it.logEvent("V2_BATTERY_POPUP_SHOWED", null) }
	}

	override fun stationPlayed(stationId: Long) {
		// The id is left out of this log line, unlike the text values of the other events that
		// carry parameters.
		Log.d(TAG, "stationPlayed()");
		val bundle = Bundle()
		// The Long is sent as its decimal string, so 42 becomes "42". It needs no trimming,
		// because even the most negative Long is only 20 characters long.
		bundle.putString("ID", stationId.toString())
		repositories.forEach { it.logEvent("PLAYED_STATION", bundle) }
	}

	override fun usedAlarm() {
		Log.d(TAG, "usedAlarm()");
		repositories.forEach { it.logEvent("V2_USED_ALARM", null) }
	}

	override fun usedSearch() {
		Log.d(TAG, "usedSearch()");
		repositories.forEach { it.logEvent("V2_USED_SEARCH", null) }
	}

	override fun viewedRegionDetail() {
		Log.d(TAG, "viewedRegionDetail()");
		repositories.forEach { it.logEvent("V2_VIEWED_REGION_DETAIL", null) }
	}

	override fun viewedRegionList() {
		Log.d(TAG, "viewedRegionList()");
		repositories.forEach { it.logEvent("V2_VIEWED_REGION_LIST", null) }
	}
	// endregion
}
