package com.garlano.android.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Exposes this MutableLiveData as a read-only LiveData
 */
val <T> MutableLiveData<T>.readOnly: LiveData<T> get() = this
