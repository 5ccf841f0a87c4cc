/*
 * Lets a ViewModelProvider build a SearchViewModel with its three dependencies, which the provider
 * cannot pass to a constructor on its own.
 */
package com.tordato.countryradios.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garlano.ituner.repositories.CountryContentRepository
import com.garlano.ituner.repositories.search.SearchRepository
import com.garlano.ituner.usecases.usercontent.RecentFavoritesUseCase

class SearchViewModelFactory(
        private val repository: SearchRepository,
        private val contentRepository: CountryContentRepository,
        private val favoritesUseCase: RecentFavoritesUseCase): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a new SearchViewModel whatever modelClass is asked for, cast to T.
        return SearchViewModel(repository, contentRepository, favoritesUseCase) as T
    }

}
