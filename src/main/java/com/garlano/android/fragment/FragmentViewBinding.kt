/*
 * Delegates a fragment property to a view binding that the fragment assigns, and clears it through
 * observeOnDestroyView when the fragment's view lifecycle is destroyed.
 */
package com.garlano.android.fragment

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class FragmentViewBinding<T : ViewBinding>(fragment: Fragment) : ReadWriteProperty<Fragment, T> {

    private var binding: T? = null

    init {
        fragment.observeOnDestroyView { binding = null }
    }

    /**
     * Reading before assignment or after the view is destroyed throws IllegalStateException.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        binding ?: throw IllegalStateException("${FragmentViewBinding::class.java.simpleName} must only be used while the view isn't destroyed")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        binding = value
    }
}
