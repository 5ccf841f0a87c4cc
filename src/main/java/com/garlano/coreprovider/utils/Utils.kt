/*
 * Screen helpers that read the context's resources: an orientation check and px-to-dp.
 */
package com.garlano.coreprovider.utils

import android.content.Context
import android.content.res.Configuration

object Utils {
    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Truncates, so 5 px at density 2.0 gives 2 dp.
     */
    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density).toInt()
}
