/*
 * Shows a full-screen splash image on black for three seconds, then opens the main menu and closes
 * itself. A Timer schedules the switch, and its task moves to the UI thread with runOnUiThread
 * because Timer tasks run on a background thread. Back, Home and destruction each cancel the
 * timer, so no menu opens after the user has left.
 */
package com.zalnolix.memsquare.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.zalnolix.memsquare.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity which shows the Splash screen.
 *
 */
public class SplashScreenActivity extends BaseGameActivity {

    
    private ImageView imgSplashScreen;
    
    private Timer timer;
    
    private static boolean startedMainActivity = false;
    private static Object startedMainActivityGuard = new Object();

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgSplashScreen = new ImageView(this);
        imgSplashScreen.setBackgroundColor(Color.BLACK);
        imgSplashScreen.setScaleType(ImageView.ScaleType.CENTER);
        imgSplashScreen.setImageResource(R.drawable.img_splash_green_flexy_mind);
        setContentView(imgSplashScreen);
        
        // There is one Timer per instance. Cancelling it discards the pending task, and a second
        // cancel from onDestroy after Back has no further effect.
        timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Calling finish() after starting the menu removes the splash from the
                        // back stack, so Back from the menu does not return here.
                        startActivityByClass(MainMenuActivity.class);
                        finish();
                    }
                });
            }
        }, 3000);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        timer.cancel();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Pressing Home stops the delayed switch, so the menu does not appear after the user has
        // left the app.
        if (KeyEvent.KEYCODE_HOME == keyCode)
        {
            timer.cancel();
        }
        
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A screen destroyed before its timer fires, e.g. one recreated on rotation, opens no main
     * menu: the new screen's own timer does.
     */
    @Override
    protected void onDestroy()
    {
        timer.cancel();
        super.onDestroy();
    }

}
