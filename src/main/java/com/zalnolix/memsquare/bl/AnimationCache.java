/*
 * Caches loaded animations in a static map keyed by resource id. Each resource is therefore
 * inflated once per process, and the same Animation object is handed to every later caller, so
 * state set on it by one caller is seen by the others.
 */
package com.zalnolix.memsquare.bl;

import android.content.Context;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.HashMap;

public class AnimationCache
{
    private static HashMap<Integer, Animation> animationHashMap = new HashMap<Integer, Animation>();
    
    public static Animation loadAnimation(Context context, int resId)
    {
        Animation anim;
        
        if ( animationHashMap.containsKey(resId))
        {
            Log.d(AnimationCache.class.getName(), String.format("Cache hit: %d!", resId));
            anim = animationHashMap.get(resId);
        }
        else
        {
            // Only a miss uses the given context to load the animation; later hits ignore their
            // context.
            anim = AnimationUtils.loadAnimation(context, resId);
            animationHashMap.put(resId, anim);
        }
        
        return anim;
    }
}
