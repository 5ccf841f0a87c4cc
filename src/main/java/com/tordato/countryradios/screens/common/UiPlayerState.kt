package com.tordato.countryradios.screens.common

import com.garlano.ituner.media.service2.session.mapping.MediaServiceMediaId

/** What the player is doing, for highlighting the playing item of a list. */
data class UiPlayerState(val isPlaying: Boolean, val currentPlayable: MediaServiceMediaId?)
