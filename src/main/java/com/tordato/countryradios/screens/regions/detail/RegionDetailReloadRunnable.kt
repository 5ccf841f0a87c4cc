/*
 * Runs the fragment's reloadListItems each time it is executed.
 */
package com.tordato.countryradios.screens.regions.detail

class RegionDetailReloadRunnable(
  private val fragment: RegionDetailFragment
) : Runnable {

  override fun run() = fragment.reloadListItems()
}
