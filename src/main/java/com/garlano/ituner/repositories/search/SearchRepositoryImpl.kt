/*
 * Cleans a query by deleting stop words and collapsing whitespace, then passes it to the API with
 * the database session, default country code, app codename and device locale. Blank input gets an
 * empty result without an API call. Otherwise each public method uses its own private helper, and
 * both helpers repeat the same preparation.
 */
package com.garlano.ituner.repositories.search

import android.app.Application
import android.os.Build
import com.garlano.ituner.MyApplication
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.preference.Preferences
import com.garlano.mytuner.dataprovider.api.API
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import java.util.Locale

// Generic words removed from search queries before they are sent to the API
internal const val STOPWORDS_REGEX =
        "radio|FM|AM|unknown|DAB|kbps|MHz|r\u00e1dio|\u65e0\u7ebf\u7535|radyo|\u0420\u0430\u0434\u0438\u043e|\u0420\u0430\u0434\u0456\u043e|\u30e9\u30b8\u30aa|\ub77c\ub514\uc624|r\u00e1di\u00f3|\u0930\u0947\u0921\u093f\u092f\u094b|\u00datvarp|Rozhlas|\u0631\u0627\u062f\u064a\u0648|\u7535\u53f0|\u96fb\u53f0"

object SearchRepositoryImpl : SearchRepository {

    private fun execute(searchText: String): SearchResult {
        val stopWordsRegex = STOPWORDS_REGEX.toRegex()
        val whitespaceRegex = "\\s+".toRegex()
        // Matching is case-sensitive and not limited to whole words. For example, "Jazz FM radio"
        // becomes "Jazz  ", which the next step reduces to "Jazz " without trimming.
        val filteredText = stopWordsRegex.replace(searchText, "")
        val reducedText = whitespaceRegex.replace(filteredText, " ")
        val application = MyApplication.getInstance()
        val daoSession = application.daoSession
        val countryCode = Preferences.getDefaultCountryCode()
        val appCodename = AppSettingsManager.getInstance().appCodename
        // Locale.toString yields forms such as "en_US".
        val userLanguage = application.locale.toString()
        val result = API.search2(daoSession, reducedText, appCodename, countryCode, userLanguage)
        // Only the stations, as IDs, and the podcasts from the response are kept.
        return SearchResult(result.stations, result.podcasts)
    }

    private fun executeSingle(searchText: String): List<UserSelectable> {
        val stopWordsRegex = STOPWORDS_REGEX.toRegex()
        val whitespaceRegex = "\\s+".toRegex()
        val filteredText = stopWordsRegex.replace(searchText, "")
        val reducedText = whitespaceRegex.replace(filteredText, " ")
        val application = MyApplication.getInstance()
        val daoSession = application.daoSession
        val countryCode = Preferences.getDefaultCountryCode()
        val appCodename = AppSettingsManager.getInstance().appCodename
        val userLanguage = application.locale.toString()
        return API.searchSingle(daoSession, reducedText, appCodename, countryCode, userLanguage)
    }

    /**
     * On API 24 and later the first entry of the configuration's locale list is used; earlier
     * versions read the single locale field.
     */
    private val Application.locale: Locale
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale

    /**
     * A query made only of stop words is not blank here, so it still reaches the API, possibly as
     * a bare space.
     */
    override fun search(searchText: String) =
        if (searchText.isBlank()) SearchResult() else execute(searchText)

    override fun searchSingle(searchText: String) =
        if (searchText.isBlank()) emptyList() else executeSingle(searchText)
}
