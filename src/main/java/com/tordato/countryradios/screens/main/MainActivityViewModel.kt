/*
 * Carries one-shot user actions from the UI to MainActivity. Click handlers call the userClicked
 * methods, which post events, and an observer of userActions receives each event once.
 */
package com.tordato.countryradios.screens.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.garlano.android.lifecycle.readOnly
import com.garlano.mytuner.dataprovider.db.objects.NavigationEntityItem
import com.hadilq.liveevent.LiveEvent

class MainActivityViewModel : ViewModel() {
    val mutableUserActions = LiveEvent<UserAction>()
    val userActions: LiveData<UserAction> = mutableUserActions.readOnly

    sealed class UserAction {
        data class ClickedItem(val item: NavigationEntityItem, val statisticsOpenSource: String?) : UserAction()

        object ClickedSearchBar : UserAction()
    }

    fun userClickedItem(item: NavigationEntityItem, statisticsOpenSource: String?) {
        // postValue delivers on the main thread later, so callers may be on any thread. Several
        // posts made before delivery can collapse into the last one.
        mutableUserActions.postValue(UserAction.ClickedItem(item, statisticsOpenSource))
    }

    fun userClickedSearchBar() {
        mutableUserActions.postValue(UserAction.ClickedSearchBar)
    }
}
