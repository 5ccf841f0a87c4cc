/*
 * Contract to request and abandon audio focus, notifying a listener when focus is lost or
 * regained.
 */
package com.garlano.ituner.media.service2.dependencies.audiofocus

interface AudioFocusManager {

    fun requestFocus(listener: OnFocusListener) : Boolean

    fun abandonFocus()

    interface OnFocusListener {
        fun onFocusLost()
        fun onFocusGained()
    }

}
