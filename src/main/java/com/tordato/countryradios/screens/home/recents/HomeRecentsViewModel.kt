/*
 * Loads the recent items for the home recents tab into items, first as Loading and then as Success
 * or Failed, and toggles favorites. Both jobs run through RxJava and are tracked in one
 * CompositeDisposable, which is disposed in onCleared, so no result reaches the LiveData after
 * that.
 */
package com.tordato.countryradios.screens.home.recents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.MyApplication
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * The recents of the home tab, newest first, as an AppAsyncRequest; loaded on creation.
 */
class HomeRecentsViewModel : ViewModel() {
    private val contentRepository = AppContentRepository(CountryContentRepository(), UserContentRepository())
    private val favoritesUseCase = RecentFavoritesUseCase(
        UserContentRepository(), PodcastsRepository.getInstance(), MyApplication.getInstance().analyticsManager
    )
    private val compositeDisposable = CompositeDisposable()
    private val mutableItems = MutableLiveData<AppAsyncRequest<List<UserSelectable>>>()
    val items: LiveData<AppAsyncRequest<List<UserSelectable>>> = mutableItems.readOnly

    init {
        // Loading starts as soon as the view model is built, so the first observer already sees
        // Loading or a result.
        loadItems()
    }

    fun loadItems() {
        // This value is set synchronously, so loadItems must be called on the main thread.
        mutableItems.value = AppAsyncRequest.Loading
        // distinct() keeps the first occurrence, so recents A, B, A become A, B. The read runs on
        // the io scheduler and the result is set on the main thread. An earlier load still running
        // is not cancelled, so whichever load finishes last sets the value.
        Single.fromCallable { contentRepository.recents.map { it.selectable }.distinct() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { mutableItems.value = AppAsyncRequest.Failed(it) },
                onSuccess = { mutableItems.value = AppAsyncRequest.Success(it) }
            ).addTo(compositeDisposable)
    }

    fun toggleFavorite(item: UserSelectable) {
        // With no subscribeOn, toggleFavoriteSync runs on the calling thread, and any failure is
        // only reported to Crashlytics.
        Completable.fromRunnable { favoritesUseCase.toggleFavoriteSync(item) }
            .subscribeBy(onError = { FirebaseCrashlytics.getInstance().recordException(it) }).addTo(compositeDisposable)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
