/*
 * Loads a podcast's episodes and description on a background coroutine and publishes the outcome
 * as LiveData. Construction starts a load. Each loadData call cancels the previous job, posts
 * Loading, then posts either Success with a PodcastDetailData or Failed with the thrown error.
 * onCleared cancels the running job, and the isActive checks stop a cancelled job from posting a
 * result.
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PodcastDetailViewModel(
    val podcast: Podcast
): ViewModel() {

    var loadJob: Job? = null

    val mutableDetailRequest = MutableLiveData<AppAsyncRequest<PodcastDetailData>>()

    init {
        // This runs before detailRequest is assigned. It only uses mutableDetailRequest and
        // loadJob, which are declared above it.
        loadData()
    }

    val detailRequest: LiveData<AppAsyncRequest<PodcastDetailData>> = mutableDetailRequest.readOnly

    fun loadData() {
        loadJob?.cancel()
        mutableDetailRequest.postValue(AppAsyncRequest.Loading)
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            try {
                val episodes = PodcastsRepository.getInstance()
                    .getEpisodesForPodcast(podcast.id, true)
                // If the podcast info is missing, the description is empty rather than the load
                // failing.
                val description = PodcastsRepository.getInstance()
                    .getPodcastInfo(podcast.id)?.description ?: ""

                val data = PodcastDetailData(
                    description,
                    episodes
                )
                // This is checked after the repository calls return, so a job cancelled in the
                // meantime, by a newer loadData or by onCleared, posts nothing.
                if (isActive) {
                    mutableDetailRequest.postValue(AppAsyncRequest.Success(data))
                }
            } catch (e: Throwable) {
                if (isActive) {
                    mutableDetailRequest.postValue(AppAsyncRequest.Failed(e))
                }
            }
        }
    }

    override fun onCleared() {
        loadJob?.cancel()
        loadJob = null
    }

    class Factory(
        val podcast: Podcast
    ): ViewModelProvider.Factory {
        /**
         * Returns a new PodcastDetailViewModel for the podcast captured by this factory, whatever
         * modelClass is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PodcastDetailViewModel(
                podcast
            ) as T
        }
    }

}
