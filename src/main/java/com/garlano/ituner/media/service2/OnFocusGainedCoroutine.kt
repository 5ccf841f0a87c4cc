package com.garlano.ituner.media.service2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.onFocusGained(presenter: MediaService2Presenter) {
    if (presenter.wasPlayingWhenFocusLost) {
        // Resume only playback that was interrupted by the focus loss.
        launch(NATIVE_PLAYER_DISPATCHER) {
            presenter.nativePlayer.play()
        }
    }
    // The flag is cleared even when nothing resumed, so a later focus gain never replays an old
    // interruption.
    presenter.wasPlayingWhenFocusLost = false
    presenter.hasFocus = true
}
