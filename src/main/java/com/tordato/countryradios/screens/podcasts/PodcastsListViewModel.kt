/*
 * Loads the podcast list for a country code from the repository on an RxJava io thread and exposes
 * it as LiveData wrapped in AppAsyncRequest. Construction starts a load. Each loadData call adds
 * its subscription to compositeDisposable, and onCleared disposes them all, so no result is
 * delivered after the view model is cleared.
 */
package com.tordato.countryradios.screens.podcasts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.PodcastsRepository
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PodcastsListViewModel(
    val countryCode: String,
    val repository: PodcastsRepository
): ViewModel() {

    val mutablePodcasts = MutableLiveData<AppAsyncRequest<List<Podcast>>>()

    val compositeDisposable = CompositeDisposable()

    init {
        loadData()
    }

    val podcasts: LiveData<AppAsyncRequest<List<Podcast>>> = mutablePodcasts.readOnly

    fun loadData() {
        val disposable = Single.fromCallable {
            // Loading is posted from the io thread when the callable starts. Success and Failed
            // are set later through value on the main thread, after observeOn.
            mutablePodcasts.postValue(AppAsyncRequest.Loading)
            getPodcasts()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    mutablePodcasts.value =
                        AppAsyncRequest.Failed(it)
                }, onSuccess = {
                    mutablePodcasts.value =
                        AppAsyncRequest.Success(it)
                }
            )
        compositeDisposable.add(disposable)
    }

    private fun getPodcasts(): List<Podcast> {
        // Any exception thrown by the repository callable reaches onError and becomes a Failed
        // request.
        return repository.loadPodcastsCallable(countryCode).call()
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }

    class Factory(
        val countryCode: String,
        val repository: PodcastsRepository
    ): ViewModelProvider.Factory {
        /**
         * Returns a new PodcastsListViewModel for the captured country code and repository,
         * whatever modelClass is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PodcastsListViewModel(
                countryCode, repository
            ) as T
        }
    }
}
