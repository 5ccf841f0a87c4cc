package com.garlano.ituner.repositories.search

import android.app.Application
import android.os.Build
import com.garlano.ituner.MyApplication
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.preference.Preferences
import com.garlano.mytuner.dataprovider.api.API
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import java.util.Locale

object SearchRepositoryImpl : SearchRepository {

    private fun execute(searchText: String): SearchResult {
        // Stop-word matching is case-sensitive and ignores word boundaries, so "radio" inside a
        // longer word is removed too.
        val stopWordsRegex = STOPWORDS_REGEX.toRegex()
        val stopWordsInvertedRegex = "\\s+".toRegex()
        val filteredText = stopWordsRegex.replace(searchText, "")
        // Runs after stop-word removal to collapse the gaps left behind, e.g. "Jazz FM  Paris"
        // becomes "Jazz Paris".
        val reducedText = stopWordsInvertedRegex.replace(filteredText, " ")
        val application = MyApplication.getInstance()
        val daoSession = application.daoSession
        val countryCode = Preferences.getDefaultCountryCode()
        val appCodename = AppSettingsManager.getInstance().appCodename
        val userLanguage = application.locale.toString()
        val result = API.search2(daoSession, reducedText, appCodename, countryCode, userLanguage)
        return SearchResult(result.stations, result.podcasts)
    }

    private fun executeSingle(searchText: String): List<UserSelectable> {
        val stopWordsRegex = STOPWORDS_REGEX.toRegex()
        val stopWordsInvertedRegex = "\\s+".toRegex()
        val filteredText = stopWordsRegex.replace(searchText, "")
        val reducedText = stopWordsInvertedRegex.replace(filteredText, " ")
        val application = MyApplication.getInstance()
        val daoSession = application.daoSession
        val countryCode = Preferences.getDefaultCountryCode()
        val appCodename = AppSettingsManager.getInstance().appCodename
        val userLanguage = application.locale.toString()
        return API.searchSingle(daoSession, reducedText, appCodename, countryCode, userLanguage)
    }

    /**
     * Before API 24 only the deprecated single locale exists; afterwards the first entry of the
     * preference list is used.
     */
    private val Application.locale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale

    /**
     * Blank input returns an empty result without touching the database or network.
     */
    override fun search(searchText: String) =
        if (searchText.isBlank()) SearchResult() else execute(searchText)

    /**
     * Text made only of stop words still reaches the API as a single space.
     */
    override fun searchSingle(searchText: String) =
        if (searchText.isBlank()) emptyList() else executeSingle(searchText)
}
