/*
 * Drives a Chartboost interstitial shown on leaving the main menu, then finishes that menu
 * activity. showAdOnExit stores the activity and shows a cached ad at once, or else sets
 * isShowingAd and requests caching so that didCacheInterstitial shows the ad when it arrives. The
 * activity is finished when the ad closes, when loading fails while the exit waits, or three
 * seconds after a click. Because activity is set only in showAdOnExit, that method must run before
 * these callbacks, and every more-apps feature is declined.
 */
package com.zalnolix.memsquare.bl;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.zalnolix.memsquare.activities.MainMenuActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ChartBoostHelper implements ChartboostDelegate
{
    private boolean isShowingAd = false;
    private MainMenuActivity activity;
    
    private static final int FINISH_TIMEOUT = 3000;
    
    @Override
    public boolean shouldRequestInterstitial(String location) 
    {
        return true;
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) 
    {
        return true;
    }

    @Override
    public void didCacheInterstitial(String location) 
    {
        // Caching is also requested from Game.exitMainMenuActivity; this flag limits automatic
        // showing to loads that showAdOnExit is waiting for.
        if (isShowingAd)
        {
            Chartboost.sharedChartboost().showInterstitial();            
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location) 
    {
        if (isShowingAd)
        {
            // When no ad can be loaded, the exit still goes ahead.
            activity.finish();
        }
    }

    @Override
    public void didDismissInterstitial(String location) 
    {
        
    }

    @Override
    public void didCloseInterstitial(String location) 
    {
        activity.finish();
    }

    @Override
    public void didClickInterstitial(String location) 
    {
        // Finishes the activity FINISH_TIMEOUT (3000 ms) after the click, from the Timer's
        // background thread.
        new Timer().schedule(new TimerTask()
        {
            
            @Override
            public void run()
            {
                activity.finish();
            }
        }, FINISH_TIMEOUT);
    }

    @Override
    public void didShowInterstitial(String location) 
    {
        
    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() 
    {
        return false;
    }

    @Override
    public boolean shouldRequestMoreApps() 
    {
        return false;
    }

    @Override
    public void didCacheMoreApps() 
    {
    }

    @Override
    public boolean shouldDisplayMoreApps() 
    {
        return false;
    }

    @Override
    public void didFailToLoadMoreApps() 
    {
    }

    @Override
    public void didDismissMoreApps() 
    {
    }

    @Override
    public void didCloseMoreApps() 
    {
    }

    @Override
    public void didClickMoreApps() 
    {
        
    }

    @Override
    public void didShowMoreApps() 
    {
    }

    @Override
    public boolean shouldRequestInterstitialsInFirstSession() 
    {
        return true;
    }
    
    /**
     * Expose method which will show ad on exit.
     * @param activity Activity which shows the ad and will be finished on it's hide event.
     */    
    public void showAdOnExit(MainMenuActivity activity)
    {
        this.activity = activity;
        if (Chartboost.sharedChartboost().hasCachedInterstitial())
        {
            Chartboost.sharedChartboost().showInterstitial();
        }
        else
        {
            isShowingAd = true;
            Chartboost.sharedChartboost().cacheInterstitial();            
        }
    }

}
