/*
 * Robolectric tests for the playground screen and for the game classes it drives. The play and
 * playing helpers start a level with an intent carrying a 1-based level number and a world index,
 * and record each screen in PLAYED. After each test, settle pauses every recorded round, because
 * rounds run on real timer threads. Screen tests tap ghost windows with synthetic touch events and
 * wait real time through Screens.waitFor so that work posted to the main looper runs, then check
 * toasts, drawables and texts. The last tests build Round, RoundFactory and Game objects directly,
 * with no screen.
 */
package com.zalnolix.memsquare;

import static com.zalnolix.memsquare.Screens.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnolix.memsquare.activities.LevelCompletedActivity;
import com.zalnolix.memsquare.activities.PlaygroundActivity;
import com.zalnolix.memsquare.activities.SelectLevelActivity;
import com.zalnolix.memsquare.bl.Game;
import com.zalnolix.memsquare.bl.LevelsStorage;
import com.zalnolix.memsquare.bl.Round;
import com.zalnolix.memsquare.bl.RoundCell;
import com.zalnolix.memsquare.bl.RoundFactory;
import com.zalnolix.memsquare.bl.RoundState;
import com.zalnolix.memsquare.views.GhostWindowView;
import com.zalnolix.memsquare.views.RoundView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PlaygroundTest {

    /** Playgrounds of the running test; their rounds run on real timers that outlive the test. */
    private static final List<PlaygroundActivity> PLAYED = new ArrayList<PlaygroundActivity>();

    @Before
    public void setUp() {
        // Must run before any screen starts, so that MediaPlayer.create can load melodies under
        // Robolectric and SoundManager is set up with sound switched on.
        Screens.soundOn();
        // LevelsStorage keeps level state in static fields, and tests such as
        // gameStepsThroughLevelsAndWorlds change it. Reloading it here from the preferences that
        // level selection uses resets that state before each test.
        LevelsStorage.loadLevelFactoriesState(RuntimeEnvironment.getApplication()
                .getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, 0));
    }

    /** Pauses the rounds the test left, so that their timers change nothing in the tests after it. */
    @After
    public void settle() throws Exception {
        pauseLeftRounds();
    }

    static void pauseLeftRounds() throws Exception {
        for (PlaygroundActivity playground : PLAYED) {
            // Read by reflection because the field is private; it is null for a screen that never
            // created a round, such as one still showing training pages.
            Round round = (Round) Screens.read(playground, PlaygroundActivity.class, "currentRoundInst");
            if (round != null) {
                round.pause();
            }
        }
        // Emptied so that the next test pauses only the screens it starts itself.
        PLAYED.clear();
    }

    /** Starts a level as level selection does: 1-based level number and world index. */
    static PlaygroundActivity play(int levelNumber, int world) throws Exception {
        // The controller's get returns the activity after setup, which means it is already
        // created, started, resumed and visible.
        return playing(levelNumber, world).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can drive pause and resume later
     * in the lifecycle.
     */
    static ActivityController<PlaygroundActivity> playing(int levelNumber, int world) throws Exception {
        ActivityController<PlaygroundActivity> playground = Screens.controller(
                new Intent(RuntimeEnvironment.getApplication(), PlaygroundActivity.class)
                        .putExtra(SelectLevelActivity.LEVEL_NUMBER, levelNumber)
                        .putExtra(SelectLevelActivity.LEVEL_ARRAY_NUMBER, world));
        // Recorded before the caller makes any assertion, so settle pauses this round even if the
        // test fails.
        PLAYED.add(playground.get());
        return playground;
    }

    static List<GhostWindowView> windows(Activity playground) {
        // The round view is the first child of levelViewContainer, and each of its children is
        // cast to GhostWindowView; any other kind of child would make the cast throw.
        ViewGroup roundView = (ViewGroup) ((ViewGroup) playground.findViewById(R.id.levelViewContainer)).getChildAt(0);
        List<GhostWindowView> windows = new ArrayList<GhostWindowView>();
        for (int i = 0; i < roundView.getChildCount(); i++) {
            windows.add((GhostWindowView) roundView.getChildAt(i));
        }
        return windows;
    }

    static void tap(View window) {
        // Sends only an ACTION_DOWN at (1, 1) with no matching ACTION_UP, so every tap in these
        // tests depends on the window acting on the down event alone.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static int art(GhostWindowView window) {
        // Robolectric's shadow reports the resource id the drawable was created from, which lets a
        // window's current art be compared with R.drawable ids.
        return shadowOf(window.getDrawable()).getCreatedFromResId();
    }

    static String roundNumber(Activity playground) {
        return ((TextView) playground.findViewById(R.id.txtRoundNumberLarge)).getText().toString();
    }

    static String toast() {
        // Casts the latest toast's view to TextView, so this works only for toasts whose view is a
        // TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** Selects every ghost of the round (the first tap, in the preview, skips it). */
    static void findAllGhosts(Activity playground) {
        for (GhostWindowView window : windows(playground)) {
            if (window.hasGhost()) {
                // This also relies on the selection limit: the round in
                // roundShowsHidesAndJudgesTheGhosts lets only as many windows be selected as it
                // has ghosts, two there.
                tap(window);
            }
        }
    }

    @Test
    public void trainingShowsItsPagesThenOpensLevelsAndPlays() throws Exception {
        // Level 1 of world 0 opens with training pages; during training the pause button and timer
        // stay hidden.
        PlaygroundActivity playground = play(1, 0);
        assertEquals(View.INVISIBLE, playground.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.INVISIBLE, playground.findViewById(R.id.levelTimeView).getVisibility());
        assertEquals(R.drawable.training01, background(playground, R.id.imgPlayground));
        // During training, back press neither finishes the screen nor shows the exit button.
        playground.onBackPressed();
        assertFalse(playground.isFinishing());
        assertEquals(View.INVISIBLE, playground.findViewById(R.id.btnExit).getVisibility());

        View playArea = playground.findViewById(R.id.levelViewContainer);
        for (int page : new int[]{R.drawable.training02, R.drawable.training03, R.drawable.training04}) {
            // Each click on the play area moves to the next page. After the fourth page, the next
            // click ends training: it shows the lets_play toast, switches to the game background
            // and writes ENABLED under the key "2-0".
            playArea.performClick();
            assertEquals(page, background(playground, R.id.imgPlayground));
        }
        playArea.performClick();
        assertEquals(playground.getString(R.string.lets_play), toast());
        assertEquals(R.drawable.img_playground_candy_bg, background(playground, R.id.imgPlayground));
        assertEquals("ENABLED", playground.getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, 0)
                .getString("2-0", null));

        // A 1500 ms wait is enough for the next round to begin, shown as "level - round" text,
        // here "1 - 2".
        Screens.waitFor(1500);
        assertEquals("1 - 2", roundNumber(playground));
        assertEquals(View.VISIBLE, playground.findViewById(R.id.btnPause).getVisibility());
        assertEquals(6, windows(playground).size());
    }

    @Test
    public void roundShowsHidesAndJudgesTheGhosts() throws Exception {
        PlaygroundActivity playground = play(2, 0);
        // The toast announces level 2, round 1 in the same "level - round" form.
        assertEquals("2 - 1", toast());
        List<GhostWindowView> windows = windows(playground);
        assertEquals(6, windows.size());
        // After 2500 ms the preview is still up, so the ghosts still show the preview art.
        Screens.waitFor(2500);
        List<GhostWindowView> ghosts = new ArrayList<GhostWindowView>();
        List<GhostWindowView> empty = new ArrayList<GhostWindowView>();
        for (GhostWindowView window : windows) {
            (window.hasGhost() ? ghosts : empty).add(window);
        }
        assertEquals(2, ghosts.size());
        assertEquals(R.drawable.w_t01_preview, art(ghosts.get(0)));

        // The first tap ends the preview, which changes the other ghost to normal art, and also
        // selects this ghost.
        tap(ghosts.get(0));
        assertEquals("the preview hides", R.drawable.w_t01_normal, art(ghosts.get(1)));
        // With two ghosts the limit is two selections: ghost 0 and empty 0 fill it, so the tap on
        // empty 1 is refused. Tapping empty 0 a second time deselects it.
        tap(empty.get(0));
        tap(empty.get(1));
        assertFalse("only two may be selected", empty.get(1).isSelected());
        tap(empty.get(0));
        assertEquals(R.drawable.w_t01_normal, art(empty.get(0)));
        Screens.waitFor(1100);
        String time = ((TextView) playground.findViewById(R.id.levelTimeView)).getText().toString();
        // After about 1.1 s of play the two-digit countdown reads 11 or 10, depending on timer
        // jitter.
        assertTrue(time, time.equals("11") || time.equals("10"));
        int frame = background(playground, R.id.levelTimeView);
        // This comparison assumes the generated ids for timer0001 to timer0020 are in ascending
        // order; the frame must have moved past the first one.
        assertTrue(frame > R.drawable.timer0001 && frame <= R.drawable.timer0020);

        tap(ghosts.get(1));
        // Selecting the second ghost wins the round; the short wait lets the posted result run.
        Screens.waitFor(100);
        assertEquals(R.drawable.w_t01_correct, art(ghosts.get(1)));
        assertEquals(playground.getString(R.string.you_win_disappearing_msg), toast());
        Screens.waitFor(1500);
        assertEquals("2 - 2", roundNumber(playground));
    }

    @Test
    public void timerArtCountsDownInAnyLanguage() throws Exception {
        Locale language = Locale.getDefault();
        // Persian formats numbers with its own digits. The default locale is saved and restored in
        // finally, so later tests keep theirs.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            PlaygroundActivity playground = play(2, 0);
            Screens.waitFor(2500);
            // Tapping any window ends the preview and starts the countdown.
            tap(windows(playground).get(0));
            Screens.waitFor(1100);
            assertTrue(background(playground, R.id.levelTimeView) > R.drawable.timer0001);
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void roundLostWhenTimeRunsOut() throws Exception {
        PlaygroundActivity playground = play(10, 1);
        Screens.waitFor(2500);
        GhostWindowView chosen = null;
        for (GhostWindowView window : windows(playground)) {
            // The null check keeps the first empty window found, not the last.
            if (!window.hasGhost() && chosen == null) {
                chosen = window;
            }
        }
        tap(chosen);
        // 4600 ms lets this level's time run out. The wrong pick is then shown with the
        // missed-empty art, and the timer ends on "00" and its last frame.
        Screens.waitFor(4600);
        assertEquals(playground.getString(R.string.you_lose_disappearing_msg), toast());
        assertEquals(R.drawable.w_t02_missed_empty, art(chosen));
        assertEquals("00", ((TextView) playground.findViewById(R.id.levelTimeView)).getText().toString());
        assertEquals(R.drawable.timer0020, background(playground, R.id.levelTimeView));

        // The result screen opens after a further 4000 ms. HAS_MORE_LEVELS defaults to true in the
        // read below, so a false result means the screen set it explicitly.
        Screens.waitFor(4000);
        Intent result = Screens.nextStarted(playground, LevelCompletedActivity.class);
        assertFalse(result.getBooleanExtra(LevelCompletedActivity.HAS_MORE_LEVELS, true));
        assertEquals(R.drawable.img_levelcompleted_green_fail, result.getIntExtra(LevelCompletedActivity.IMAGE_ID, 0));
    }

    @Test
    public void tappingABadManLosesTheRound() throws Exception {
        PlaygroundActivity playground = play(6, 2);
        Screens.waitFor(2500);
        GhostWindowView badMan = null;
        for (GhostWindowView window : windows(playground)) {
            // If there were several bad men, the loop would keep the last one.
            if (window.hasBadMan()) {
                assertEquals(R.drawable.w_t03_man, art(window));
                badMan = window;
            }
        }
        // Tapping a bad man loses the round at once, without waiting for the timer.
        tap(badMan);
        Screens.waitFor(100);
        assertEquals(R.drawable.w_t03_found_man, art(badMan));
        assertEquals(playground.getString(R.string.you_lose_disappearing_msg), toast());
        Screens.waitFor(4000);
        Intent result = Screens.nextStarted(playground, LevelCompletedActivity.class);
        assertEquals(R.drawable.img_levelcompleted_red_fail_badman, result.getIntExtra(LevelCompletedActivity.IMAGE_ID, 0));
    }

    @Test
    public void pauseStopsTheRoundUntilResumed() throws Exception {
        PlaygroundActivity playground = play(2, 0);
        Screens.waitFor(1200);
        Round round = (Round) Screens.read(playground, PlaygroundActivity.class, "currentRoundInst");
        // The pause button pauses the round object itself, not just the view: the background
        // changes, and the exit button takes the pause button's place.
        playground.findViewById(R.id.btnPause).performClick();
        assertTrue(round.isPaused());
        assertEquals(R.drawable.img_playground_candy_pause, background(playground, R.id.imgPlayground));
        assertEquals(View.VISIBLE, playground.findViewById(R.id.llPauseScreen).getVisibility());
        assertEquals(View.VISIBLE, playground.findViewById(R.id.btnExit).getVisibility());
        assertEquals(View.INVISIBLE, playground.findViewById(R.id.btnPause).getVisibility());

        // A click anywhere on the pause screen resumes the round.
        playground.findViewById(R.id.llPauseScreen).performClick();
        assertFalse(round.isPaused());
        assertEquals(R.drawable.img_playground_candy_bg, background(playground, R.id.imgPlayground));
        assertEquals(View.INVISIBLE, playground.findViewById(R.id.btnExit).getVisibility());

        // Back press toggles pause, and losing window focus pauses the round as well.
        playground.onBackPressed();
        assertTrue(round.isPaused());
        playground.onBackPressed();
        assertFalse(round.isPaused());
        playground.onWindowFocusChanged(false);
        assertTrue(round.isPaused());

        // Exit is reachable only while paused, and it finishes the screen.
        playground.findViewById(R.id.btnExit).performClick();
        assertTrue(playground.isFinishing());
    }

    @Test
    public void roundWonJustBeforeLeavingGoesOnOnlyOnReturn() throws Exception {
        ActivityController<PlaygroundActivity> playground = playing(2, 0);
        Screens.waitFor(2500);
        findAllGhosts(playground.get());
        Screens.waitFor(100);
        // The win is posted, but the screen is paused through its lifecycle. Although 1500 ms is
        // long enough to advance in roundShowsHidesAndJudgesTheGhosts, the round text stays "2 -
        // 1" until resume, which moves to "2 - 2" with no further wait.
        playground.pause();
        Screens.waitFor(1500);
        assertEquals("2 - 1", roundNumber(playground.get()));
        playground.resume();
        assertEquals("2 - 2", roundNumber(playground.get()));
    }

    @Test
    public void exitAfterALostRoundOpensNoResult() throws Exception {
        PlaygroundActivity playground = play(6, 2);
        Screens.waitFor(2500);
        for (GhostWindowView window : windows(playground)) {
            if (window.hasBadMan()) {
                tap(window);
            }
        }
        Screens.waitFor(100);
        playground.findViewById(R.id.btnPause).performClick();
        playground.findViewById(R.id.btnExit).performClick();
        // Exiting after the loss means the result screen is never started, even after the 4000 ms
        // that roundLostWhenTimeRunsOut needs to open it.
        Screens.waitFor(4000);
        assertNull(shadowOf(playground).getNextStartedActivity());
    }

    @Test
    public void fieldOfTheSameSizeInAnotherShapeGetsItsOwnGrid() throws Exception {
        PlaygroundActivity playground = play(2, 0);
        RoundView view = (RoundView) ((ViewGroup) playground.findViewById(R.id.levelViewContainer)).getChildAt(0);
        // create takes rows, then columns, as factoryPlacesGhostsAndBadMenOnEmptyCells shows. A 2
        // x 3 round has the same six cells as this level's field, yet the view rebuilds
        // windowsMatrix with two rows instead of reusing its old grid.
        view.setRoundAndLevel(new RoundFactory(2, 3d, 10d).create(LevelsStorage.worlds[0].getLevels()[1], 2, 3));
        assertEquals(2, ((List<?>) Screens.read(view, RoundView.class, "windowsMatrix")).size());
        assertEquals(6, windows(playground).size());
    }

    @Test
    public void roundMovesThroughItsStatesOnTheClock() throws Exception {
        Round round = new RoundFactory(1, 2d, 1d).create(LevelsStorage.worlds[0].getLevels()[1], 3, 2);
        final List<RoundState> states = new ArrayList<RoundState>();
        final List<Integer> times = new ArrayList<Integer>();
        // The callbacks are collected with plain Thread.sleep and no looper idling, so they fire
        // without going through the main looper.
        round.setOnStateChangedRunnable(() -> states.add(round.getState()));
        round.setOnTimeChangedRunnable(() -> times.add(round.getRemainingTime()));
        round.start();
        Thread.sleep(4300);
        assertEquals(List.of(RoundState.PREVIEW, RoundState.IN_GAME, RoundState.FINISHED), states);
        assertEquals(List.of(1, 1, 0), times);
        // Once the round has finished, setting a state callback throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> round.setOnStateChangedRunnable(() -> { }));
    }

    @Test
    public void finishEndsARunningRoundUnlessPaused() {
        Round round = new RoundFactory(2, 3d, 10d, 1).create(LevelsStorage.worlds[0].getLevels()[1], 3, 2);
        assertEquals(3, round.getMaxSelectedSquares());
        // skipPreview moves straight to IN_GAME with the full remaining time.
        round.skipPreview();
        assertEquals(RoundState.IN_GAME, round.getState());
        assertEquals(10, round.getRemainingTime());
        round.pause();
        // While paused, finish is ignored; after resume the same call finishes the round. A round
        // that was never started finishes at once.
        round.finish();
        assertEquals(RoundState.IN_GAME, round.getState());
        round.resume();
        round.finish();
        assertEquals(RoundState.FINISHED, round.getState());
        Round unstarted = new RoundFactory(2, 3d, 10d).create(LevelsStorage.worlds[0].getLevels()[1], 3, 2);
        unstarted.finish();
        assertEquals(RoundState.FINISHED, unstarted.getState());
        assertTrue(round.complete(0));
        assertFalse(round.complete(1));
    }

    @Test
    public void factoryPlacesGhostsAndBadMenOnEmptyCells() {
        // On a 5 x 4 field of 20 cells, the factory places 6 ghosts and 2 bad men, which leaves 12
        // empty cells. getNumberOfSquares equals the ghost count.
        Round round = new RoundFactory(6, 2, 4d, 14d, 0).create(LevelsStorage.worlds[2].getLevels()[5], 5, 4);
        int[] counts = new int[RoundCell.values().length];
        assertEquals(5, round.getPlayField().length);
        for (RoundCell[] row : round.getPlayField()) {
            assertEquals(4, row.length);
            for (RoundCell cell : row) {
                counts[cell.ordinal()]++;
            }
        }
        assertEquals(12, counts[RoundCell.EMPTY.ordinal()]);
        assertEquals(6, counts[RoundCell.GHOST.ordinal()]);
        assertEquals(2, counts[RoundCell.BAD_MAN.ordinal()]);
        assertEquals(6, round.getNumberOfSquares());
        assertFalse(round.isTraining());
    }

    @Test
    public void gameStepsThroughLevelsAndWorlds() {
        Game game = new Game();
        // With level number 3 in world 0, the next level is index 3 of that world. Increasing the
        // level from there moves the game into world 1, at level number 1.
        game.setLevelNumber(3, 0);
        assertTrue(game.hasMoreLevels());
        assertSame(LevelsStorage.worlds[0].getLevels()[3], game.getNextLvl());
        game.increaseLevel();
        game.getCurrentLvl().increaseRoundIndex();
        assertSame(LevelsStorage.worlds[1].getLevels()[0], game.getNextLvl());
        game.increaseLevel();
        assertEquals(1, game.getWorldIndex());
        assertEquals(1, game.getLevelNumber());
        // This reads the static LevelsStorage state that setUp reloads before the next test.
        assertEquals(1, LevelsStorage.worlds[0].getLevels()[3].getCurrentRoundNumber());

        game.setLevelNumber(9, 4);
        assertTrue(game.hasMoreLevels());
        assertSame(LevelsStorage.worlds[4].getLevels()[9], game.getNextLvl());
        game.increaseLevel();
        // After stepping from level number 9 of world 4, hasMoreLevels is false.
        assertFalse(game.hasMoreLevels());
    }
}
