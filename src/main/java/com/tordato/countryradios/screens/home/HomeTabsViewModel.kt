/*
 * Loads the home tabs once, when the view model is created, and exposes the load's progress as
 * LiveData through readOnly. The repository call runs on an io thread inside a Single; Loading is
 * posted from there, while Success or Failed is set on the main thread. When ignoreUserEntities is
 * true, the favorites and recents tabs are dropped from the result. The subscription is kept in a
 * CompositeDisposable, which onCleared disposes.
 */
package com.tordato.countryradios.screens.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlano.android.lifecycle.readOnly
import com.garlano.ituner.repositories.hometabs.HomeTabInfo
import com.garlano.ituner.repositories.hometabs.HomeTabsRepository
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class HomeTabsViewModel(
    private val ignoreUserEntities: Boolean,
    private val repository: HomeTabsRepository
) : ViewModel() {

    private val mutableRemoteTabs = MutableLiveData<AppAsyncRequest<List<HomeTabInfo>>>()
    private val compositeDisposable = CompositeDisposable()

    init {
        val single = Single.fromCallable {
            // postValue is needed because this callable runs on the io thread, where assigning
            // value directly is not allowed.
            mutableRemoteTabs.postValue(AppAsyncRequest.Loading)
            val tabs = repository.loadTabs()
            if (ignoreUserEntities) {
                tabs.filterNot {
                    it.type == HomeTabsRepository.TYPE_FAVORITES || it.type == HomeTabsRepository.TYPE_RECENTS
                }
            } else {
                tabs
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable += single.subscribeBy(
            onSuccess = {
                mutableRemoteTabs.value = AppAsyncRequest.Success(it)
            },
            onError = {
                mutableRemoteTabs.value = AppAsyncRequest.Failed(it)
            }
        )
    }

    /**
     * Declared after init, but init only touches mutableRemoteTabs and compositeDisposable, which
     * are initialized before it.
     */
    val remoteTabs: LiveData<AppAsyncRequest<List<HomeTabInfo>>> = mutableRemoteTabs.readOnly

    override fun onCleared() {
        compositeDisposable.dispose()
    }

    class Factory(
        private val ignoreUserEntities: Boolean,
        private val repository: HomeTabsRepository
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HomeTabsViewModel(ignoreUserEntities, repository) as T
        }
    }
}
