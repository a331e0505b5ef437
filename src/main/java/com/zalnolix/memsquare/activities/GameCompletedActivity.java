package com.zalnolix.memsquare.activities;

import android.os.Bundle;
import android.view.View;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.FlurryHelper;
import com.zalnolix.memsquare.bl.Game;

/**
 * Shown once the last level of the last world is passed; a tap or Back returns to the main menu.
 */
public class GameCompletedActivity extends DefaultMusicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_completed);
        FlurryHelper.onGameCompleted();
    }

    public void gotoMainMenu(View view) {
        Game.exitToActivity(MainMenuActivity.class, this, null);
    }

    @Override
    public void onBackPressed() {
        gotoMainMenu(null);
    }
}
