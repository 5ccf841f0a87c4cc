/*
 * Supplies the home screen's tab list. The order of preference is a JSON copy cached in
 * preferences while it is under eight hours old, then the server, then four built-in tabs. Cache
 * and server both speak the API model, which the mapper functions at the end convert to and from
 * the domain classes. loadTabs stores its result in tabs, which getTabWithType searches.
 */
package com.garlano.ituner.repositories.hometabs

import android.content.Context

import androidx.core.os.ConfigurationCompat

import com.garlano.coreprovider.android.OSFixes
import com.garlano.ituner.application.AppSettingsManager
import com.garlano.ituner.preference.Preferences
import com.garlano.itunerlib.R
import com.garlano.mytuner.dataprovider.api.API
import com.garlano.mytuner.dataprovider.api.APIResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.concurrent.TimeUnit

import timber.log.Timber

class HomeTabsRepository(private val context: Context) {

    private var tabs: List<HomeTabInfo>? = null

    init {
        // Fills tabs at construction so getTabWithType can answer before loadTabs runs; a failed
        // or absent cache leaves it null.
        this.tabs = this.getLocalCache()
        Timber.d("Home tabs: init has cache? ${tabs != null}")
    }

    /**
     * Rebuilt from string resources on each access; used only when tabs is still null after a load
     * attempt.
     */
    private val defaultTabs: List<HomeTabInfo>
        get() = listOf(
                HomeTabInfo(context.getString(R.string.TRANS_HOME_HEADER_RECENTS), TYPE_RECENTS, null),
                HomeTabInfo(context.getString(R.string.TRANS_HOME_HEADER_FAVORITES), TYPE_FAVORITES, null),
                HomeTabInfo(context.getString(R.string.TRANS_HOME_HEADER_TOP), TYPE_POPULAR_REGIONALS, null),
                HomeTabInfo(context.getString(R.string.TRANS_HOME_HEADER_NEAR_ME), TYPE_NEAR_ME, null)
        )

    private fun getFromServer(): List<HomeTabInfo>? {
        return apiDataSourceGetTabs(this.context)?.map { it.toDomain() }
    }

    private fun getLocalCache(): List<HomeTabInfo>? {
        // Any exception from reading or parsing the stored JSON is logged and treated the same as
        // having no cache.
        return kotlin.runCatching { cacheDataSourceGetTabs() }
            .onFailure { Timber.e(it, "Home tabs: local cache error") }
            .getOrNull()?.map { it.toDomain() }
    }

    /**
     * The timestamp defaults to 0 when it has never been saved, so a first run always counts as
     * expired.
     */
    private fun hasLocalCacheExpired() = System.currentTimeMillis() -
            Preferences.getLongSetting(R.string.pref_key_home_config_last_loaded_at, 0) >= REMOTE_TABS_CACHE_TIME

    private fun setLocalCache(tabs: List<HomeTabInfo>) = cacheDataSourceSetTabs(tabs.map { it.toAPIModel() })

    /**
     *  1. Reads the tabs from the local cache
     *  2. If the cache has expired or is empty, it asks for a new configuration. If the response is not null it updates [tabs] and the cache
     *  3. If [tabs] is null it provides default [tabs]
     *
     *  IMPORTANT : This method will always return a NOT NULL list of tabs.
     */
    fun loadTabs(): List<HomeTabInfo> {
        // Lazy, so the cache is parsed only when it has not expired; the || skips reading it
        // otherwise.
        val cache: List<HomeTabInfo>? by lazy { getLocalCache() }

        // Fetches when the cache is expired, null or an empty list; only a fresh, non-empty cache
        // is used as is.
        if (hasLocalCacheExpired() || !(cache?.isNotEmpty() ?: false)) {
            val server = getFromServer()
            // On a failed fetch tabs keeps its previous value, which may be the expired cache that
            // init loaded.
            if (server != null) {
                tabs = server
                setLocalCache(server)
            }
        } else {
            Timber.d("Home tabs: local cache success")
            tabs = cache
        }

        if (tabs == null) {
            tabs = defaultTabs
        }

        // Now [tabs] holds the tabs from default / local cache / server
        return tabs!!
    }

