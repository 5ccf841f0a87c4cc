package com.garlano.android.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding

/**
 * A utility method to register a callback for the Fragment.onDestroyView()
 * By default, implementing onDestroy callback would mean that is being invoked at a state when fragments view has
 * been destroyed already. This method ensures that callback is notified preceding the view being destroyed
 * @param block code to be executed in onDestroyView callback
 */

fun Fragment.observeOnDestroyView(block: () -> Unit) {
    val observer = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // Observing with the fragment as owner lets each new view lifecycle be picked up, so
            // the block runs for every view the fragment creates, not only the first.
            viewLifecycleOwnerLiveData.observe(this@observeOnDestroyView, Observer<LifecycleOwner> {
                // The live data emits null when the view is gone, so only non-null owners get an
                // observer.
                it?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        block()
                    }
                })
            })
        }

        // Removes this observer once the fragment itself is destroyed, so it is not kept past the
        // fragment's life.
        override fun onDestroy(owner: LifecycleOwner) {
            lifecycle.removeObserver(this)
        }
    }

    // Added at construction time, so the onCreate hook above fires when the fragment is created.
    lifecycle.addObserver(observer)
}

/**
 * Only needs the fragment; the binding itself must be assigned through the delegate before it is
 * read.
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding(): FragmentViewBinding<T> = FragmentViewBinding(this)
