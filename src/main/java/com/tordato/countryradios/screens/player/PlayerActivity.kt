package com.tordato.countryradios.screens.player

import androidx.appcompat.app.AppCompatActivity

/** The full player screen, opened from the mini player. */
class PlayerActivity : AppCompatActivity()