    /** Looks up the in-memory tabs only; null if none are loaded or no tab has the given type */
    fun getTabWithType(type: String) = tabs?.firstOrNull { it.type == type }

    companion object {
        const val TYPE_RECENTS = "RECENTS"
        const val TYPE_FAVORITES = "FAVORITES"
        const val TYPE_POPULAR_REGIONALS = "REGIONAL_APP_COUNTRY_TOP"
        const val TYPE_POPULAR_MYTUNER = "COUNTRY_TOP"
        const val TYPE_NEAR_ME = "NEAR_ME"
    }
}

/**
 * Eight hours in milliseconds: 8 × 60 × 60 × 1000 = 28,800,000.
 */
internal const val REMOTE_TABS_CACHE_TIME = 8 * 60 * 60 * 1000

/* DATA SOURCE */

/* IO (REMOTE) DATA SOURCE */
internal fun apiDataSourceGetTabs(context: Context): List<APIResponse.HomeTab>? {
    val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0]

    return API.getHomeTabs(
        AppSettingsManager.getInstance().getAppCodename(),
        Preferences.getDefaultCountryCode(),
        OSFixes.localeToSimplifiedString(locale),
        Preferences.getDeviceToken(),
        ""
    )
    .run {
        try {
            // Waits at most 10 seconds, so loadTabs can block its caller that long; any Throwable
            // is printed and becomes null, a failed fetch.
            this@run.get(10, TimeUnit.SECONDS)?.mTabs
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }
}

/* IO (LOCAL) DATA SOURCE */
internal fun cacheDataSourceGetTabs(): List<APIResponse.HomeTab>? {
    val tabsType = object : TypeToken<List<APIResponse.HomeTab>>() {}
    val homeConfigString = Preferences.getStringSetting(R.string.pref_key_home_config, "")
    // Parse errors propagate to getLocalCache, which catches them.
    return Gson().fromJson<List<APIResponse.HomeTab>>(homeConfigString, tabsType.type)
}

internal fun cacheDataSourceSetTabs(tabs: List<APIResponse.HomeTab>) {
    Preferences.setStringSetting(R.string.pref_key_home_config, Gson().toJson(tabs))
    // Stored together with the JSON, so every save restarts the eight-hour expiry.
    Preferences.setLongSetting(R.string.pref_key_home_config_last_loaded_at, System.currentTimeMillis())
}

/* MAPPERS */

internal fun HomeTabInfo.toAPIModel() = APIResponse.HomeTab().apply {
    mKey = this@toAPIModel.type
    mName = this@toAPIModel.name
    mTabItems = this@toAPIModel.items?.map { it.toAPIModel() }
}

internal fun APIResponse.HomeTab.toDomain() = HomeTabInfo(
    name = this.mName,
    type = this.mKey,
    items = this.mTabItems?.mapNotNull { it.toDomain() }
)

internal fun HomeTabPlayableInfo.toAPIModel() = APIResponse.HomeTabItem().apply {
    when (this@toAPIModel) {
        is HomeTabPlayableInfo.RadioData -> {
            mRadioId = this@toAPIModel.radioId
            mPodcast = null
        }
        is HomeTabPlayableInfo.PodcastData -> {
            mRadioId = null
            mPodcast = this@toAPIModel.podcast
        }
    }
}

internal fun APIResponse.HomeTabItem.toDomain() = when {
    // The radio id takes precedence when both fields are set.
    this.mRadioId != null -> HomeTabPlayableInfo.RadioData(this.mRadioId!!.toLong())
    this.mPodcast != null -> HomeTabPlayableInfo.PodcastData(this.mPodcast!!)
    else -> null
}
