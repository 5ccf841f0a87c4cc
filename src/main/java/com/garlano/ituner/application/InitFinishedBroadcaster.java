/*
 * Runnable that, when run, sends the init-finished event by passing the held AppInitService to
 * EventsHelper along with an empty Bundle.
 */
package com.garlano.ituner.application;

import android.os.Bundle;

import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

public final class InitFinishedBroadcaster implements Runnable {
    public final AppInitService service;

    public InitFinishedBroadcaster(AppInitService service) {
        this.service = service;
    }

    public final void run() {
        EventsHelper.sendEvent(service, "com.garlano.ituner.application.AppInitService.BROADCAST_INIT_FINISHED", new Bundle());
    }
}
