package com.tordato.countryradios.screens.player

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tordato.radios.my.R

/** The full player screen, opened from the mini player; closing the player panel closes it. */
class PlayerActivity : AppCompatActivity(), SlidingPlayerFragment.Listener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
    }

    /**
     * SlidingPlayerFragment finds this activity as its Listener on attach, so closing the panel
     * ends the screen.
     */
    override fun closePanel() = finish()
}
