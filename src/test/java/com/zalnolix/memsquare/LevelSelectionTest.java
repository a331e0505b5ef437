/*
 * Robolectric checks of SelectLevelActivity and LevelsStorage. They cover paging through one page
 * per world plus a final cross-link page, level buttons drawn from stored states, and choosing
 * open and locked levels. They also cover the store link on the cross-link page and the loading,
 * saving and training-time unlocking of level states in the shared preferences.
 */
package com.zalnolix.memsquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.zalnolix.memsquare.activities.PlaygroundActivity;
import com.zalnolix.memsquare.activities.SelectLevelActivity;
import com.zalnolix.memsquare.bl.Level;
import com.zalnolix.memsquare.bl.LevelsStorage;
import com.zalnolix.memsquare.bl.SoundManager;
import com.zalnolix.memsquare.views.LevelSelectionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        Screens.soundOn();
        // The current page is a static field that outlives the activity, so it is reset here to
        // the first world; otherwise the page left by an earlier test would be shown.
        Field page = SelectLevelActivity.class.getDeclaredField("currentPageIndex");
        page.setAccessible(true);
        page.setInt(null, 0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, 0);
    }

    private static Activity open() throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), SelectLevelActivity.class));
    }

    private static int art(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * world and index are both 0-based and read straight from the static LevelsStorage.worlds.
     */
    static Level level(int world, int index) {
        return LevelsStorage.worlds[world].getLevels()[index];
    }

    @Test
    public void pagesStepThroughTheWorldsToTheCrossLinkPage() throws Exception {
        Activity selection = open();
        View previous = selection.findViewById(R.id.btnPreviousWorld);
        View next = selection.findViewById(R.id.btnNextWorld);
        LevelSelectionView indicator = (LevelSelectionView) selection.findViewById(R.id.levelSelectionView);
        // The indicator counts worlds only; the cross-link page is not one of its entries.
        assertEquals(LevelsStorage.worlds.length, indicator.getNumberOfLevels());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(R.drawable.btn_selectlevel_next, art(next));

        // Each world page shows that world's select-level background; after the last world, the
        // next click goes to the cross-link page.
        for (int page = 0; page < LevelsStorage.worlds.length; page++) {
            assertEquals(page, indicator.getCurrentLevelIndex());
            assertEquals(LevelsStorage.worlds[page].getSelectLevelBackground(),
                    art(selection.findViewById(R.id.imgLevelSelectionBackground)));
            next.performClick();
        }
        // On the cross-link page the arrows switch to blue art, next is hidden, and the grid and
        // indicator are hidden too.
        assertEquals(R.drawable.btn_selectlevel_blue_next, art(next));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(R.drawable.btn_selectlevel_blue_back, art(previous));
        assertEquals(View.INVISIBLE, selection.findViewById(R.id.gridview1).getVisibility());
        assertEquals(View.INVISIBLE, indicator.getVisibility());

        selection.finish();
        // A reopened screen returns to the cross-link page, index worlds.length, because the page
        // index is static.
        Activity again = open();
        assertEquals(LevelsStorage.worlds.length,
                ((LevelSelectionView) again.findViewById(R.id.levelSelectionView)).getCurrentLevelIndex());
        // Going back to the last world restores the plain back art and shows the grid again.
        again.findViewById(R.id.btnPreviousWorld).performClick();
        assertEquals(R.drawable.btn_selectlevel_back, art(again.findViewById(R.id.btnPreviousWorld)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.gridview1).getVisibility());
    }

    @Test
    public void levelButtonsShowNumberAndStoredState() throws Exception {
        // Keys 1-1 and 1-2 are world 0, levels 2 and 3. Level 1 is open with no stored value and
        // level 4 stays locked, giving normal, passed, normal, locked.
        prefs.edit().putString("1-1", "PASSED").putString("1-2", "ENABLED").commit();
        GridView grid = (GridView) open().findViewById(R.id.gridview1);
        assertEquals(4, grid.getAdapter().getCount());
        int[] expected = {R.drawable.btn_selectlevel_candy_normal, R.drawable.btn_selectlevel_candy_passed,
                R.drawable.btn_selectlevel_candy_normal, R.drawable.btn_selectlevel_candy_locked};
        for (int i = 0; i < expected.length; i++) {
            Button button = (Button) grid.getChildAt(i);
            // Button i shows level number i + 1.
            assertEquals(String.valueOf(i + 1), button.getText().toString());
            assertEquals(expected[i], art(button));
        }
    }

    @Test
    public void choosingAnOpenLevelStartsItAndALockedOneNothing() throws Exception {
        prefs.edit().putString("1-0", "PASSED").putString("1-1", "ENABLED").commit();
        Activity selection = open();
        GridView grid = (GridView) selection.findViewById(R.id.gridview1);
        // Level 3 has no stored state and is locked: the tap plays the denied sound and neither
        // starts a level nor finishes the screen.
        grid.getChildAt(2).performClick();
        assertNull(shadowOf(selection).getNextStartedActivity());
        assertFalse(selection.isFinishing());
        // Reads the private sound pool of the static SoundManager instance by reflection to see
        // which sound was played.
        SoundPool sounds = (SoundPool) Screens.read(Screens.read(null, SoundManager.class, "instance"),
                SoundManager.class, "sfxSoundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.denied));

        // Level 2 is open: the playground gets LEVEL_NUMBER 2, 1-based, and LEVEL_ARRAY_NUMBER 0,
        // and the selection screen finishes.
        grid.getChildAt(1).performClick();
        Intent started = Screens.nextStarted(selection, PlaygroundActivity.class);
        assertEquals(2, started.getIntExtra(SelectLevelActivity.LEVEL_NUMBER, -1));
        assertEquals(0, started.getIntExtra(SelectLevelActivity.LEVEL_ARRAY_NUMBER, -1));
        assertTrue(selection.isFinishing());
    }

    @Test
    public void crossLinkPageOpensTheStoreAndWorldPagesDoNot() throws Exception {
        Activity selection = open();
        View background = selection.findViewById(R.id.llBackground);
        // On a world page, a background tap starts nothing.
        background.performClick();
        assertNull(shadowOf(selection).getNextStartedActivity());

        for (int page = 0; page < LevelsStorage.worlds.length; page++) {
            selection.findViewById(R.id.btnNextWorld).performClick();
        }
        assertEquals(R.drawable.img_selectlevel_goto_ap, art(selection.findViewById(R.id.imgLevelSelectionBackground)));
        // On the cross-link page, the tap opens an ACTION_VIEW intent for the market link built
        // from the package string.
        background.performClick();
        Intent store = shadowOf(selection).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(selection.getString(R.string.market_link,
                selection.getString(R.string.KIDS_ADVENTURE_PACKAGE))), store.getData());

        selection.findViewById(R.id.btnPreviousWorld).performClick();
        background.performClick();
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void storedStatesLoadBackAndUnlockTheFirstLevels() {
        // With an empty store only the first candy level is open; later levels and the first level
        // of world 4 are locked.
        LevelsStorage.loadLevelFactoriesState(prefs);
        assertEquals("fresh install: the first candy level only", Level.State.ENABLED, level(0, 0).getState());
        assertEquals(Level.State.DISABLED, level(0, 1).getState());
        assertEquals(Level.State.DISABLED, level(4, 0).getState());

        level(0, 0).setState(Level.State.PASSED);
        level(2, 3).setState(Level.State.ENABLED);
        Locale language = Locale.getDefault();
        // A Persian default locale formats digits differently from ASCII under locale-aware
        // formatting; it is restored in finally so no later test runs under it.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            LevelsStorage.saveLevelFactoriesState(prefs);
        } finally {
            Locale.setDefault(language);
        }
        assertEquals("keys don't change with the language", "PASSED", prefs.getString("1-0", null));
        // Loading replaces the in-memory DISABLED of level(2, 3) with the stored ENABLED.
        level(2, 3).setState(Level.State.DISABLED);
        LevelsStorage.loadLevelFactoriesState(prefs);
        assertEquals(Level.State.PASSED, level(0, 0).getState());
        assertEquals(Level.State.ENABLED, level(2, 3).getState());
        assertEquals("a stored first level opens the first Halloween level", Level.State.ENABLED, level(4, 0).getState());
        assertEquals(Level.State.DISABLED, level(1, 0).getState());

        // A stored value that names no Level.State makes loading throw IllegalArgumentException.
        prefs.edit().putString("2-1", "OPEN").commit();
        assertThrows(IllegalArgumentException.class, () -> LevelsStorage.loadLevelFactoriesState(prefs));
    }

    @Test
    public void trainingOpensCandyAndFirstLevelsAndSavesThem() {
        LevelsStorage.loadLevelFactoriesState(prefs);
        level(0, 0).setState(Level.State.PASSED);
        // After training, 1-3, 2-0 and 5-0 are saved ENABLED while 2-1 and 3-0 stay DISABLED, and
        // the passed training level keeps PASSED under 1-0.
        LevelsStorage.openLevelsAfterTraining(prefs);
        assertEquals("PASSED", prefs.getString("1-0", null));
        assertEquals("ENABLED", prefs.getString("1-3", null));
        assertEquals("ENABLED", prefs.getString("2-0", null));
        assertEquals("DISABLED", prefs.getString("2-1", null));
        assertEquals("DISABLED", prefs.getString("3-0", null));
        assertEquals("ENABLED", prefs.getString("5-0", null));
    }
}
