/*
 * Holds the game's fixed catalogue of worlds: each world is a list of levels built from a shared
 * visual layout and an array of RoundFactory settings. It also stores which levels are unlocked in
 * SharedPreferences. Everything is static, so the Level objects inside worlds form one shared,
 * mutable store whose states the load, unlock and save methods change in place. Loading reads
 * every level's state under a key built from the world's position and the level's index,
 * defaulting to DISABLED, and then enables a starting level. openLevelsAfterTraining enables
 * further levels and writes all states back through saveLevelFactoriesState. Because the keys come
 * from array positions, the order of worlds and levels is part of the saved format.
 */
package com.zalnolix.memsquare.bl;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalnolix.memsquare.R;

import java.util.Locale;

/**
 * Has no instance state; callers use only the static fields and methods, and the level states live
 * inside the Level objects held by worlds.
 */
public class LevelsStorage {
    /**
     * One LevelLayout instance is referenced by every candy level, so any change made through this
     * field is seen by all four of them at once. The constructor takes eight floats, six tile
     * drawables and eight screen drawables; the slot before the pause image is null here, where
     * the red, St Petersburg and Halloween layouts pass a fail_badman image.
     */
    public static LevelLayout candyLevelLayout = new LevelLayout(3.84f, 3.84f,
            2.75f, 4.71f,
            9f, 9f,
            3f, 6f,

            R.drawable.w_t01_correct,
            R.drawable.w_t01_missed_empty,
            R.drawable.w_t01_missed_ghost,
            R.drawable.w_t01_normal,
            R.drawable.w_t01_preview,
            R.drawable.w_t01_selected,

            R.drawable.img_playground_candy_bg,
            R.drawable.btn_selectlevel_candy_normal,
            R.drawable.btn_selectlevel_candy_locked,
            R.drawable.btn_selectlevel_candy_passed,
            R.drawable.img_levelcompleted_candy_success,
            R.drawable.img_levelcompleted_candy_fail,
            null,
            R.drawable.img_playground_candy_pause);

    /**
     * Uses the same 22-argument form as the candy layout, with no man or found_man tile drawables
     * and null in the slot before the pause image. It is shared by all ten green levels.
     */
    public static LevelLayout greenLevelLayout = new LevelLayout(6f, 6f,
            5.5f, 6.6f,
            10f, 10f,
            7f, 5f,

            R.drawable.w_t02_correct,
            R.drawable.w_t02_missed_empty,
            R.drawable.w_t02_missed_ghost,
            R.drawable.w_t02_normal,
            R.drawable.w_t02_preview,
            R.drawable.w_t02_selected,

            R.drawable.img_playground_green_bg,
            R.drawable.btn_selectlevel_green_normal,
            R.drawable.btn_selectlevel_green_locked,
            R.drawable.btn_selectlevel_green_passed,
            R.drawable.img_levelcompleted_green_success,
            R.drawable.img_levelcompleted_green_fail,
            null,
            R.drawable.img_playground_green_pause);

    /**
     * Unlike the candy and green layouts, this call passes two extra drawables (w_t03_man and
     * w_t03_found_man) after the six tile images, and a fail_badman image instead of null. That
     * makes 24 arguments, so it reaches a different LevelLayout constructor overload.
     */
    public static LevelLayout redLevelLayout = new LevelLayout(8.727272f, 8.727272f,
            5f, 7f,
            14f, 14f,
            5f, 8f,

            R.drawable.w_t03_correct,
            R.drawable.w_t03_missed_empty,
            R.drawable.w_t03_missed_ghost,
            R.drawable.w_t03_normal,
            R.drawable.w_t03_preview,
            R.drawable.w_t03_selected,

            R.drawable.w_t03_man,
            R.drawable.w_t03_found_man,

            R.drawable.img_playground_red_bg,
            R.drawable.btn_selectlevel_red_normal,
            R.drawable.btn_selectlevel_red_locked,
            R.drawable.btn_selectlevel_red_passed,
            R.drawable.img_levelcompleted_red_success,
            R.drawable.img_levelcompleted_red_fail,
            R.drawable.img_levelcompleted_red_fail_badman,
            R.drawable.img_playground_red_pause);

