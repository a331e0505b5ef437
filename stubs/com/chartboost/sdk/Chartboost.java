package com.chartboost.sdk;

/**
 * Stand-in for the Chartboost ad SDK: there is no ad network here, so no interstitial is ever
 * cached or shown. Each request to cache or show one tells the delegate that loading failed.
 */
public class Chartboost
{
    private static final String DEFAULT_LOCATION = "Default";
    private static final Chartboost INSTANCE = new Chartboost();

    private ChartboostDelegate delegate;

    public static Chartboost sharedChartboost()
    {
        return INSTANCE;
    }

    public void setDelegate(ChartboostDelegate delegate)
    {
        this.delegate = delegate;
    }

    public boolean hasCachedInterstitial()
    {
        return false;
    }

    public void cacheInterstitial()
    {
        failToLoad();
    }

    public void showInterstitial()
    {
        failToLoad();
    }

    private void failToLoad()
    {
        if (delegate != null)
        {
            delegate.didFailToLoadInterstitial(DEFAULT_LOCATION);
        }
    }
}
