/*
 * Posts a show-more action carrying this section's content type to the shared search view model,
 * where SearchUiActionsObserver turns it into navigation.
 */
package com.tordato.countryradios.screens.search

import android.view.View

class ShowMoreResultsClickListener(private val fragment: SearchResultFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.searchViewModel.mutableSearchUiActions.postValue(SearchUiActions.ShowMoreResults(fragment.contentType))
    }
}
