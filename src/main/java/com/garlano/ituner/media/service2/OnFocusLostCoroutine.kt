/*
 * On focus loss, pauses the native player if it is playing, flags that for later resumption, and
 * clears hasFocus.
 */
package com.garlano.ituner.media.service2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.onFocusLost(presenter: MediaService2Presenter) {
    if (presenter.nativePlayer.isPlaying) {
        launch { presenter.wasPlayingWhenFocusLost = true }
        presenter.nativePlayer.pause()
    }
    presenter.hasFocus = false
}
