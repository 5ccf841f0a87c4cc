/*
 * Search screen UI actions: show more results of one content type, or select a list item.
 */
package com.tordato.countryradios.screens.search

import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

sealed class SearchUiActions {
    data class ShowMoreResults(val contentType : Int) : SearchUiActions()
    data class SelectedListItem(val item : UserSelectable) : SearchUiActions()
}
