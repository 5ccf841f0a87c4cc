/*
 * Lists why playback failed and maps each reason to a media session error code.
 * GEOLOCATION_INVALID and PLAYABLE_UNAVAIALBLE become not-available-in-region, and every other
 * value, NONE included, becomes the unknown-error code.
 */
package com.garlano.ituner.media.service2.state

import android.support.v4.media.session.PlaybackStateCompat

/** Why the player is in the error state; NONE while it is not. */
enum class ErrorState {
    NONE, PLAYABLE_LOAD_ERROR, NETWORK_UNREACHABLE, GEOLOCATION_INVALID, PLAYABLE_UNAVAIALBLE
}

fun ErrorState.toAndroid() = when(this) {
    ErrorState.GEOLOCATION_INVALID -> PlaybackStateCompat.ERROR_CODE_NOT_AVAILABLE_IN_REGION
    ErrorState.NETWORK_UNREACHABLE -> PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR
    ErrorState.PLAYABLE_LOAD_ERROR -> PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR
    ErrorState.PLAYABLE_UNAVAIALBLE -> PlaybackStateCompat.ERROR_CODE_NOT_AVAILABLE_IN_REGION
    ErrorState.NONE -> PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR
}
