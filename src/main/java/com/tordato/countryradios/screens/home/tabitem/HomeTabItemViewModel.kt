/*
 * Holds the items of the home tab chosen by tabType as a LiveData of Success or Failed, and
 * toggles favorites. The loading and toggling work sits in HomeTabItemLoadCallable and
 * ToggleFavoriteRunnable, which both receive this view model. The Factory is how tabType and the
 * repositories reach the constructor.
 */
package com.tordato.countryradios.screens.home.tabitem

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.hometabs.HomeTabsRepository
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
 * The items of one home tab as an AppAsyncRequest, loaded on creation by HomeTabItemLoadCallable.
 */
class HomeTabItemViewModel(
    val tabType: String,
    val homeTabsRepository: HomeTabsRepository,
    val contentRepository: AppContentRepository,
    val favoritesUseCase: RecentFavoritesUseCase
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * No Loading value is posted here, unlike in the recents view model, so items stays empty
     * until the first load ends.
     */
    val mutableItems = MutableLiveData<AppAsyncRequest<List<UserSelectable>>>()
    val items: LiveData<AppAsyncRequest<List<UserSelectable>>> = mutableItems.readOnly

    init {
        loadItems()
    }

    fun loadItems() {
        // defer builds the Single from the callable at subscription time, and subscribeOn moves
        // that to the io scheduler, so the load runs off the main thread. The result is set on the
        // main thread.
        Single.defer(HomeTabItemLoadCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { mutableItems.value = AppAsyncRequest.Failed(it) },
                onSuccess = { mutableItems.value = AppAsyncRequest.Success(it) }
            ).addTo(compositeDisposable)
    }

    fun toggleFavorite(item: UserSelectable) {
        // Runs on the io scheduler; an error is only recorded in Crashlytics.
        Completable.fromRunnable(ToggleFavoriteRunnable(this, item))
            .subscribeOn(Schedulers.io())
            .subscribeBy(onError = { FirebaseCrashlytics.getInstance().recordException(it) })
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        // Disposing drops pending loads and toggles, so no result is set on a cleared view model.
        compositeDisposable.dispose()
    }

    class Factory(
        private val tabType: String,
        private val homeTabsRepository: HomeTabsRepository,
        private val contentRepository: AppContentRepository,
        private val favoritesUseCase: RecentFavoritesUseCase
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked: every modelClass gets a HomeTabItemViewModel, so this factory
         * must only be used for that class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            HomeTabItemViewModel(tabType, homeTabsRepository, contentRepository, favoritesUseCase) as T
    }
}
