package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost ad SDK's delegate (no ad network is reachable here). It declares the
 * callbacks that com.zalnolix.memsquare.bl.ChartBoostHelper implements.
 */
public interface ChartboostDelegate
{
    boolean shouldRequestInterstitial(String location);

    boolean shouldDisplayInterstitial(String location);

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location);

    void didDismissInterstitial(String location);

    void didCloseInterstitial(String location);

    void didClickInterstitial(String location);

    void didShowInterstitial(String location);

    boolean shouldDisplayLoadingViewForMoreApps();

    boolean shouldRequestMoreApps();

    void didCacheMoreApps();

    boolean shouldDisplayMoreApps();

    void didFailToLoadMoreApps();

    void didDismissMoreApps();

    void didCloseMoreApps();

    void didClickMoreApps();

    void didShowMoreApps();

    boolean shouldRequestInterstitialsInFirstSession();
}
