package com.garlano.android

import java.lang.ref.WeakReference

/** Function forms of [weak], for callers that take the reference by calling rather than reading. */
fun <T> T.getWeak(): WeakReference<T> = WeakReference(this)

@JvmName("getWeakOf")
fun <T> getWeak(obj: T): WeakReference<T> = WeakReference(obj)
