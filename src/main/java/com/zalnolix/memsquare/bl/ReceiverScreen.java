/*
 * Maps screen broadcasts to two optional callbacks: screen-off runs the stop callback and
 * user-present runs the start callback. Screen-on and boot-completed are matched but do nothing,
 * and any other action is ignored.
 */
package com.zalnolix.memsquare.bl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverScreen extends BroadcastReceiver {
    private final Runnable startMusicRunnable;
    private final Runnable stopMusicRunnable;

    public ReceiverScreen(Runnable startMusicRunnable, Runnable stopMusicRunnable) {
        this.startMusicRunnable = startMusicRunnable;
        this.stopMusicRunnable = stopMusicRunnable;
    }

    /**
     * Synchronized, so two deliveries to the same receiver never run the callbacks at the same
     * time.
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            stopMusic();
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            playMusic();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
        }
    }

    private void stopMusic() {
        // Either callback may be null; a null one turns that broadcast into a no-op.
        if (null != stopMusicRunnable) {
            stopMusicRunnable.run();
        }
    }

    private void playMusic() {
        if (null != startMusicRunnable) {
            startMusicRunnable.run();
        }
    }
}
