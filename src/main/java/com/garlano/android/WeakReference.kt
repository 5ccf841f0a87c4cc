/*
 * Wraps values in WeakReference and runs scope-function-style blocks on the referent only while it
 * is still reachable. Once get() returns null, each helper returns null or does nothing.
 */
package com.garlano.android

import java.lang.ref.WeakReference

inline fun <T> weak(obj : T) = WeakReference<T>(obj)
inline val <T> T.weak get() = WeakReference(this)

inline infix fun <T : Any, R> WeakReference<T>.safeWith(block: T.() -> R ) = get()?.block()

inline fun <T : Any, R> WeakReference<T>.safeRun(block: T.() -> R ) = get()?.run { block() }

inline fun <T, R> WeakReference<T>.safeLet(block: T.() -> R ) = get()?.let { it.block() }

inline fun <T> WeakReference<T>.safeApply(block: T.() -> Unit ) = get()?.apply { block() }
inline fun <T> WeakReference<T>.safeAlso(block: T.() -> Unit ) = get()?.also { it.block() }

inline fun <T> WeakReference<T>.safeTakeIf(predicate: T.() -> Boolean) = get()?.takeIf { it.predicate() }
inline fun <T> WeakReference<T>.safeTakeUnless(predicate: T.() -> Boolean) = get()?.takeUnless { it.predicate() }

/**
 * This overload takes a plain (T) -> Unit lambda rather than a receiver lambda, so the referent
 * arrives as the parameter.
 */
inline fun <T> WeakReference<T>.safeRun(block: (T) -> Unit) {
  get()?.let(block)
}
