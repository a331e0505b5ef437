/*
 * Sends named analytics events to FlurryAgent for game actions: exits, level entry, failure and
 * success, world and game completion, sound toggles, the cross-link screen and the rate dialog.
 * Events that carry details put them in a HashMap, mostly under the key "level", and the rest go
 * through onParameterlessEvent. Every send is wrapped in a try/catch that logs an error and drops
 * the exception, so a failing analytics call does not reach the caller.
 */
package com.zalnolix.memsquare.bl;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Locale;

public class FlurryHelper
{
    public static void onExitClicked(Activity activity, String button)
    {
        try
        {
            final HashMap<String, String> acMap = new HashMap<String, String>();
            // Records the calling activity's class name relative to its package under "activity"
            // and the button argument under "page".
            acMap.put( "activity", activity.getLocalClassName() );
            acMap.put( "page", button);
            FlurryAgent.onEvent("ExitButtonClicked", acMap);
        }
        catch (Exception anyException)
        {
            Log.e(FlurryHelper.class.getName(), "Error while sending statistics!");
        }
    }
    
    public static void onLevelFailed(String levelName)
    {
        try
        {
            final HashMap<String, String> acMap = new HashMap<String, String>();
            acMap.put( "level", levelName);
            FlurryAgent.onEvent("LevelFailed", acMap);
        }
        catch (Exception anyException)
        {
            Log.e(FlurryHelper.class.getName(), "Error while sending statistics!");
        }
    }
    
    /**
     * Uses a different event name from onLevelFailed with the same "level" parameter, so the two
     * kinds of failure are counted apart.
     */
    public static void onLevelFailedBadman(String levelName)
    {
        try
        {
            final HashMap<String, String> acMap = new HashMap<String, String>();
            acMap.put( "level", levelName);
            FlurryAgent.onEvent("LevelFailedBadman", acMap);
        }
        catch (Exception anyException)
        {
            Log.e(FlurryHelper.class.getName(), "Error while sending statistics!");
        }
    }
    
    public static void  onLevelSucceeded(String levelString)
    {
        // The level goes into the event name rather than into a parameter, so each level becomes a
        // separate event; for example, "5" yields "LevelSucceeded_5".
        onParameterlessEvent(String.format("LevelSucceeded_%s", levelString));
    }
    
    public static void onCrossLinkScreenOpened()
    {
        onParameterlessEvent("CrossLinkScreenOpened");
    }
    
    public static void onCrossLinkClicked()
    {
        // Reported as "CrossLinkScreenClicked", a name that differs from the method's.
        onParameterlessEvent("CrossLinkScreenClicked");
    }
    
    /**
     * Entry events are split into first entry and re-entry only by which method the caller picks;
     * both carry the level name.
     */
    public static void onLevelReenter(String levelName)
    {
        try
        {
            final HashMap<String, String> acMap = new HashMap<String, String>();
            acMap.put( "level", levelName);
            FlurryAgent.onEvent("LevelRe-Enter", acMap);
        }
        catch (Exception anyException)
        {
            Log.e(FlurryHelper.class.getName(), "Error while sending statistics!");
        }
    }
    
    public static void onLevelFirstEnter(String levelName)
    {
        try
        {
            final HashMap<String, String> acMap = new HashMap<String, String>();
            acMap.put( "level", levelName);
            FlurryAgent.onEvent("LevelFirstEnter", acMap);
        }
        catch (Exception anyException)
        {
            Log.e(FlurryHelper.class.getName(), "Error while sending statistics!");
        }
    }
    
    public static void onCreditsEntered()
    {
        onParameterlessEvent("CreditsEntered");
    }
    
    public static void onSoundEnable()
    {
        onParameterlessEvent("SoundEnable");
    }
    
    public static void onSoundDisable()
    {
        onParameterlessEvent("SoundDisable");
    }
    
    public static void onWorldPassed(int index)
    {
        // Locale.ROOT keeps the digits ASCII whatever the device locale is, so index 2 always
        // yields "WorldPassed2".
        onParameterlessEvent(String.format(Locale.ROOT, "WorldPassed%d", index));
    }
    
    public static void onGameCompleted()
    {
        onParameterlessEvent("GameCompleted");
    }

    /**
     * Send parameterless event to flurry.
     * @param eventString
     */
    private static void onParameterlessEvent(String eventString)
    {
        // Catching Exception keeps analytics failures away from callers; only a fixed message is
        // logged, not the exception itself.
        try
        {
            FlurryAgent.onEvent(eventString);
        }
        catch (Exception anyException)
        {
            Log.e(FlurryHelper.class.getName(), "Error while sending statistics!");
        }
    }
    
    /**
     * Set event when a user pressed Rate button on rate dialog.
     */
    public static void onRateThisAppPressed()
    {
        onParameterlessEvent("RateThisAppPressed");        
    }
    
    /**
     * Set event when a user pressed Remind me later button on rate dialog.
     */
    public static void onRemindMeLaterPressed()
    {
        onParameterlessEvent("RemindMeLaterPressed");
    }
    
    /**
     * Set event when a user pressed No thanks button on rate dialog.
     */
    public static void onNoThanksPressed()
    {
        onParameterlessEvent("NoThanksPressed");
    }
    
    /**
     * Set event when a user shown RateDialog.
     */
    public static void onRateDialogShown()
    {
        onParameterlessEvent("RateDialogShown");
    }    
}
