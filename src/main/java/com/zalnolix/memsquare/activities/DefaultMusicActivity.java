package com.zalnolix.memsquare.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalnolix.memsquare.bl.ReceiverScreen;
import com.zalnolix.memsquare.bl.SoundManager;

/**
 * A screen with a melody: it plays while the screen is shown and stops when the screen is left or
 * the display goes off. getMusicId() names the melody: 1 is the introduction, 2 the round melody.
 */
public class DefaultMusicActivity extends BaseGameActivity {

    public static final String SOUND_PREFERENCES = "sound";
    public static final String SOUND_ENABLED = "enabled";

    private static final Runnable START_INTRODUCTION_RUNNABLE = new Runnable() {
        @Override
        public void run() {
            SoundManager.playIntroduction();
        }
    };

    private static boolean soundManagerInitialized = false;

    private final Runnable stopMusicRunnable = new Runnable() {
        @Override
        public void run() {
            if (getMusicId() == 2) {
                SoundManager.stopRoundSound();
            } else {
                SoundManager.stopIntroduction();
            }
        }
    };

    private ReceiverScreen receiverScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!soundManagerInitialized) {
            SoundManager.init(getApplicationContext(),
                    getSharedPreferences(SOUND_PREFERENCES, MODE_PRIVATE).getBoolean(SOUND_ENABLED, true));
            soundManagerInitialized = true;
        }
    }

    protected int getMusicId() {
        return 1;
    }

    public Runnable getStartMusicRunnable() {
        return START_INTRODUCTION_RUNNABLE;
    }

    /**
     * Subclasses may call this more than once while shown, so the receiver is registered only once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (receiverScreen == null) {
            receiverScreen = new ReceiverScreen(getStartMusicRunnable(), stopMusicRunnable);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(receiverScreen, filter);
        }
        getStartMusicRunnable().run();
    }

    @Override
    protected void onPause() {
        stopMusicRunnable.run();
        if (receiverScreen != null) {
            unregisterReceiver(receiverScreen);
            receiverScreen = null;
        }
        super.onPause();
    }
}
