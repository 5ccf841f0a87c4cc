package com.garlano.ituner.media.service2

import kotlinx.coroutines.Dispatchers

private val TAG = MediaService2Presenter::class.java.simpleName

private val VIEW_DISPATCHER = Dispatchers.Main

private val BACKGROUND_DISPATCHER = Dispatchers.IO

/**
 * The native player shares the main dispatcher, so its calls run on the same thread as view
 * updates.
 */
private val NATIVE_PLAYER_DISPATCHER = VIEW_DISPATCHER
