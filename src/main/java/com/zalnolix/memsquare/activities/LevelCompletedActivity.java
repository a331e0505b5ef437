package com.zalnolix.memsquare.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.Game;

/**
 * The result of a level, started by PlaygroundActivity for a result: 1 goes on to the next level,
 * 2 returns to the main menu and 3 restarts the level.
 */
public class LevelCompletedActivity extends BaseGameActivity {

    public static final String HAS_MORE_LEVELS = "has_more_levels";
    public static final String IMAGE_ID = "image_id";

    private boolean passed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.level_completed);
        passed = getIntent().getBooleanExtra(HAS_MORE_LEVELS, false);
        ((ImageView) findViewById(R.id.ghostPictureContainer)).setImageResource(getIntent().getIntExtra(IMAGE_ID, 0));
        ((Button) findViewById(R.id.btnNextLevel)).setText(passed ? R.string.btnComplete : R.string.restart_level);
    }

    public void nextLevel(View view) {
        Game.exitToActivity(null, this, passed ? 1 : 3);
    }

    public void gotoMainMenu(View view) {
        Game.exitToActivity(MainMenuActivity.class, this, 2);
    }

    @Override
    public void onBackPressed() {
        gotoMainMenu(null);
    }
}
