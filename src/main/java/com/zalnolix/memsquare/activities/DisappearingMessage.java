/*
 * Shows a message on a coloured full-screen background, plays a grow-and-dismiss animation on it,
 * and closes itself after a timeout. Intent extras supply the text, colour and timeout. A Timer
 * runs a task on its own background thread that finishes the activity, and onDestroy cancels that
 * timer if the activity ends first.
 */
package com.zalnolix.memsquare.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.AnimationCache;

import java.util.Timer;
import java.util.TimerTask;

public class DisappearingMessage extends BaseGameActivity {

    public static final int DEFAULT_TIMEOUT = 1100;
    public static final int DEFAULT_ADDITION_TO_ANIMATION = 300;
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String HIDE_TIMEOUT = "timeToShow";
    public static final String MESSAGE_STRING = "roundNumberString";

    /**
     * Runs on the Timer's thread, not the UI thread, and cancels the timer before finishing so
     * nothing else is scheduled on it.
     */
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            DisappearingMessage.this.closeActivityTimer.cancel();
            Log.d(DisappearingMessage.class.getName(), "Closing countdown!");
            DisappearingMessage.this.finish();
        }
    };
    private Timer closeActivityTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(DisappearingMessage.class.getName(), "Starting countdown!");
        setContentView(R.layout.disappearing_message);
        // With no extras the activity still closes after DEFAULT_TIMEOUT ms, but the colour, text
        // and animation stay as the layout defines them.
        int activityTimeout = DEFAULT_TIMEOUT;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int backgroundColor = extras.getInt(BACKGROUND_COLOR, Color.BLACK);
            LinearLayout lilCountdownActivityRoot = (LinearLayout) findViewById(R.id.lilCountdownActivityRoot);
            lilCountdownActivityRoot.setBackgroundColor(backgroundColor);
            activityTimeout = extras.getInt(HIDE_TIMEOUT, DEFAULT_TIMEOUT);
            String roundNumber = extras.getString(MESSAGE_STRING);
            TextView txtRoundNumber = (TextView) findViewById(R.id.txtRoundNumber);
            txtRoundNumber.setText(roundNumber);
            Animation growAndDismiss = AnimationCache.loadAnimation(this.getApplicationContext(), R.anim.grow_and_dissmiss);
            // the animation runs a little longer than the message stays on screen
            growAndDismiss.setDuration(activityTimeout + DEFAULT_ADDITION_TO_ANIMATION);
            // With the default timeout the animation lasts 1100 + 300 = 1400 ms, so the activity
            // closes at 1100 ms while it is still running.
            txtRoundNumber.startAnimation(growAndDismiss);
        }
        closeActivityTimer = new Timer();
        closeActivityTimer.schedule(timerTask, activityTimeout);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending close from firing once the activity is already being destroyed.
        closeActivityTimer.cancel();
        super.onDestroy();
    }

}
