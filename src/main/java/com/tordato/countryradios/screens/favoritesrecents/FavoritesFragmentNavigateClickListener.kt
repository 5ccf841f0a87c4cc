/*
 * Click handler that takes the favorites fragment to the reorder-favorites destination through its
 * navigation controller, with an empty Bundle and no navigation options.
 */
package com.tordato.countryradios.screens.favoritesrecents

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import com.tordato.radios.my.R

class FavoritesFragmentNavigateClickListener(
    private val fragment: FavoritesFragment
): View.OnClickListener {

    override fun onClick(v: View) {
        fragment.findNavController().navigate(
            R.id.action_global_to_reorder_favorites, Bundle(), null
        )
    }

}
