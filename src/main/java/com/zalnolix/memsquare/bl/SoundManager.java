/*
 * Process-wide sound holder: one static instance, guarded by instanceGuard, owns a SoundPool with
 * five short effects and two looping MediaPlayers. init must run first; until then every static
 * call is a no-op. Effects play only when sound is enabled and all five loads succeeded. Both
 * melodies share one started flag, so once one melody starts the other will not start until some
 * player is stopped.
 */
package com.zalnolix.memsquare.bl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.zalnolix.memsquare.R;

import java.io.IOException;

public class SoundManager {
    private static SoundManager instance;
    private static final Object instanceGuard = new Object();

    /**
     * True only after all five loads succeed; playSfx checks it, so one failed load silences every
     * effect.
     */
    private boolean sfxInitialized = false;
    private SoundPool sfxSoundPool;
    private int sfxPop;
    private int sfxWinning;
    private int sfxLosing;
    private int sfxDenied;
    private int sfxWinTheWorld;
    private MediaPlayer introductionMelodyPlayer;
    private MediaPlayer levelsSoundMelodyPlayer;
    private boolean isEnabled;
    /**
     * Shared by both players: set when either melody starts and cleared when either is stopped.
     */
    private boolean started;

    /**
     * Each call replaces the current instance with a new SoundPool and new players, and releases
     * the ones it replaces.
     */
    public static void init(Context context, boolean isEnabled) {
        // The static calls also lock instanceGuard, so none of them sees an instance halfway
        // through replacement.
        synchronized (instanceGuard) {
            if (instance != null) {
                instance.release();
            }
            instance = new SoundManager(context, isEnabled);
        }
    }

    private void release() {
        if (sfxSoundPool != null) {
            sfxSoundPool.release();
        }
        if (introductionMelodyPlayer != null) {
            introductionMelodyPlayer.release();
        }
        if (levelsSoundMelodyPlayer != null) {
            levelsSoundMelodyPlayer.release();
        }
    }

    private SoundManager(Context context, boolean isEnabled) {
        try {
            // Allows up to five simultaneous streams on the music stream; a failure here leaves
            // the pool null and effects disabled.
            sfxSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        } catch (Exception e) {
            logSfxError();
            sfxSoundPool = null;
        }
        if (sfxSoundPool != null) {
            try {
                sfxPop = sfxSoundPool.load(context, R.raw.pop, 1);
                sfxWinning = sfxSoundPool.load(context, R.raw.loping_string, 1);
                sfxLosing = sfxSoundPool.load(context, R.raw.wrong_answer, 1);
                sfxDenied = sfxSoundPool.load(context, R.raw.denied, 1);
                sfxWinTheWorld = sfxSoundPool.load(context, R.raw.win_the_world, 1);

                sfxInitialized = true;
            } catch (Exception e) {
                logSfxError();
                // sfxInitialized stays false on this path, so no effect id is ever played.
                sfxPop = -1;
            }
        }

        introductionMelodyPlayer = initializeMediaPlayer(context, R.raw.itty_bitty_8bit);
        levelsSoundMelodyPlayer = initializeMediaPlayer(context, R.raw.wallpaper);

        this.isEnabled = isEnabled;
        started = false;
    }

    private MediaPlayer initializeMediaPlayer(Context context, int melodyId) {
        // MediaPlayer.create returns a prepared player or null; a null is kept, and each later use
        // of it only logs.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, melodyId);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        } else {
            showPlayerNotInitializedMsg();
        }
        return mediaPlayer;
    }

    private void logSfxError() {
        Log.e(SoundManager.class.getName(), "Could not initialize sound fx!");
    }

    private void showPlayerNotInitializedMsg() {
        Log.e(SoundManager.class.getName(), "The media player was not initialized!");
    }

    public void setEnabled(boolean enabled) {
        // Acts only on a real change: enabling starts the introduction melody, while disabling
        // stops only the introduction and not the round melody.
        if (enabled && !isEnabled) {
            isEnabled = enabled;
            playIntroduction();
        } else if (!enabled && isEnabled) {
            isEnabled = enabled;
            stopIntroduction();
        }
    }

    public static void pop() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playSfx(instance.sfxPop);
            }
        }
    }

    public static void winTheWorld() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playSfx(instance.sfxWinTheWorld);
            }
        }
    }

    public static void winning() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playSfx(instance.sfxWinning);
            }
        }
    }

    public static void losing() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playSfx(instance.sfxLosing);
            }
        }
    }

    public static void denied() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playSfx(instance.sfxDenied);
            }
        }
    }

    private void playSfx(int id) {
        if (isEnabled && sfxInitialized) {
            // Left and right volume 1, priority 1, no loop, normal rate.
            sfxSoundPool.play(id, 1, 1, 1, 0, 1.0f);
        }
    }

    public static void stopIntroduction() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.stopPlayer(instance.introductionMelodyPlayer);
            }
        }
    }

    public static void stopRoundSound() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.stopPlayer(instance.levelsSoundMelodyPlayer);
            }
        }
    }

    public static void playRoundSound() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playMelody(instance.levelsSoundMelodyPlayer);
            }
        }
    }

    public static void playIntroduction() {
        synchronized (instanceGuard) {
            if(instance != null) {
                instance.playMelody(instance.introductionMelodyPlayer);
            }
        }
    }

    private void stopPlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // A stopped MediaPlayer must be prepared again before it can restart, so prepare runs
            // here; clearing started lets either melody play next.
            mediaPlayer.stop();
            started = false;
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                Log.e(SoundManager.class.getName(), "Error while preparing music!");
            } catch (IllegalStateException e) {
                Log.e(SoundManager.class.getName(), "Error while preparing music!");
            }
        } else {
            showPlayerNotInitializedMsg();
        }
    }

    private void playMelody(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            // Reads the static isEnabled, that is, the current instance's flag. The call does
            // nothing while started is true, e.g. playRoundSound right after playIntroduction.
            if (isEnabled() && !started) {
                try {
                    // Rewinds, so each start plays from the beginning.
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    started = true;
                } catch (Exception e) {
                    Log.e(SoundManager.class.getName(), "Error while trying to play music!");
                }
            }
        } else {
            showPlayerNotInitializedMsg();
        }
    }

    public static boolean isEnabled() {
        synchronized (instanceGuard) {
            return instance != null && instance.isEnabled;
        }
    }

    public static void toggleEnabled() {
        synchronized (instanceGuard) {
            if(instance != null) {
                // instanceGuard is reentrant, so isEnabled and the playIntroduction or
                // stopIntroduction reached through setEnabled can take the lock again.
                instance.setEnabled(!isEnabled());
            }
        }
    }
}
