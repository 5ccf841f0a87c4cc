package com.garlano.android.lifecycle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Function form of [readOnly]. */
fun <T> MutableLiveData<T>.getReadOnly(): LiveData<T> = this
