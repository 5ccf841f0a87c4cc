/*
 * Fetches a region's stations from the repository within the caller's scope, then posts Success
 * with them or Failed with the thrown error into the view model's mutable request.
 */
package com.tordato.countryradios.screens.regions.detail

import com.tordato.countryradios.base.viewmodel.AppAsyncRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Results are only posted while the scope has not been cancelled
fun CoroutineScope.loadDetail(model: RegionDetailViewModel, id: Long) { try {
  val result = model.repository.getStationsFromRegion(id, -1)
  // A load replaced by a newer one is cancelled, and this check drops its result.
  if (isActive) {
    model.mutableDetailRequest.postValue(AppAsyncRequest.Success(result))
  }
}
catch (e: Throwable) {
  // Cancellation exceptions are caught here too, but isActive is then false, so no Failed is
  // posted.
  if (isActive) {
    model.mutableDetailRequest.postValue(AppAsyncRequest.Failed(e))
  }
} }
