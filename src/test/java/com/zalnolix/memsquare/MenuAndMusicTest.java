/*
 * Robolectric checks of the main menu and of the music shared by DefaultMusicActivity screens.
 * They cover the start and sound buttons, the kept sound setting, the exit confirmation, which
 * melody each screen plays and when it stops, the ReceiverScreen actions, and
 * SoundManager.setEnabled acting only on a real change. The two melodies are looked up by the
 * names of SoundManager's player fields.
 */
package com.zalnolix.memsquare;

import static com.zalnolix.memsquare.Screens.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.zalnolix.memsquare.activities.DefaultMusicActivity;
import com.zalnolix.memsquare.activities.MainMenuActivity;
import com.zalnolix.memsquare.activities.PlaygroundActivity;
import com.zalnolix.memsquare.activities.SelectLevelActivity;
import com.zalnolix.memsquare.bl.ReceiverScreen;
import com.zalnolix.memsquare.bl.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuAndMusicTest {

    /**
     * Names of SoundManager's private fields holding the introduction and round melody players,
     * passed to the Screens helpers that read them.
     */
    private static final String INTRODUCTION = "introductionMelodyPlayer";
    private static final String ROUND_MELODY = "levelsSoundMelodyPlayer";

    @Before
    public void setUp() {
        Screens.soundOn();
    }

    private static Activity mainMenu() throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
    }

    @Test
    public void startGameOpensLevelSelectionWhoseBackOpensTheMenu() throws Exception {
        Activity menu = mainMenu();
        // Start finishes the menu and opens level selection; Back on that screen finishes it and
        // opens the menu again.
        menu.findViewById(R.id.btnStartGame).performClick();
        assertTrue(menu.isFinishing());
        Activity selection = Screens.start(Screens.nextStarted(menu, SelectLevelActivity.class));

        selection.onBackPressed();
        assertTrue(selection.isFinishing());
        Screens.nextStarted(selection, MainMenuActivity.class);
    }

    @Test
    public void soundButtonSwitchesSoundAndKeepsTheSetting() throws Exception {
        Activity menu = mainMenu();
        assertEquals(R.drawable.btn_sounds_enabled, background(menu, R.id.btnSounds));
        assertTrue(Screens.playing(INTRODUCTION));

        // Switching off stops the introduction at once, swaps the button art and stores false
        // under the sound preference; a newly opened menu shows the disabled art too.
        menu.findViewById(R.id.btnSounds).performClick();
        assertFalse(SoundManager.isEnabled());
        assertFalse(Screens.playing(INTRODUCTION));
        assertEquals(R.drawable.btn_sounds_disabled, background(menu, R.id.btnSounds));
        assertFalse(menu.getSharedPreferences(DefaultMusicActivity.SOUND_PREFERENCES, 0)
                .getBoolean(DefaultMusicActivity.SOUND_ENABLED, true));
        assertEquals(R.drawable.btn_sounds_disabled, background(mainMenu(), R.id.btnSounds));

        // Switching on again restarts the introduction.
        menu.findViewById(R.id.btnSounds).performClick();
        assertTrue(SoundManager.isEnabled());
        assertTrue(Screens.playing(INTRODUCTION));
        assertEquals(R.drawable.btn_sounds_enabled, background(menu, R.id.btnSounds));
    }

    @Test
    public void exitAsksFirstAndYesClosesTheMenu() throws Exception {
        Activity menu = mainMenu();
        // Back and the exit button open the same confirmation, with the sad ghost icon; No leaves
        // the menu open, and Yes finishes it after a short wait.
        menu.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.are_you_want_to_exit), shadowOf(dialog).getTitle());
        assertEquals(R.drawable.img_sad_ghost, shadowOf(((ImageView) dialog.findViewById(android.R.id.icon))
                .getDrawable()).getCreatedFromResId());
        assertEquals(menu.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(50);
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.btnExit).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(50);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menusPlayTheIntroductionAndThePlaygroundItsRoundMelody() throws Exception {
        // setup runs the menu through create, start and resume, so the introduction is already
        // playing.
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        assertTrue(Screens.playing(INTRODUCTION));
        // The ReceiverScreen registered in onResume stops the introduction on screen off and
        // restarts it when the user unlocks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screens.waitFor(50);
        assertFalse(Screens.playing(INTRODUCTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Screens.waitFor(50);
        assertTrue(Screens.playing(INTRODUCTION));

        // onPause stops the melody and unregisters the receiver, so no ReceiverScreen is left
        // registered.
        menu.pause();
        assertFalse(Screens.playing(INTRODUCTION));
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper
                : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof ReceiverScreen);
        }

        Intent level = new Intent(RuntimeEnvironment.getApplication(), PlaygroundActivity.class)
                .putExtra(SelectLevelActivity.LEVEL_NUMBER, 1).putExtra(SelectLevelActivity.LEVEL_ARRAY_NUMBER, 0);
        // The playground plays the round melody instead of the introduction and stops it when
        // paused.
        ActivityController<PlaygroundActivity> playground = Robolectric.buildActivity(PlaygroundActivity.class, level).setup();
        assertTrue(Screens.playing(ROUND_MELODY));
        assertFalse(Screens.playing(INTRODUCTION));
        playground.pause();
        assertFalse(Screens.playing(ROUND_MELODY));
    }

    @Test
    public void soundSettingActsOnlyOnARealChange() throws Exception {
        SoundManager sound = (SoundManager) Screens.read(null, SoundManager.class, "instance");
        // Enabling sound that is already on changes nothing, so the introduction does not start;
        // disabling twice leaves it off, and enabling from off starts it.
        sound.setEnabled(true);
        assertFalse("already on: the introduction is not started", Screens.playing(INTRODUCTION));
        sound.setEnabled(false);
        sound.setEnabled(false);
        assertFalse(SoundManager.isEnabled());
        sound.setEnabled(true);
        assertTrue(Screens.playing(INTRODUCTION));

        // The player is taken before the second init so its state can be checked after it has been
        // replaced.
        MediaPlayer introduction = (MediaPlayer) Screens.read(sound, SoundManager.class, INTRODUCTION);
        Screens.soundOn();
        assertEquals("a second init releases the melody it replaces",
                ShadowMediaPlayer.State.END, shadowOf(introduction).getState());
    }

    @Test
    public void screenReceiverStopsOnScreenOffAndStartsOnUnlockOnly() {
        final List<String> calls = new ArrayList<String>();
        ReceiverScreen receiver = new ReceiverScreen(() -> calls.add("start"), () -> calls.add("stop"));
        // SCREEN_ON and BOOT_COMPLETED are ignored; only SCREEN_OFF runs stop and USER_PRESENT
        // runs start, in that order.
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT}) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(action));
        }
        assertEquals(List.of("stop", "start"), calls);
        // A receiver built with null runnables must not throw on SCREEN_OFF.
        new ReceiverScreen(null, null).onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_SCREEN_OFF));
    }
}
