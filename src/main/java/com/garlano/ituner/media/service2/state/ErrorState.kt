package com.garlano.ituner.media.service2.state

/** Why the player is in the error state; NONE while it is not. */
enum class ErrorState {
    NONE, PLAYABLE_LOAD_ERROR, NETWORK_UNREACHABLE, GEOLOCATION_INVALID, PLAYABLE_UNAVAIALBLE
}
