package com.garlano.ituner.media.service2.state

/** What the player is doing, as the service shows it to its clients. */
enum class PlayerState {
    IDLE, PLAYING, STOPPED, PAUSED, ERROR, CONNECTING
}
