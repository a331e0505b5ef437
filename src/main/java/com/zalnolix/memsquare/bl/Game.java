package com.zalnolix.memsquare.bl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.chartboost.sdk.Chartboost;
import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.activities.BaseGameActivity;
import com.zalnolix.memsquare.activities.MainMenuActivity;

/**
 * Tracks the player's position: worldIndex is 0-based into LevelsStorage.worlds, levelNumber is
 * 1-based within that world.
 */
public class Game
{
    /**
     * Stored current round instance - for pause mode
     */
    private Round storedRoundInst;

    private int worldIndex = 0;
    private int levelNumber = 1;

    /**
     * Store current round for menu
     *
     * @param storeInst
     */
    public void storeCurrentRoundInst(Round storeInst)
    {
        storedRoundInst = storeInst;
    }

    /**
     * @return the storedRoundInst
     */
    public Round getStoredRoundInst()
    {
        return storedRoundInst;
    }


    /**
     * @return TRUE if there are more levels to play.
     */
    public boolean hasMoreLevels()
    {
        // True unless this is the last world and its last level. For a last world of 5 levels:
        // level 4 gives true, level 5 gives false.
        return worldIndex != LevelsStorage.worlds.length - 1 || LevelsStorage.worlds[worldIndex].getLevels().length > levelNumber;
    }

    /**
     * Set level number
     *
     * @param lvlNumber
     */
    public void setLevelNumber(int lvlNumber, int worldIndex)
    {
        this.levelNumber = lvlNumber;
        this.worldIndex = worldIndex;
        // lvlNumber must be 1 to the world's level count, or getCurrentLvl indexes out of range.
        // The chosen level restarts from its first round.
        getCurrentLvl().resetRoundIndex();
    }

    /**
     * Getter for level number
     *
     * @return level Number
     */
    public int getLevelNumber()
    {
        return levelNumber;
    }

    /**
     * Get current level instance
     *
     * @return level instance
     */
    public Level getCurrentLvl()
    {
        // levelNumber is 1-based, so level 1 is array index 0.
        return LevelsStorage.worlds[worldIndex].getLevels()[levelNumber - 1];
    }

    /**
     * Increase the level number
     * and reset round inst to first
     */
    public void increaseLevel()
    {
        // Resets the level being left so a later replay starts at round 1; the new level is reset
        // at the end as well.
        getCurrentLvl().resetRoundIndex();
        // Increase level number
        levelNumber++;
        // If there are no more levels for this WORLD - go to first level of the next one
        if (levelNumber > LevelsStorage.worlds[worldIndex].getLevels().length)
        {
            // Increase world index and reset level counter to first level
            levelNumber = 1;
            // Reported before the increment, giving 1-based world numbers. Call increaseLevel only
            // when hasMoreLevels() is true: past the last world, worldIndex runs off the worlds
            // array.
            FlurryHelper.onWorldPassed(worldIndex + 1);
            ++worldIndex;
        }
        getCurrentLvl().resetRoundIndex();
    }

    /**
     * @return true if current round is the last one of the world.
     */
    public boolean isCurrentRoundTheLastOneInTheWorld()
    {
        return levelNumber == LevelsStorage.worlds[worldIndex].getLevels().length && !getCurrentLvl().hasMoreRounds();
    }

    /**
     * Get next level instance
     *
     * @return Level instance
     */
    public Level getNextLvl()
    {
        // if there are no more levels for current WORLD - return first level of the next one
        if (levelNumber >= LevelsStorage.worlds[worldIndex].getLevels().length)
        {
            // Needs a following world; on the last level of the last world this indexes past
            // worlds.
            return LevelsStorage.worlds[worldIndex + 1].getLevels()[0];
        }
        // Return the next level of this world
        return LevelsStorage.worlds[worldIndex].getLevels()[levelNumber];
    }

    public int getWorldIndex()
    {
        return worldIndex;
    }


    /**
     * Exit from current activity.
     * @param exitTo Determine class, which will start when previous activity finish
     * @param activity Activity, which should be finished
     * @param resultCode Result code, which will return from current activity when finish
     */
    public static void exitToActivity(Class exitTo, BaseGameActivity activity, Integer resultCode)
    {
        // Start the target activity
        if (exitTo != null)
        {
            // The target is started before the current activity is finished.
            activity.startActivityByClass(exitTo);
        }
        // A result is set only when a code is given; null leaves the result untouched.
        if ( resultCode != null)
        {
            Intent answer = new Intent();
            activity.setResult(resultCode,answer);
        }
        // Finish current
        activity.finish();
    }


    /**
     * Exits from main menu activity by showing dialog
     * @param activity MainMenuActivity
     */
    public static void exitMainMenuActivity(final MainMenuActivity activity)
    {
        // Requests the exit ad while the dialog is open so it may already be cached when the user
        // confirms.
        if ( !Chartboost.sharedChartboost().hasCachedInterstitial() )
        {
            Chartboost.sharedChartboost().cacheInterstitial();
        }
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Yes button clicked
                        activity.exitApp();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // No button clicked

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton(activity.getString(R.string.yes), dialogClickListener)
                .setNegativeButton(activity.getString(R.string.no), dialogClickListener)
                .setIcon(R.drawable.img_sad_ghost)
                .setTitle(activity.getString(R.string.are_you_want_to_exit)).show();
    }

}