    /**
     * Takes the same 24-argument form as the red layout. Its first six floats match the Halloween
     * layout exactly (7, 7, 3.5, 7, 40, 40); only the last two differ (5.6, 5.6 here against 3.8,
     * 10.6).
     */
    public static LevelLayout stPetersburgLayout = new LevelLayout(7f, 7f,
            3.5f, 7f,
            40f, 40f,
            5.6f, 5.6f,

            R.drawable.w_tspb_correct,
            R.drawable.w_tspb_missed_empty,
            R.drawable.w_tspb_missed_ghost,
            R.drawable.w_tspb_normal,
            R.drawable.w_tspb_preview,
            R.drawable.w_tspb_selected,

            R.drawable.w_tspb_man,
            R.drawable.w_tspb_found_man,

            R.drawable.img_playground_spb_back,
            R.drawable.btn_selectlevel_spb_normal,
            R.drawable.btn_selectlevel_spb_locked,
            R.drawable.btn_selectlevel_spb_passed,
            R.drawable.img_levelcompleted_spb_success,
            R.drawable.img_levelcompleted_spb_fail,
            R.drawable.img_levelcompleted_spb_fail_badman,
            R.drawable.img_playground_spb_pause);

    /**
     * Shares the St Petersburg layout's first six float values and the 24-argument form, but
     * points to its own Halloween drawables.
     */
    public static LevelLayout halloweenLayout = new LevelLayout(7f, 7f,
            3.5f, 7f,
            40f, 40f,
            3.8f, 10.6f,

            R.drawable.w_thalloween_correct,
            R.drawable.w_thalloween_missed_empty,
            R.drawable.w_thalloween_missed_ghost,
            R.drawable.w_thalloween_normal,
            R.drawable.w_thalloween_preview,
            R.drawable.w_thalloween_selected,

            R.drawable.w_thalloween_man,
            R.drawable.w_thalloween_found_man,

            R.drawable.img_playground_halloween_back,
            R.drawable.btn_selectlevel_halloween_normal,
            R.drawable.btn_selectlevel_halloween_locked,
            R.drawable.btn_selectlevel_halloween_passed,
            R.drawable.img_levelcompleted_halloween_success,
            R.drawable.img_levelcompleted_halloween_fail,
            R.drawable.img_levelcompleted_halloween_fail_badman,
            R.drawable.img_playground_halloween_pause);

