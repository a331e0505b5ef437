/*
 * Robolectric checks of the exchange between the playground and LevelCompletedActivity. The
 * playground starts the result screen for a result, and a tapped button returns code 1 for the
 * next level, 2 for the main menu or 3 for a restart; the playground acts on the code once
 * resumed. The tests also follow level states as levels are passed, across worlds and into the
 * saved preferences, and check that the last level of the last world leads to
 * GameCompletedActivity.
 */
package com.zalnolix.memsquare;

import static com.zalnolix.memsquare.LevelSelectionTest.level;
import static com.zalnolix.memsquare.PlaygroundTest.play;
import static com.zalnolix.memsquare.PlaygroundTest.roundNumber;
import static com.zalnolix.memsquare.Screens.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalnolix.memsquare.activities.GameCompletedActivity;
import com.zalnolix.memsquare.activities.LevelCompletedActivity;
import com.zalnolix.memsquare.activities.MainMenuActivity;
import com.zalnolix.memsquare.activities.PlaygroundActivity;
import com.zalnolix.memsquare.activities.SelectLevelActivity;
import com.zalnolix.memsquare.bl.Level;
import com.zalnolix.memsquare.bl.LevelsStorage;
import com.zalnolix.memsquare.views.GhostWindowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LevelResultTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Screens.soundOn();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, 0);
        // Reloads the static level states from this store before each test, so each test starts
        // from the stored states.
        LevelsStorage.loadLevelFactoriesState(prefs);
    }

    @After
    public void settle() throws Exception {
        // Pauses rounds that the PlaygroundTest helpers left running, so none carry over into the
        // next test.
        PlaygroundTest.pauseLeftRounds();
    }

    /** Opens the result screen the playground asked for, taps one of its buttons and hands the result back. */
    private static Activity answer(ActivityController<PlaygroundActivity> playground, Intent request, int buttonId)
            throws Exception {
        Activity result = Screens.start(request);
        result.findViewById(buttonId).performClick();
        assertTrue(result.isFinishing());
        // The result is delivered between pause and resume, the order in which Android calls
        // onActivityResult on a returning activity.
        playground.pause();
        shadowOf(playground.get()).receiveResult(request, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        playground.resume();
        return result;
    }

    private static int picture(Activity result) {
        return shadowOf(((ImageView) result.findViewById(R.id.ghostPictureContainer)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void passedLevelShowsItsPictureAndGoesOnToTheNextLevel() throws Exception {
        ActivityController<PlaygroundActivity> playground = PlaygroundTest.playing(1, 0);
        // Four taps on the level view container, then a wait, before every ghost is found.
        for (int page = 0; page < 4; page++) {
            playground.get().findViewById(R.id.levelViewContainer).performClick();
        }
        Screens.waitFor(3600);
        PlaygroundTest.findAllGhosts(playground.get());
        Screens.waitFor(1500);

        Intent request = Screens.nextStarted(playground.get(), LevelCompletedActivity.class);
        // HAS_MORE_LEVELS true is what makes the result button read btnComplete and answer 1.
        assertTrue(request.getBooleanExtra(LevelCompletedActivity.HAS_MORE_LEVELS, false));
        Activity result = answer(playground, request, R.id.btnNextLevel);
        assertEquals(R.drawable.img_levelcompleted_candy_success, picture(result));
        assertEquals(result.getString(R.string.btnComplete), ((Button) result.findViewById(R.id.btnNextLevel)).getText().toString());
        assertEquals(1, shadowOf(result).getResultCode());
        // Code 1 moved on to level 2, round 1, as the round number text shows.
        assertEquals("2 - 1", roundNumber(playground.get()));
        assertFalse(playground.get().isFinishing());
    }

    @Test
    public void failedLevelRestartsFromItsFirstPlayedRound() throws Exception {
        play(1, 0).onLevelComplete(false);
        assertEquals("training is not played again", 2, level(0, 0).getCurrentRoundNumber());

        ActivityController<PlaygroundActivity> playground = PlaygroundTest.playing(6, 2);
        Screens.waitFor(2500);
        GhostWindowView badMan = null;
        boolean first = true;
        // Taps every window with a ghost except the first one met, because first stays true only
        // until a ghost window is seen. badMan ends as the last window holding a bad man.
        for (GhostWindowView window : PlaygroundTest.windows(playground.get())) {
            if (window.hasGhost() && !first) {
                PlaygroundTest.tap(window);
            }
            first &= !window.hasGhost();
            badMan = window.hasBadMan() ? window : badMan;
        }
        PlaygroundTest.tap(badMan);
        Screens.waitFor(100);
        assertEquals("a bad man stands in for the missed ghost, so the round ends, but lost",
                playground.get().getString(R.string.you_lose_disappearing_msg), PlaygroundTest.toast());
        Screens.waitFor(4000);
        Intent request = Screens.nextStarted(playground.get(), LevelCompletedActivity.class);
        assertFalse(request.getBooleanExtra(LevelCompletedActivity.HAS_MORE_LEVELS, true));

        Activity result = answer(playground, request, R.id.btnNextLevel);
        assertEquals(R.drawable.img_levelcompleted_red_fail_badman, picture(result));
        assertEquals(result.getString(R.string.restart_level), ((Button) result.findViewById(R.id.btnNextLevel)).getText().toString());
        // Code 3 restarts level 6 at round 1 with the world's red background, and the bad man's
        // window goes back to its normal art.
        assertEquals(3, shadowOf(result).getResultCode());
        assertEquals("6 - 1", roundNumber(playground.get()));
        assertEquals(R.drawable.img_playground_red_bg, background(playground.get(), R.id.imgPlayground));
        assertEquals(R.drawable.w_t03_normal, PlaygroundTest.art(badMan));
    }

    @Test
    public void mainMenuButtonOrBackClosesThePlayground() throws Exception {
        ActivityController<PlaygroundActivity> playground = PlaygroundTest.playing(2, 0);
        // Ends level 2 as lost at once, without playing a round.
        playground.get().onLevelComplete(false);
        Intent request = Screens.nextStarted(playground.get(), LevelCompletedActivity.class);
        Activity result = answer(playground, request, R.id.btnGotoMainMenu);
        assertEquals(2, shadowOf(result).getResultCode());
        // The main menu is started by the result screen, and code 2 makes the playground finish.
        Screens.nextStarted(result, MainMenuActivity.class);
        assertTrue(playground.get().isFinishing());

        // Replays the same request to check that Back answers like the main menu button.
        Activity again = Screens.start(request);
        again.onBackPressed();
        assertEquals(2, shadowOf(again).getResultCode());
        Screens.nextStarted(again, MainMenuActivity.class);
    }

    @Test
    public void passingALevelOpensTheNextOneAcrossWorldsAndSavesIt() throws Exception {
        level(0, 2).setState(Level.State.PASSED);
        // Completing level 2 would open the level at index 2; since that level was already PASSED,
        // it must not drop back to ENABLED.
        play(2, 0).onLevelComplete(true);
        assertEquals("a passed level stays passed", Level.State.PASSED, level(0, 2).getState());

        ActivityController<PlaygroundActivity> playground = PlaygroundTest.playing(4, 0);
        Screens.waitFor(1500);
        playground.get().findViewById(R.id.btnPause).performClick();
        // Level 4 is the last of the first world; it is completed while the round is paused.
        playground.get().onLevelComplete(true);
        assertEquals(Level.State.PASSED, level(0, 3).getState());
        assertEquals(Level.State.ENABLED, level(1, 0).getState());
        // Keys are the 1-based world and the 0-based level index: level(0, 3) is stored as 1-3 and
        // level(1, 0) as 2-0.
        assertEquals("PASSED", prefs.getString("1-3", null));
        assertEquals("ENABLED", prefs.getString("2-0", null));

        answer(playground, Screens.nextStarted(playground.get(), LevelCompletedActivity.class), R.id.btnNextLevel);
        // Going on from the last level of world 0 opens level 1 of world 1, with that world's
        // green background.
        assertEquals(R.drawable.img_playground_green_bg, background(playground.get(), R.id.imgPlayground));
        assertEquals("1 - 1", roundNumber(playground.get()));

        // The in-memory state is set to DISABLED, yet the selection grid shows the passed art
        // saved under 1-3.
        level(0, 3).setState(Level.State.DISABLED);
        GridView grid = (GridView) Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelectLevelActivity.class))
                .findViewById(R.id.gridview1);
        assertEquals(R.drawable.btn_selectlevel_candy_passed, shadowOf(grid.getChildAt(3).getBackground()).getCreatedFromResId());
    }

    @Test
    public void lastLevelOfTheGameOpensGameCompleted() throws Exception {
        PlaygroundActivity playground = play(10, 4);
        // Level 10 of world 4 is the last of the game: passing it finishes the playground and
        // starts GameCompletedActivity, and both a tap and Back there lead to the main menu.
        playground.onLevelComplete(true);
        assertTrue(playground.isFinishing());
        Activity completed = Screens.start(Screens.nextStarted(playground, GameCompletedActivity.class));
        ((ViewGroup) completed.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(completed.isFinishing());
        Screens.nextStarted(completed, MainMenuActivity.class);

        Activity again = Screens.start(new Intent(RuntimeEnvironment.getApplication(), GameCompletedActivity.class));
        again.onBackPressed();
        Screens.nextStarted(again, MainMenuActivity.class);
    }
}
