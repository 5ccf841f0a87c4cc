/*
 * States of an async request: loading, success carrying non-null data, or failure carrying the
 * throwable.
 */
package com.tordato.countryradios.base.viewmodel

sealed class AppAsyncRequest<out T> {
    object Loading : AppAsyncRequest<Nothing>()
    data class Success<out T : Any>(val data: T) : AppAsyncRequest<T>()
    data class Failed(val throwable: Throwable) : AppAsyncRequest<Nothing>()
}
