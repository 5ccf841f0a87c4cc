@file:JvmName("HomeTabsRepositoryKt")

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

/**
 * Eight hours in milliseconds: 8 * 60 * 60 * 1000 = 28,800,000.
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
            // Blocks the caller for up to 10 seconds; any error or timeout yields null.
            this@run.get(10, TimeUnit.SECONDS)?.mTabs
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }
}

/* IO (LOCAL) DATA SOURCE */
internal fun cacheDataSourceGetTabs(): List<APIResponse.HomeTab>? {
    val turnsType = object : TypeToken<List<APIResponse.HomeTab>>() {}
    val homeConfigString = Preferences.getStringSetting(R.string.pref_key_home_config, "")
    // An empty stored string makes Gson return null, which reads as no cache.
    return Gson().fromJson<List<APIResponse.HomeTab>>(homeConfigString, turnsType.type)
}

internal fun cacheDataSourceSetTabs(tabs: List<APIResponse.HomeTab>) {
    Preferences.setStringSetting(R.string.pref_key_home_config, Gson().toJson(tabs))
    // The timestamp is written after the JSON so expiry is measured from a stored config.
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

/**
 * Radio id wins when both fields are set.
 */
internal fun APIResponse.HomeTabItem.toDomain() = when {
    this.mRadioId != null -> HomeTabPlayableInfo.RadioData(this.mRadioId!!.toLong())
    this.mPodcast != null -> HomeTabPlayableInfo.PodcastData(this.mPodcast!!)
    else -> null
}
