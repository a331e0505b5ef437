package com.zalnolix.memsquare.activities;

import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.ChartBoostHelper;
import com.zalnolix.memsquare.bl.FlurryHelper;
import com.zalnolix.memsquare.bl.Game;
import com.zalnolix.memsquare.bl.SoundManager;

/**
 * The main menu: start the game, switch the sound on or off, or leave the game.
 */
public class MainMenuActivity extends DefaultMusicActivity {

    private final ChartBoostHelper chartBoostHelper = new ChartBoostHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        Chartboost.sharedChartboost().setDelegate(chartBoostHelper);
        showSoundState();
    }

    public void startGame(View view) {
        startActivityByClass(SelectLevelActivity.class);
        finish();
    }

    public void toggleSound(View view) {
        SoundManager.toggleEnabled();
        boolean enabled = SoundManager.isEnabled();
        if (enabled) {
            FlurryHelper.onSoundEnable();
        } else {
            FlurryHelper.onSoundDisable();
        }
        getSharedPreferences(SOUND_PREFERENCES, MODE_PRIVATE).edit().putBoolean(SOUND_ENABLED, enabled).commit();
        showSoundState();
    }

    private void showSoundState() {
        findViewById(R.id.btnSounds).setBackgroundResource(
                SoundManager.isEnabled() ? R.drawable.btn_sounds_enabled : R.drawable.btn_sounds_disabled);
    }

    public void exit(View view) {
        Game.exitMainMenuActivity(this);
    }

    @Override
    public void onBackPressed() {
        exit(null);
    }

    /**
     * Called when the player confirms the exit: shows the exit ad, and the main menu finishes once
     * the ad is closed or could not be loaded.
     */
    public void exitApp() {
        chartBoostHelper.showAdOnExit(this);
    }
}
