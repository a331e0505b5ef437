package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: there is no analytics server here, so each event is
 * recorded as a log line.
 */
public class FlurryAgent
{
    public static void onEvent(String eventId)
    {
        Log.i(FlurryAgent.class.getSimpleName(), eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters)
    {
        Log.i(FlurryAgent.class.getSimpleName(), eventId + " " + parameters);
    }
}
