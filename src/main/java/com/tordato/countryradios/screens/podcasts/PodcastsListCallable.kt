/*
 * Loads the podcasts for the view model's country by posting Loading, looking up the country
 * record in the database, and returning the repository's list for its code.
 */
package com.tordato.countryradios.screens.podcasts

import com.garlano.ituner.MyApplication
import com.garlano.mytuner.dataprovider.db.objects.Country
import com.garlano.mytuner.dataprovider.db.objects.Podcast
import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import java.util.concurrent.Callable

class PodcastsListCallable(val model: PodcastsListViewModel) : Callable<List<Podcast>> {
    override fun call(): List<Podcast> {
        // Unlike setValue, postValue may be called from any thread.
        model.mutablePodcasts.postValue(AppAsyncRequest.Loading)

        val countryCode: String? = Country.getByCountryCode(MyApplication.getInstance().daoSession, model.countryCode).code
        return model.repository.getPodcasts(countryCode)!!
    }
}