    public static final World[] worlds = {
            new World(R.drawable.img_selectlevel_candy_back, new Level[]{
                    new Level(candyLevelLayout, 3, 2, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(1, 0, 5d, 60d, 0, true),
                            new RoundFactory(1, 5d, 12d),
                    }),
                    new Level(candyLevelLayout, 3, 2, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(2, 5d, 12d),
                            new RoundFactory(2, 4d, 10d),
                            new RoundFactory(2, 4d, 8d),
                    }),
                    new Level(candyLevelLayout, 3, 2, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(3, 4d, 10d),
                            new RoundFactory(3, 3d, 8d),
                            new RoundFactory(3, 5d, 12d),
                            new RoundFactory(3, 4d, 10d),
                    }),
                    new Level(candyLevelLayout, 3, 2, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(3, 3d, 6d),
                            new RoundFactory(4, 3d, 8d),
                            new RoundFactory(3, 3d, 4d),
                            new RoundFactory(4, 4d, 6d),
                            new RoundFactory(3, 3d, 3d),
                    }),
            }),

            new World(R.drawable.img_selectlevel_green_back, new Level[]{
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(4, 5d, 12d, 2),
                            new RoundFactory(4, 3d, 10d, 2),
                            new RoundFactory(3, 3d, 8d, 2),
                            new RoundFactory(3, 2d, 8d, 2),
                            new RoundFactory(5, 4d, 9d, 2),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(3, 5d, 12d, 2),
                            new RoundFactory(4, 5d, 10d, 2),
                            new RoundFactory(4, 4.8d, 10d, 2),
                            new RoundFactory(4, 4.7d, 9.5d, 2),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(3, 4d, 9d, 2),
                            new RoundFactory(3, 3.5d, 9d, 2),
                            new RoundFactory(4, 3d, 7d, 2),
                            new RoundFactory(4, 3.5d, 7.5d, 2),
                            new RoundFactory(4, 3.2d, 7.2d, 2),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(4, 4d, 7.5d, 2),
                            new RoundFactory(4, 3.8d, 7.2d, 2),
                            new RoundFactory(4, 3.5d, 6.5d, 2),
                            new RoundFactory(4, 3.2d, 6.5d, 2),
                            new RoundFactory(5, 3.1d, 6d, 2),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(4, 3.8d, 7.5d, 3),
                            new RoundFactory(5, 3.2d, 7.2d, 3),
                            new RoundFactory(4, 3.5d, 6.5d, 3),
                            new RoundFactory(5, 3.2d, 4.5d, 3),
                            new RoundFactory(5, 3.1d, 5d, 3),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(5, 3d, 6.5d, 3),
                            new RoundFactory(5, 3.3d, 5.2d, 3),
                            new RoundFactory(5, 3.1d, 5.5d, 4),
                            new RoundFactory(5, 3.2d, 4.5d, 3),
                            new RoundFactory(6, 4d, 5d, 4),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(6, 4d, 6.5d, 3),
                            new RoundFactory(6, 3.5d, 7.2d, 3),
                            new RoundFactory(5, 3d, 5.5d, 4),
                            new RoundFactory(5, 3.2d, 4.5d, 3),
                            new RoundFactory(6, 3.2d, 5d, 4),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(6, 4d, 6.5d, 3),
                            new RoundFactory(6, 3.5d, 7.2d, 3),
                            new RoundFactory(6, 3d, 5.5d, 4),
                            new RoundFactory(6, 3.2d, 4.5d, 3),
                            new RoundFactory(6, 3.2d, 5d, 4),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(6, 2d, 4.3d, 3),
                            new RoundFactory(6, 1.7d, 5.2d, 3),
                            new RoundFactory(7, 1.5d, 5.5d, 4),
                            new RoundFactory(6, 1.8d, 3.5d, 3),
                            new RoundFactory(7, 2d, 4d, 4),
                    }),
                    new Level(greenLevelLayout, 4, 3, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 2d, 3.5d, 3),
                            new RoundFactory(7, 1.5d, 4.2d, 3),
                            new RoundFactory(5, 1.1d, 3.2d, 4),
                            new RoundFactory(6, 1.3d, 3.3d, 3),
                            new RoundFactory(7, 1.4d, 3.1d, 4),
                    }),
            }),

            new World(R.drawable.img_selectlevel_red_back, new Level[]{
                    new Level(redLevelLayout, 5, 4, LevelType.BAD_MAN, new RoundFactory[]{
                            new RoundFactory(4, 0, 4d, 12d, 0),
                            new RoundFactory(5, 0, 4d, 12d, 0),
                            new RoundFactory(4, 0, 3d, 10d, 0),
                            new RoundFactory(5, 0, 3d, 8d, 0),
                            new RoundFactory(5, 0, 3d, 6d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BAD_MAN, new RoundFactory[]{
                            new RoundFactory(4, 0, 5d, 10d, 0),
                            new RoundFactory(5, 0, 4.7d, 10d, 0),
                            new RoundFactory(4, 0, 4.6d, 9.5d, 0),
                            new RoundFactory(6, 0, 4.5d, 9.3d, 0),
                            new RoundFactory(6, 0, 4d, 9d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BAD_MAN, new RoundFactory[]{
                            new RoundFactory(4, 0, 4.7d, 9.5d, 0),
                            new RoundFactory(7, 0, 4.7d, 9d, 0),
                            new RoundFactory(5, 0, 4d, 8.5d, 0),
                            new RoundFactory(6, 0, 4d, 8d, 0),
                            new RoundFactory(6, 1, 3.5d, 7d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BAD_MAN, new RoundFactory[]{
                            new RoundFactory(5, 0, 5d, 10d, 0),
                            new RoundFactory(5, 0, 4d, 9d, 0),
                            new RoundFactory(5, 0, 3.5d, 10d, 0),
                            new RoundFactory(8, 1, 3d, 12d, 0),
                            new RoundFactory(7, 1, 3.5d, 9d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BAD_MAN, new RoundFactory[]{
                            new RoundFactory(6, 0, 5d, 11d, 0),
                            new RoundFactory(6, 0, 4d, 12d, 0),
                            new RoundFactory(8, 1, 4d, 11d, 0),
                            new RoundFactory(6, 1, 4d, 9d, 0),
                            new RoundFactory(7, 2, 4d, 8d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BAD_MAN, new RoundFactory[]{
                            new RoundFactory(6, 2, 4d, 14d, 0),
                            new RoundFactory(7, 1, 4d, 12d, 0),
                            new RoundFactory(6, 2, 3.5d, 10.5d, 0),
                            new RoundFactory(8, 3, 4d, 10d, 0),
                            new RoundFactory(8, 4, 4d, 10d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(6, 4, 4d, 9d, 0),
                            new RoundFactory(8, 3, 4d, 9.3d, 0),
                            new RoundFactory(7, 4, 3d, 10d, 0),
                            new RoundFactory(7, 5, 3d, 8d, 0),
                            new RoundFactory(8, 7, 4d, 10d, 0),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 7, 4d, 9d, 1),
                            new RoundFactory(8, 8, 3d, 11d, 2),
                            new RoundFactory(9, 6, 4d, 9d, 1),
                            new RoundFactory(8, 8, 4d, 7d, 1),
                            new RoundFactory(9, 9, 4d, 10d, 2),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(8, 11, 4d, 9d, 1),
                            new RoundFactory(8, 8, 3d, 11d, 2),
                            new RoundFactory(9, 5, 4d, 9d, 1),
                            new RoundFactory(8, 10, 4d, 7d, 1),
                            new RoundFactory(9, 9, 4d, 10d, 2),
                    }),
                    new Level(redLevelLayout, 5, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(9, 11, 4d, 9d, 1),
                            new RoundFactory(9, 8, 3d, 11d, 2),
                            new RoundFactory(9, 8, 4d, 9d, 1),
                            new RoundFactory(9, 10, 4d, 7d, 1),
                            new RoundFactory(9, 9, 4d, 10d, 2),
                    }),
            }),

            new World(R.drawable.img_selectlevel_spb_back, new Level[]{
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(5, 0, 4d, 9d, 1),
                            new RoundFactory(5, 0, 3d, 10d, 2),
                            new RoundFactory(6, 1, 4d, 9d, 2),
                            new RoundFactory(4, 2, 3d, 8d, 1),
                            new RoundFactory(6, 2, 3d, 10d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(5, 1, 3d, 8d, 1),
                            new RoundFactory(6, 0, 3d, 9d, 2),
                            new RoundFactory(6, 2, 3d, 8d, 1),
                            new RoundFactory(6, 0, 3d, 7d, 1),
                            new RoundFactory(7, 3, 3d, 10d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 2, 3d, 8d, 1),
                            new RoundFactory(7, 3, 3d, 8d, 2),
                            new RoundFactory(7, 3, 3d, 7d, 1),
                            new RoundFactory(7, 2, 3d, 6d, 1),
                            new RoundFactory(7, 3, 3d, 9d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 3, 3d, 8d, 1),
                            new RoundFactory(7, 4, 3d, 8d, 2),
                            new RoundFactory(7, 3, 3d, 9d, 1),
                            new RoundFactory(8, 2, 3d, 9d, 1),
                            new RoundFactory(8, 4, 3d, 8d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 4, 3d, 7d, 1),
                            new RoundFactory(7, 5, 2d, 7d, 2),
                            new RoundFactory(6, 4, 2d, 7d, 1),
                            new RoundFactory(7, 4, 3d, 8d, 1),
                            new RoundFactory(10, 6, 3d, 8d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 6, 2d, 9d, 1),
                            new RoundFactory(7, 5, 3d, 8d, 2),
                            new RoundFactory(9, 7, 3d, 8d, 1),
                            new RoundFactory(10, 8, 3d, 8d, 1),
                            new RoundFactory(10, 7, 3d, 7d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(8, 7, 2d, 8d, 1),
                            new RoundFactory(9, 5, 2d, 8d, 2),
                            new RoundFactory(9, 8, 2d, 7d, 1),
                            new RoundFactory(10, 7, 2d, 7d, 1),
                            new RoundFactory(10, 5, 2d, 7d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(11, 7, 4d, 9d, 1),
                            new RoundFactory(11, 8, 4d, 9d, 2),
                            new RoundFactory(10, 9, 3d, 9d, 1),
                            new RoundFactory(11, 8, 3d, 9d, 1),
                            new RoundFactory(11, 9, 3d, 8d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(10, 11, 3d, 9d, 1),
                            new RoundFactory(8, 12, 3d, 8d, 2),
                            new RoundFactory(9, 10, 3d, 8d, 1),
                            new RoundFactory(10, 10, 3d, 7d, 1),
                            new RoundFactory(10, 10, 3d, 6d, 2),
                    }),
                    new Level(stPetersburgLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 10, 2d, 7d, 1),
                            new RoundFactory(8, 5, 2d, 6d, 2),
                            new RoundFactory(9, 6, 2d, 6d, 1),
                            new RoundFactory(10, 3, 2d, 5d, 1),
                            new RoundFactory(11, 4, 2d, 5d, 2),
                    }),
            }),

            new World(R.drawable.img_selectlevel_halloween_back, new Level[]{
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(5, 0, 4d, 9d, 1),
                            new RoundFactory(5, 0, 3d, 10d, 2),
                            new RoundFactory(6, 1, 4d, 9d, 2),
                            new RoundFactory(4, 2, 3d, 8d, 1),
                            new RoundFactory(6, 2, 3d, 10d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(5, 1, 3d, 8d, 1),
                            new RoundFactory(6, 0, 3d, 9d, 2),
                            new RoundFactory(6, 2, 3d, 8d, 1),
                            new RoundFactory(6, 0, 3d, 7d, 1),
                            new RoundFactory(7, 3, 3d, 10d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 2, 3d, 8d, 1),
                            new RoundFactory(7, 3, 3d, 8d, 2),
                            new RoundFactory(7, 3, 3d, 7d, 1),
                            new RoundFactory(7, 2, 3d, 6d, 1),
                            new RoundFactory(7, 3, 3d, 9d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 3, 3d, 8d, 1),
                            new RoundFactory(7, 4, 3d, 8d, 2),
                            new RoundFactory(7, 3, 3d, 9d, 1),
                            new RoundFactory(8, 2, 3d, 9d, 1),
                            new RoundFactory(8, 4, 3d, 8d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 4, 3d, 7d, 1),
                            new RoundFactory(7, 5, 2d, 7d, 2),
                            new RoundFactory(6, 4, 2d, 7d, 1),
                            new RoundFactory(7, 4, 3d, 8d, 1),
                            new RoundFactory(10, 6, 3d, 8d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 6, 2d, 9d, 1),
                            new RoundFactory(7, 5, 3d, 8d, 2),
                            new RoundFactory(9, 7, 3d, 8d, 1),
                            new RoundFactory(10, 8, 3d, 8d, 1),
                            new RoundFactory(10, 7, 3d, 7d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(8, 7, 2d, 8d, 1),
                            new RoundFactory(9, 5, 2d, 8d, 2),
                            new RoundFactory(9, 8, 2d, 7d, 1),
                            new RoundFactory(10, 7, 2d, 7d, 1),
                            new RoundFactory(10, 5, 2d, 7d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(11, 7, 4d, 9d, 1),
                            new RoundFactory(11, 8, 4d, 9d, 2),
                            new RoundFactory(10, 9, 3d, 9d, 1),
                            new RoundFactory(11, 8, 3d, 9d, 1),
                            new RoundFactory(11, 9, 3d, 8d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(10, 11, 3d, 9d, 1),
                            new RoundFactory(8, 12, 3d, 8d, 2),
                            new RoundFactory(9, 10, 3d, 8d, 1),
                            new RoundFactory(10, 10, 3d, 7d, 1),
                            new RoundFactory(10, 10, 3d, 6d, 2),
                    }),
                    new Level(halloweenLayout, 6, 4, LevelType.BASIC, new RoundFactory[]{
                            new RoundFactory(7, 10, 2d, 7d, 1),
                            new RoundFactory(8, 5, 2d, 6d, 2),
                            new RoundFactory(9, 6, 2d, 6d, 1),
                            new RoundFactory(10, 3, 2d, 5d, 1),
                            new RoundFactory(11, 4, 2d, 5d, 2),
                    }),
            }),
    };

    /**
     * Restores every level's state from prefs into the shared Level objects, then guarantees a
     * playable starting point. With null prefs it returns without touching any state, so the
     * levels keep whatever states they already hold in memory.
     */
    public static void loadLevelFactoriesState(SharedPreferences prefs) {
        if (prefs != null) {
            // Starts at 0 and is incremented before the first use, so the first world's keys begin
            // with 1, matching saveLevelFactoriesState.
            int arrayIndex = 0;
            for (World world : worlds) {
                arrayIndex++;
                // Walks the world's actual levels array, so candy produces keys 1-0 to 1-3 and
                // each ten-level world produces keys n-0 to n-9.
                for (int i = 0; i < world.getLevels().length; i++) {
                    String levelId = getLevelId(arrayIndex, i);
                    // A missing key falls back to DISABLED, which is what a fresh install yields
                    // for all 44 levels. A stored value that is not exactly a Level.State constant
                    // name makes valueOf throw IllegalArgumentException and stops the load
                    // part-way through.
                    Level.State state = Level.State.valueOf(prefs.getString(levelId, Level.State.DISABLED.name()));
                    Log.d(LevelsStorage.class.getName(), String.format("Loaded %s <- %s", levelId, state));
                    // Overwrites whatever state the level had in memory, including one set earlier
                    // in this process.
                    world.getLevels()[i].setState(state);
                }
            }

            // The first candy level reads back DISABLED only when nothing enabled it before, for
            // example on a fresh install where every key is missing. In that case it alone is
            // enabled, and every other level stays DISABLED after this call.
            if (worlds[0].getLevels()[0].getState() == Level.State.DISABLED) {
                worlds[0].getLevels()[0].setState(Level.State.ENABLED);
            } else {
                // Once the first candy level has any other state, the Halloween world's first
                // level is also opened if it is still DISABLED. On the very first load the
                // Halloween world therefore stays locked, and it is opened here on a later load or
                // by openLevelsAfterTraining.
                unlockFirstLevelOfWorld(R.drawable.img_selectlevel_halloween_back);
            }
        }
    }

    /**
     * Unlocks the entry levels of the green and Halloween worlds and every candy level, then
     * persists all states. Only DISABLED levels are raised to ENABLED, so levels in any other
     * state, such as passed ones, keep it. The red and St Petersburg worlds are not touched here.
     */
    public static void openLevelsAfterTraining(SharedPreferences pref) {
        // The world is matched by its select-level background id rather than by array index, so
        // this keeps working if worlds are reordered, as long as the id stays unique.
        LevelsStorage.unlockFirstLevelOfWorld(R.drawable.img_selectlevel_green_back);
        LevelsStorage.unlockFirstLevelOfWorld(R.drawable.img_selectlevel_halloween_back);

        // Covers all four candy levels, not just the first, so after training the whole first
        // world is selectable.
        for (Level lvl : worlds[0].getLevels()) {
            if (lvl.getState() == Level.State.DISABLED) {
                lvl.setState(Level.State.ENABLED);
            }
        }

        // Writes all 44 states, not only the ones changed above, so any in-memory state change
        // made earlier is persisted too. A null pref fails inside saveLevelFactoriesState, which
        // calls prefs.edit() without a null check.
        LevelsStorage.saveLevelFactoriesState(pref);
    }

    /**
     * Promotes level 0 of each world whose select-level background equals the given drawable id
     * from DISABLED to ENABLED. If no world matches, nothing changes. A level already ENABLED or
     * in any other state is left as is, so calling this repeatedly has no further effect.
     */
    private static void unlockFirstLevelOfWorld(int selectLevelBackgroundId) {
        // Scans every world instead of stopping at the first match, so if two worlds shared a
        // background id, both would be unlocked.
        for (World world : worlds) {
            if (world.getSelectLevelBackground() == selectLevelBackgroundId) {
                // Assumes the matched world has at least one level; every world in worlds does.
                if (world.getLevels()[0].getState() == Level.State.DISABLED) {
                    world.getLevels()[0].setState(Level.State.ENABLED);
                }
            }
        }
    }

    /**
     * arrayIndex is the world's position counted from 1 and i the level's index counted from 0.
     * For example, the third green level is world 2, index 2, giving the key "2-2", and the last
     * Halloween level gives "5-9".
     */
    private static String getLevelId(int arrayIndex, int i) {
        // Locale.ROOT keeps the digits ASCII whatever the device language, so a key saved under
        // one language is read back under another.
        return String.format(Locale.ROOT, "%d-%d", arrayIndex, i);
    }

    /**
     * Persists the state of all 44 levels under the same keys that loadLevelFactoriesState reads,
     * so a save followed by a load restores the same states. Unlike the load method it needs
     * non-null prefs, and every level must have a non-null state because name() is called on it.
     */
    public static void saveLevelFactoriesState(SharedPreferences prefs) {
        // Every key is staged on a single editor and written together by the one commit at the
        // end, not one write per level.
        SharedPreferences.Editor editor = prefs.edit();
        // Counted from 1 in the same way as in loadLevelFactoriesState; the two counters must stay
        // in step or saved states would be read back into the wrong worlds.
        int arrayIndex = 0;
        for (World world : worlds) {
            arrayIndex++;
            for (int i = 0; i < world.getLevels().length; i++) {
                String levelId = getLevelId(arrayIndex, i);
                // Reads the live state from the shared Level object, so this saves whatever the
                // load and unlock methods or any other caller last set.
                Level.State state = world.getLevels()[i].getState();
                Log.d(LevelsStorage.class.getName(), String.format("Saving %s -> %s", levelId, state.name()));
                // Stores the enum constant's name, the exact form Level.State.valueOf expects when
                // loading. Renaming a constant would make previously saved values fail to load.
                editor.putString(levelId, state.name());
            }
        }
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is not checked here.
        editor.commit();
    }
}
