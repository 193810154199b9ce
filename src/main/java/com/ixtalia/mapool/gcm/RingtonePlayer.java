/*
 * Runnable that plays the given ringtone when run. GcmIntentService starts it on a new thread when
 * alerting for a ride request.
 */
package com.ixtalia.mapool.gcm;

import android.media.Ringtone;

// Plays a ringtone on a separate thread.
class RingtonePlayer implements Runnable {

    final GcmIntentService service;
    final Ringtone ringtone;

    RingtonePlayer(GcmIntentService service, Ringtone ringtone)
    {
        this.service = service;
        this.ringtone = ringtone;
    }

    public final void run()
    {
        ringtone.play();
    }
}
