/*
 * Loads near-me stations off the main thread and publishes each step as a LiveData request state.
 * Building the ViewModel starts the first load. Each loadItems call posts Loading from the io
 * thread, then reads contentRepository.nearMeStations. The result is then set as Success or Failed
 * on the main thread. Subscriptions are kept in one CompositeDisposable that is disposed when the
 * ViewModel is cleared. favoritesUseCase is internal so ToggleFavoriteRunnable can reach it.
 */
package com.tordato.countryradios.screens.home.nearme

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.Radio
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NearMeViewModel : ViewModel() {

    private val analyticsManager = lazy { MyApplication.getInstance().analyticsManager }

    private val contentRepository = AppContentRepository(
        content = CountryContentRepository(),
        userContent = UserContentRepository()
    )

    /**
     * Reading analyticsManager.value here resolves the lazy while the ViewModel is being built.
     */
    internal val favoritesUseCase =
        RecentFavoritesUseCase(
            userContentRepository = UserContentRepository(),
            podcastsRepository = PodcastsRepository.getInstance(),
            analyticsManager = analyticsManager.value,
        )

    private val compositeDisposable = CompositeDisposable()

    private val mutableItems = MutableLiveData<AppAsyncRequest<List<Radio>>>()
    val items = mutableItems.readOnly

    init {
        loadItems()
    }

    fun loadItems() {
        val observable = Single.fromCallable {
            FirebaseCrashlytics.getInstance().log("HomeTabItemFragment: loading NEAR_ME")
            // The callable runs on an io thread, so postValue is used; setValue may only be called
            // on the main thread.
            mutableItems.postValue(AppAsyncRequest.Loading)
            contentRepository.nearMeStations
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Each call adds a new subscription and does not cancel earlier loads, so several loads
        // can run at once.
        compositeDisposable.add(
            observable.subscribeBy(
                onSuccess = {
                    FirebaseCrashlytics.getInstance().log("HomeTabItemFragment: NEAR_ME count=${it.size}")
                    mutableItems.value = AppAsyncRequest.Success(it)
                },
                onError = {
                    FirebaseCrashlytics.getInstance().log("HomeTabItemFragment: NEAR_ME error")
                    mutableItems.value = AppAsyncRequest.Failed(it)
                },
            )
        )
    }

    override fun onCleared() {
        // Disposing drops pending loads, so no state is set on mutableItems after the ViewModel is
        // cleared.
        compositeDisposable.dispose()
    }
}
