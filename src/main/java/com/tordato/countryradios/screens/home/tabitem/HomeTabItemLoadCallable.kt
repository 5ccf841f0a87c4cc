/*
 * Builds the Rx Single that loads the items of one home tab for HomeTabItemViewModel. It posts
 * Loading to mutableItems straight away, then resolves the tab's playables through
 * homeTabsRepository and contentRepository. The result is a list that keeps the tab's order and
 * mixes stations with podcasts. Top-chart tab types fall back to the top stations when that list
 * comes out empty.
 */
package com.tordato.countryradios.screens.home.tabitem

import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.garlano.ituner.repositories.hometabs.HomeTabPlayableInfo
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.Single

import java.util.concurrent.Callable

import timber.log.Timber

class HomeTabItemLoadCallable(val model: HomeTabItemViewModel) :
    Callable<Single<List<UserSelectable>>> {
    override fun call(): Single<List<UserSelectable>> {
        FirebaseCrashlytics.getInstance()
            .log("HomeTabItemFragment: loading items for ${model.tabType}")
        // postValue may be called from any thread. The Loading state is posted when call() runs,
        // before anyone subscribes to the returned Single.
        model.mutableItems.postValue(AppAsyncRequest.Loading)
        // Both branches share the same resolution logic. Only the COUNTRY_TOP types add the
        // top-stations fallback.
        return when (model.tabType) {
            "COUNTRY_TOP",
            "REGIONAL_APP_COUNTRY_TOP" -> {
                if ("malaysia".equals("usa", ignoreCase = true)) {
                    Single.fromCallable {
                        model.contentRepository.getTopStations(1000).distinct()
                    }
                } else {
                    // The body runs on subscription. It emits an empty list, rather than an error,
                    // when the tab is missing or has no items, so the flatMap below can fall back.
                    Single.create<List<UserSelectable>> { emitter ->
                        val tab = model.homeTabsRepository
                            .getTabWithType(model.tabType)
                        if (tab == null) {
                            Timber.d("Tab not found: ${model.tabType}")
                            emitter.onSuccess(emptyList())
                        } else {
                            // At most 1000 playables are resolved. For example, a tab with 1500
                            // items yields only its first 1000.
                            val playables = tab.items?.take(1000)
                            if (playables.isNullOrEmpty()) {
                                FirebaseCrashlytics.getInstance()
                                    .recordException(RuntimeException("Tab type ${model.tabType} has null playables"))
                                emitter.onSuccess(emptyList())
                            } else {
                                // All radio ids are collected first so stations can be fetched in
                                // a single lookup, not one query per item.
                                val stationIds = playables.filterIsInstance<HomeTabPlayableInfo.RadioData>()
                                    .map { it.radioId }
                                // Stops before the repository lookup if the subscriber has already
                                // gone. In that case nothing is emitted at all.
                                if (emitter.isDisposed) return@create;
                                val radiosMap = model.contentRepository
                                    .getStationsWithIds(stationIds)
                                // Counts podcasts only, so the positions are 0, 1, 2 among
                                // podcasts. For radio, podcast, podcast the podcasts get 0 and 1.
                                var position = 0
                                val results = mutableListOf<UserSelectable>()
                                playables.forEach {
                                    when (it) {
                                        is HomeTabPlayableInfo.RadioData -> {
                                            // A radio id with no match in the returned map is
                                            // silently dropped, so results can be shorter than
                                            // playables.
                                            radiosMap[it.radioId]?.let { radio ->
                                                results.add(radio)
                                            }
                                        }
                                        is HomeTabPlayableInfo.PodcastData -> {
                                            // The podcast info is copied into a Podcast object.
                                            // The third constructor argument is left null.
                                            val podcast = Podcast(
                                                it.podcast.mId,
                                                it.podcast.mName,
                                                null,
                                                it.podcast.mArtistName,
                                                it.podcast.mArtworkUrl,
                                                position++
                                            )
                                            results.add(podcast)
                                        }
                                    }
                                    // Check for disposal every 50 items instead of on every iteration
                                    if (results.size % 50 == 0) {
                                        // This also fires while results is still empty, and again
                                        // on each dropped radio while the size sits on a multiple
                                        // of 50.
                                        if (emitter.isDisposed) return@create;
                                    }
                                }
                                // Emitting after disposal is avoided. A disposed subscriber
                                // receives no value.
                                if (!emitter.isDisposed) emitter.onSuccess(results)
                            }
                        }
                    }.flatMap {
                        // The fallback also applies when every radio id failed to resolve.
                        // Duplicate stations are removed with distinct().
                        if (it.isNotEmpty()) Single.just(it) else {
                            // Nothing in the tab: fall back to the top stations
                            Single.fromCallable {
                                model.contentRepository.getTopStations(1000).distinct()
                            }
                        }
                    }
                }
            }
            else -> {
                // Other tab types use the same resolution, but an empty result is passed through
                // as is, with no fallback.
                Single.create<List<UserSelectable>> { emitter ->
                    val tab = model.homeTabsRepository
                        .getTabWithType(model.tabType)
                    if (tab == null) {
                        Timber.d("Tab not found: ${model.tabType}")
                        emitter.onSuccess(emptyList())
                    } else {
                        val playables = tab.items?.take(1000)
                        if (playables.isNullOrEmpty()) {
                            FirebaseCrashlytics.getInstance()
                                .recordException(RuntimeException("Tab type ${model.tabType} has null playables"))
                            emitter.onSuccess(emptyList())
                        } else {
                            val stationIds = playables.filterIsInstance<HomeTabPlayableInfo.RadioData>()
                                .map { it.radioId }
                            if (emitter.isDisposed) return@create;
                            val radiosMap = model.contentRepository
                                .getStationsWithIds(stationIds)
                            var position = 0
                            val results = mutableListOf<UserSelectable>()
                            playables.forEach {
                                when (it) {
                                    is HomeTabPlayableInfo.RadioData -> {
                                        radiosMap[it.radioId]?.let { radio ->
                                            results.add(radio)
                                        }
                                    }
                                    is HomeTabPlayableInfo.PodcastData -> {
                                        val podcast = Podcast(
                                            it.podcast.mId,
                                            it.podcast.mName,
                                            null,
                                            it.podcast.mArtistName,
                                            it.podcast.mArtworkUrl,
                                            position++
                                        )
                                        results.add(podcast)
                                    }
                                }
                                // Check for disposal every 50 items instead of on every iteration
                                if (results.size % 50 == 0) {
                                    if (emitter.isDisposed) return@create;
                                }
                            }
                            if (!emitter.isDisposed) emitter.onSuccess(results)
                        }
                    }
                }
            }
        }
    }
}
