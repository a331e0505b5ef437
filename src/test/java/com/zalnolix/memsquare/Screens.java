package com.zalnolix.memsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.zalnolix.memsquare.bl.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helpers: starts screens from the intents the program sends, and lets the game's real
 * timers fire.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the screen an intent names, as Android would: created, started, resumed and shown. */
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        return Screens.<T>controller(intent).get();
    }

    /** As start, keeping the controller that drives the screen's later lifecycle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> controller(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The drawable a view of the screen shows as its background. */
    public static int background(Activity activity, int viewId) {
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /** Starts the screen the manifest names as the launcher. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        return start(intent);
    }

    /** The screen that activity started last, checked to be of the given class. */
    public static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getLocalClassName() + " started a screen", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits real time while the main looper runs what the game's timer threads post to it. */
    public static void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /** Lets MediaPlayer.create load the placeholder melodies, then sets up the sound, switched on. */
    public static void soundOn() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SoundManager.init(RuntimeEnvironment.getApplication(), true);
    }

    /** Whether the melody SoundManager holds in that field plays. */
    public static boolean playing(String melodyField) throws ReflectiveOperationException {
        return ((MediaPlayer) read(read(null, SoundManager.class, "instance"), SoundManager.class, melodyField)).isPlaying();
    }

    /** A private field's value, for state the program keeps to itself. */
    public static Object read(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
