package com.zalnolix.memsquare.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Base of every screen of the game: starting another screen and setting or clearing a view's
 * background drawable.
 */
public class BaseGameActivity extends Activity {

    public void startActivityByClass(Class activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void setBackgroundById(View view, int drawableId) {
        view.setBackgroundResource(drawableId);
    }

    public void clearBackground(View view) {
        view.setBackgroundResource(0);
    }
}
