/*
 * Loads the user's favorites off the main thread and exposes them as read-only LiveData of
 * Loading, Success or Failed states. Constructing the view model starts the first load, and
 * loadItems can be called again to refresh. toggleFavorite changes one item through the use case
 * without reloading. Every subscription goes into one CompositeDisposable that onCleared disposes,
 * so pending work stops with the view model.
 */
package com.tordato.countryradios.screens.home.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.MyApplication
import com.garlano.ituner.analytics2.AnalyticsManager2
import com.garlano.ituner.repositories.AppContentRepository
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.ituner.repositories.UserContentRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase
import com.garlano.mytuner.dataprovider.db.objects.UserSelectable
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class HomeFavoritesViewModel : ViewModel() {
    private val analyticsManager: AnalyticsManager2 by lazy{
        MyApplication.getInstance().getAnalyticsManager()
    }
	private val contentRepository = AppContentRepository(CountryContentRepository(), UserContentRepository())
	/**
	 * The use case reads analyticsManager while it is being constructed, so the lazy getter runs
	 * as soon as the view model is built.
	 */
	private val favoritesUseCase = RecentFavoritesUseCase(
		UserContentRepository(), PodcastsRepository.getInstance(),
		analyticsManager
	)
    private val compositeDisposable = CompositeDisposable()
    private val mutableItems = MutableLiveData<AppAsyncRequest<List<UserSelectable>>>()

    init {
        // This runs after mutableItems is initialised because initialisers run in declaration
        // order. items is assigned later, but loadItems never reads it.
        loadItems()
    }

    val items: LiveData<AppAsyncRequest<List<UserSelectable>>> = mutableItems.readOnly

    fun loadItems() {
        val itemsSingle = Single.fromCallable {
          FirebaseCrashlytics.getInstance().log("HomeTabItemFragment: loading FAVORITES")
          // postValue is used because this runs on an io thread; the result is later set with
          // value on the main thread.
          mutableItems.postValue(AppAsyncRequest.Loading)
          // Each favorite is mapped to its selectable, and distinct drops equal ones, so two
          // favorites that share one selectable yield a single item.
          return@fromCallable contentRepository.favorites
            .map { it.selectable }
          .distinct()
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        // Each call adds a new subscription to compositeDisposable, so every load in flight is
        // cancelled in onCleared.
        itemsSingle.subscribeBy(
            onError = {
                FirebaseCrashlytics.getInstance().log("HomeTabItemFragment: FAVORITES error")
                mutableItems.value = AppAsyncRequest.Failed(it)
            },
            onSuccess = {
                FirebaseCrashlytics.getInstance().log("HomeTabItemFragment: FAVORITES count=${it.size}")
                mutableItems.value = AppAsyncRequest.Success(it)
            }
        ).addTo(compositeDisposable)
    }

	override fun onCleared() {
		// After dispose, anything later added to the composite is disposed at once, so toggles
		// made after clearing do not run.
		compositeDisposable.dispose()
	}

	/**
	 * Fire-and-forget: the list is not reloaded here, and the Completable runs on the calling
	 * thread since no scheduler is given. A failed toggle is reported, not thrown.
	 */
	fun toggleFavorite(item: UserSelectable) {
		Completable.fromRunnable {
			favoritesUseCase.toggleFavoriteSync(item)
		}.subscribeBy(onError = { FirebaseCrashlytics.getInstance().recordException(it) }).addTo(compositeDisposable)
	}
}
