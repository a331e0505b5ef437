/*
 * Runs one play session: a Game tracks the current world, level and round, a Round instance drives
 * the round being played, and RoundView and LevelTimeView display it. A private State value
 * decides what onResume does: start a new or restarted round, advance to the next round, or move
 * to the next level. onRoundComplete, called when a round ends, shows a short message and then,
 * through delayed runnables on the UI thread, either re-enters onResume or calls onLevelComplete.
 * onLevelComplete saves progress and opens a result screen, and that screen's result code in
 * onActivityResult sets the state the next onResume acts on. Training rounds show a click-through
 * series of images instead of play and ignore pause and back.
 */
package com.zalnolix.memsquare.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.FlurryHelper;
import com.zalnolix.memsquare.bl.Game;
import com.zalnolix.memsquare.bl.Level;
import com.zalnolix.memsquare.bl.LevelsStorage;
import com.zalnolix.memsquare.bl.Round;
import com.zalnolix.memsquare.bl.SoundManager;
import com.zalnolix.memsquare.bl.TrainingImages;
import com.zalnolix.memsquare.views.LevelTimeView;
import com.zalnolix.memsquare.views.RoundView;

import java.util.Timer;
import java.util.TimerTask;

public class PlaygroundActivity extends DefaultMusicActivity {

    private static final int COUNTDOWN_ACTIVITY = 99;
	public static final int DEFAULT_TIMEOUT = 0;
	public static final int LONG_TIMEOUT = 1;
	public static final int SHORT_DELAY = 1000;
	public static final int LONG_DELAY = 3500;

	/**
	 * A single static instance shared by every activity instance; it is handed out by
	 * getStartMusicRunnable and plays the round sound through SoundManager.
	 */
	private static final Runnable START_MUSIC_RUNNABLE = new Runnable() {
		@Override
		public void run() {
			SoundManager.playRoundSound();
		}
	};
    /**
     * Bundle key for the level number in saved state; the launching intent carries that number
     * under SelectLevelActivity.LEVEL_NUMBER instead, while LEVEL_ARRAY_NUMBER names the world
     * index in both.
     */
    private static String LEVEL_NUM_KEY = "currentLevelNum";
    public static final String LEVEL_ARRAY_NUMBER = "levelArrayNumber";

    /**
     * Drawable id last set as the playground background, so changeBackground can skip a redundant
     * set; showTrainingPage updates it too, which makes the level background get reapplied after
     * training.
     */
    private int currentBackgroundImageId;

	// UI
	private LinearLayout tapJoyPauseBanner;
	private RoundView roundView = null;
	private LevelTimeView levelTimeView = null;
	private TextView txtRoundNumberLarge = null;

	// In-game objects
	private Game game;
    /**
     * Index into TrainingImages.TRAINING_IMAGES; it starts at 0 and only moves forward, one step
     * per click.
     */
    private int currentTrainingPage;

    // State
	private enum State {
		NEW_ROUND, ROUND_STARTED, ROUND_PAUSED, ROUND_COMPLETED, LEVEL_COMPLETED_DIALOG, NEXT_LEVEL, RESTART_ROUND
	}
	
	/**
	 * Read by onResume to pick its branch. Android calls onActivityResult before onResume, so a
	 * state set there is acted on as soon as the result screen closes.
	 */
	private State state;

	private void setState(State newState) {
		Log.d(PlaygroundActivity.class.getName(), String.format("State %s -> %s", state,
				newState));
		state = newState;
	}

	/**
	 * Null until the first onResume builds a round, which is why the click, pause and back
	 * handlers null-check it.
	 */
	private Round currentRoundInst;

	// Set between onResume and onPause
	private boolean resumed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Game reset seems to be enough to clear all state for now
		game = new Game();

		// Restore the Level number if was saved in the saved instance state
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(LEVEL_NUM_KEY)
				&& savedInstanceState.containsKey(LEVEL_ARRAY_NUMBER)) {
			Log.d(PlaygroundActivity.class.getName(),
					"Loading instance state...");
			game.setLevelNumber(savedInstanceState.getInt(LEVEL_NUM_KEY),
					savedInstanceState.getInt(LEVEL_ARRAY_NUMBER));
		} else {
			// Without saved state, the level comes from the launching intent; if either extra is
			// missing, the Game keeps the level it was constructed with.
			Bundle b = getIntent().getExtras();
			if (b != null && b.containsKey(SelectLevelActivity.LEVEL_NUMBER)
					&& b.containsKey(LEVEL_ARRAY_NUMBER)) {
				game.setLevelNumber(b.getInt(SelectLevelActivity.LEVEL_NUMBER),
						b.getInt(LEVEL_ARRAY_NUMBER));
			}
		}
		setContentView(R.layout.playground);

		LinearLayout levelViewContainer = (LinearLayout) findViewById(R.id.levelViewContainer);
		levelTimeView = (LevelTimeView) findViewById(R.id.levelTimeView);
		txtRoundNumberLarge = (TextView) findViewById(R.id.txtRoundNumberLarge);
		
		levelViewContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clicks only matter during a training round; in normal rounds this listener does
				// nothing.
				if (currentRoundInst != null && currentRoundInst.isTraining()) {
					if (currentTrainingPage < TrainingImages.TRAINING_IMAGES.length - 1) {
						currentTrainingPage ++;
						showTrainingPage(currentTrainingPage);
					} else {
						// After the last page, levels are opened for play, the training round is
						// reported as won with a custom message, and the level background replaces
						// the training image.
						LevelsStorage.openLevelsAfterTraining(getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, MODE_PRIVATE));
						onRoundComplete(true, getString(R.string.lets_play));
						changeBackground();
					}
				}
			}
		});
		roundView = new RoundView(this);
		levelViewContainer.addView(roundView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// A value no drawable id is expected to equal, so the first changeBackground call always
		// sets the image.
		currentBackgroundImageId = -999;
        currentTrainingPage = 0;
		changeBackground();
		// NEW_ROUND makes the first onResume build and start the current round.
		setState(State.NEW_ROUND);
	}

	@Override
	public void onPause() {
		Log.d(PlaygroundActivity.class.getName(),
				String.format("onPause: state %s", state));
		resumed = false;
		pauseCurrentRound();
		super.onPause();
	}

    private void pauseCurrentRound() {
        pauseCurrentRound(null);
    }

    private void showTrainingPage(int pageNumber) {
        FrameLayout imgPlayground = (FrameLayout) findViewById(R.id.imgPlayground);
        setBackgroundById(imgPlayground, TrainingImages.TRAINING_IMAGES[pageNumber]);
        currentBackgroundImageId = TrainingImages.TRAINING_IMAGES[pageNumber];
    }

    /**
     * Takes a View so it fits the signature of a layout click handler; callers in this class pass
     * null. Only ROUND_STARTED is paused; in every other state this is a no-op, so repeated calls
     * are harmless.
     */
    public void pauseCurrentRound(View e) {
        if (currentRoundInst != null && currentRoundInst.isTraining()) {
            return;
        }
		switch (state) {
		case ROUND_STARTED:
			FrameLayout llPauseScreen = (FrameLayout) findViewById(R.id.imgPlayground);

			setState(State.ROUND_PAUSED);

			currentRoundInst.pause();

			hideGameControls();

			showPauseControls();

			setBackgroundById(llPauseScreen, game.getCurrentLvl().getLayout().getLevelPause());

			break;
		default:
			break;
		}
	}

	public void resumeCurrentRound(View e) {
		resumeCurrentRound(e, false);
	}

	/**
	 * Only acts in ROUND_PAUSED: it restores the level background and game controls, hides the
	 * pause screen and returns to ROUND_STARTED.
	 */
	public void resumeCurrentRound(View e, boolean ignoreResumeLogic) {
		switch (state) {
		case ROUND_PAUSED:
			FrameLayout llPauseScreen = (FrameLayout) findViewById(R.id.imgPlayground);

			// Change background image
			setBackgroundById(llPauseScreen, game.getCurrentLvl().getLayout().getBackgroundDrawableId());

			showGameControls();

			hidePauseControls();

			setState(State.ROUND_STARTED);

            // onLevelComplete passes true to leave ROUND_PAUSED and restore the controls before
            // its result screen opens, without restarting the round that just ended.
            if (!ignoreResumeLogic) {
                currentRoundInst.resume();
            }

			break;
		default:
			break;
		}
	}

	private void showPauseControls() {
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setVisibility(View.VISIBLE);
		ImageView imgPauseCaption = (ImageView) findViewById(R.id.llPauseScreen);
		imgPauseCaption.setVisibility(View.VISIBLE);
	}

	private void hidePauseControls() {
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setVisibility(View.INVISIBLE);
		ImageView imgPauseCaption = (ImageView) findViewById(R.id.llPauseScreen);
		imgPauseCaption.setVisibility(View.INVISIBLE);
        hideTapjoyBanner();
	}

    private void hideTapjoyBanner() {
        if (tapJoyPauseBanner != null) {
            tapJoyPauseBanner.setVisibility(View.INVISIBLE);
        }
    }

	// Managing back button pressing to pause the game (the same as
	// home/"power" button)
	@Override
	public void onBackPressed() {
		if (currentRoundInst != null && currentRoundInst.isTraining()) {
			return;
		}
		// Back toggles pause and never calls super, so it never closes this screen. Outside
		// ROUND_STARTED and ROUND_PAUSED, the pause call does nothing, so back is ignored there.
		switch(state) {
			case ROUND_PAUSED:
				resumeCurrentRound(null);
				break;
			default:
				pauseCurrentRound();
				break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Losing window focus pauses a running round the same way back does; regaining focus
		// resumes nothing.
		if (!hasFocus) {
			pauseCurrentRound();
		}
	}

	@Override
	protected int getMusicId() {
		return 2;
	}

	@Override
	public Runnable getStartMusicRunnable() {
		return START_MUSIC_RUNNABLE;
	}

	public void exit(View e) {
		// The current state name is reported through FlurryHelper before the screen closes.
		FlurryHelper.onExitClicked(this, state.name());
		finish();
	}

	@Override
	protected void onResume() {
		Log.d(PlaygroundActivity.class.getName(),
				String.format("onResume: state %s", state.toString()));
		resumed = true;
		// ROUND_COMPLETED advances the round index and falls into the round-start code; NEW_ROUND
		// starts the current round; RESTART_ROUND starts the round index that onLevelComplete left
		// in place.
		switch (state) {
			case ROUND_COMPLETED:
				// Switch to next round, then fall through to start it
				Log.d(PlaygroundActivity.class.getName(),
						"onResume -> increasing round number");
				game.getCurrentLvl().increaseRoundIndex();
			case NEW_ROUND:
			case RESTART_ROUND:
				Log.d(PlaygroundActivity.class.getName(),
						"onResume -> showing new round message");

				resetPlayField();

				showRoundNumberMsg();

				Log.d(PlaygroundActivity.class.getName(),
						"onResume -> starting round");

				// Start a new round
				Log.d(PlaygroundActivity.class.getName(),
						String.format("Goto round %s", game
								.getCurrentLvl().getCurrentRound().toString()));

				// A fresh Round instance for the level's current round index replaces the previous
				// one.
				currentRoundInst = game.getCurrentLvl()
						.createCurrentRoundInstance();
                if (currentRoundInst.isTraining()) {
                    hideGameControls();
                    showTrainingPage(currentTrainingPage);
                } else {
                    showGameControls();
                    // A level already marked PASSED is logged as a re-entry, any other level as a
                    // first entry.
                    if (currentRoundInst.getLevel().getState() == Level.State.PASSED) {
                        FlurryHelper.onLevelReenter(getRoundNumberString());
                    } else {
                        FlurryHelper.onLevelFirstEnter(getRoundNumberString());
                    }
                    roundView.setRoundAndLevel(currentRoundInst);
                    levelTimeView.setLevel(currentRoundInst);

                    // Starting one second later lets the round number message show before play
                    // begins; delayedRun drops the start if the screen is finishing by then.
                    delayedRun(SHORT_DELAY, new Runnable() {
                        @Override
                        public void run() {
                            currentRoundInst.start();
                        }
                    });
                }
				// Training rounds get ROUND_STARTED as well, but pause and back return early for
				// them.
				setState(State.ROUND_STARTED);
				break;
			case NEXT_LEVEL:
				Log.d(PlaygroundActivity.class.getName(),
						"onResume -> going to the next level");

				game.increaseLevel();
				changeBackground();

				setState(State.NEW_ROUND);

				// The state is now NEW_ROUND, so this call runs that branch, which resets the play
				// field, shows the round number and starts the first round of the new level. It
				// also calls super.onResume, so this call returns here.
				onResume();

				// Returning here skips the trailing super.onResume, which the nested call has
				// already made, so it runs once.
				return;
			// Reached for ROUND_STARTED, ROUND_PAUSED and LEVEL_COMPLETED_DIALOG, e.g. when coming
			// back after onPause paused a round; the round then stays paused until the player
			// resumes it.
			default:
				Log.e(PlaygroundActivity.class.getName(),
						"onResume -> Unknown state!");
				break;
		}
		
		super.onResume();
	}

	private void showGameControls(){
		roundView.setVisibility(View.VISIBLE);
		levelTimeView.setVisibility(View.VISIBLE);
		txtRoundNumberLarge.setVisibility(View.VISIBLE);
		// Show the Pause button
		Button btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setVisibility(View.VISIBLE);
	}
	
	private void hideGameControls(){
		roundView.setVisibility(View.INVISIBLE);
		levelTimeView.setVisibility(View.INVISIBLE);
		txtRoundNumberLarge.setVisibility(View.INVISIBLE);
		// Hide the Pause button
		Button btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setVisibility(View.INVISIBLE);		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(PlaygroundActivity.class.getName(),
				String.format("onActivityResult: state %s", state.toString()));
		// Result code 1 moves to the next level, 2 closes the playground and 3 restarts the round;
		// any other code leaves the state unchanged.
		switch(resultCode) {
			case 1:
				setState(State.NEXT_LEVEL);
				break;
			case 2:
				finish();
				break;
			case 3:
				setState(State.RESTART_ROUND);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(PlaygroundActivity.class.getName(), "Saving instance state...");
		// Only the level number and world index are saved; round progress is rebuilt from a new
		// Game in onCreate.
		outState.putInt(LEVEL_NUM_KEY, game.getLevelNumber());
		outState.putInt(LEVEL_ARRAY_NUMBER, game.getWorldIndex());
		super.onSaveInstanceState(outState);
	}

	public void onLevelComplete(boolean success) {
        if (success) {
            game.getCurrentLvl().setState(Level.State.PASSED);
            // The next level is only unlocked from DISABLED; a level already in another state
            // keeps it.
            if (game.hasMoreLevels() && game.getNextLvl().getState() == Level.State.DISABLED) {
                game.getNextLvl().setState(Level.State.ENABLED);
            }
        }
        if (!success) {
            // Reset to the first non-training round of the level
            game.getCurrentLvl().resetRoundIndex();
            while (game.getCurrentLvl().getCurrentRound().isTraining()) {
                game.getCurrentLvl().increaseRoundIndex();
            }
        }

		// All levels have finished
        if (success && !game.hasMoreLevels()) {
            // Progress is saved before either screen opens, so the pass and unlock just set are
            // stored.
            LevelsStorage.saveLevelFactoriesState(getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, MODE_PRIVATE));
            startActivityByClass(GameCompletedActivity.class);
            finish();
        } else {
            LevelsStorage.saveLevelFactoriesState(getSharedPreferences(SelectLevelActivity.LEVEL_STATUS_PREFERENCES, MODE_PRIVATE));
            Intent intent = new Intent(PlaygroundActivity.this,
                    LevelCompletedActivity.class);
            // The extra holds the success flag itself, so it is false after a failed level.
            intent.putExtra(LevelCompletedActivity.HAS_MORE_LEVELS, success);
            int pictureId;
            if (success) {
                pictureId = game.getCurrentLvl().getLayout().getLevelCompletedSuccess();
            } else {
                if (roundView.hasSelectedBadMan()) {
                    pictureId = game.getCurrentLvl().getLayout().getLevelCompletedFailedBadMan();
                } else {
                    pictureId = game.getCurrentLvl().getLayout().getLevelCompletedFailed();
                }
            }
            intent.putExtra(LevelCompletedActivity.IMAGE_ID, pictureId);
            // A pause that happened during the delay before this call would otherwise leave the
            // pause screen up under the result screen.
            if (state == State.ROUND_PAUSED) {
                resumeCurrentRound(null, true);
            }
            setState(State.LEVEL_COMPLETED_DIALOG);
            // Request code 0 is never checked; onActivityResult goes by the result code alone.
            startActivityForResult(intent, 0);
        }
	}

    public void onRoundComplete(boolean complete, boolean isBadmanClicked) {
        if (!complete) {
            if (isBadmanClicked) {
                FlurryHelper.onLevelFailedBadman(getRoundNumberString());
            } else {
                FlurryHelper.onLevelFailed(getRoundNumberString());
            }
        } else {
            // Example: world index 0, level 3, round 2 gives "1 - 3 - 2" for the success log.
            String fullRoundNumber = String.format("%d - %s", game.getWorldIndex()+1, getRoundNumberString());
            FlurryHelper.onLevelSucceeded(fullRoundNumber);
        }
        // The cast picks the String overload; a null message selects the default win text.
        onRoundComplete(complete, (String) null);
    }

    /**
     * The task runs on a java.util.Timer thread, so the runnable is posted back to the UI thread
     * before it touches views or round state. Once the playground is finishing it doesn't run.
     */
    public void delayedRun(int delay, final Runnable runnable) {
        Timer delayTimer = new Timer();
        delayTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            runnable.run();
                        }
                    }
                });
            }
        }, delay);
    }

	public void onRoundComplete(boolean complete, String customWinMessage) {
		Log.d(PlaygroundActivity.class.getName(),
				String.format("onRoundComplete: state %s", state));

		if (complete) {
            // The world-win sound plays before the message, for the last round of the world only.
            if (game.isCurrentRoundTheLastOneInTheWorld()) {
                SoundManager.winTheWorld();
            }
            String message;
            if (customWinMessage == null) {
                message = getString(R.string.you_win_disappearing_msg);
            } else {
                message = customWinMessage;
            }

            if (game.getCurrentLvl().hasMoreRounds()) {
                setState(State.ROUND_COMPLETED);
                showDisappearingMessage(message, Color.TRANSPARENT);

                // Reuses the ROUND_COMPLETED branch of onResume one second later, on the UI
                // thread, to advance to and start the next round. If the screen was left in
                // between, its own onResume does that when it comes back.
                delayedRun(SHORT_DELAY, new Runnable() {
                    @Override
                    public void run() {
                        if (resumed) {
                            onResume();
                        }
                    }
                });
            } else {
                showDisappearingMessage(message, Color.TRANSPARENT);

                // On the level's last round, the level is reported as passed one second after the
                // win message.
                delayedRun(SHORT_DELAY, new Runnable() {
                    @Override
                    public void run() {
                        onLevelComplete(true);
                    }

                });
            }
		} else {
            // The state isn't changed on failure; after 3.5 seconds onLevelComplete(false) resets
            // the round index and shows the failure screen.
            showDisappearingMessage(getString(R.string.you_lose_disappearing_msg),
                    Color.TRANSPARENT, LONG_TIMEOUT);

			// The time bar is emptied at once so it doesn't keep showing time while the long
			// message is up.
			levelTimeView.resetTimeToZero();

            delayedRun(LONG_DELAY, new Runnable() {
                @Override
                public void run() {
                    onLevelComplete(false);
                }
            });
		}
	}

	/**
	 * Does nothing before the first round has been built.
	 */
	public void finishCurrentRound() {
		if (currentRoundInst != null) {
			currentRoundInst.finish();
		}
	}

	private void showRoundNumberMsg() {
		String roundNumberString = getRoundNumberString();

		if (txtRoundNumberLarge != null) {
			txtRoundNumberLarge.setText(roundNumberString);
		}

		// Round 1 of a level gets a black message background; later rounds get a transparent one.
		showDisappearingMessage(roundNumberString,
				(game.getCurrentLvl().getCurrentRoundNumber() > 1) ? Color.TRANSPARENT
						: Color.BLACK);
	}

	/**
	 * Example: level 3, round 2 gives "3 - 2".
	 */
	private String getRoundNumberString() {
		return String.format("%d - %d", game.getLevelNumber(),
				game.getCurrentLvl().getCurrentRoundNumber());
	}

	private void changeBackground() {
		// Compares against the last id set, so moving within one level or to a level with the same
		// background doesn't reload the image.
		if (currentBackgroundImageId != game.getCurrentLvl().getLayout().getBackgroundDrawableId()) {
			FrameLayout imgPlayground = (FrameLayout) findViewById(R.id.imgPlayground);

			setBackgroundById(imgPlayground, game.getCurrentLvl().getLayout().getBackgroundDrawableId());

			currentBackgroundImageId = game.getCurrentLvl().getLayout().getBackgroundDrawableId();
		} else {
			Log.d(PlaygroundActivity.class.getName(),
					"Skipping BG image setting");
		}
	}

	private void resetPlayField() {
		Log.d(PlaygroundActivity.class.getName(),
				"Resetting the play field");
		// Invalidating forces RoundView to redraw its windows in their reset state before the
		// round number message appears.
		roundView.resetGhostWindowsToNormalState();
		roundView.invalidate();
	}

	private void showDisappearingMessage(String roundNumberString, int bgColor) {
		showDisappearingMessage(roundNumberString, bgColor, DEFAULT_TIMEOUT);
	}
	
	private void showDisappearingMessage(String string, int bgColor,
			int timeout) {
		final Toast toast = new Toast(this);
		TextView txtRoundNumber = (TextView) getLayoutInflater().inflate(
				R.layout.disappearing_message, null);
		txtRoundNumber.setText(string);
		toast.setView(txtRoundNumber);
        toast.setGravity(Gravity.CENTER, 0, 0);
		// DEFAULT_TIMEOUT and LONG_TIMEOUT equal Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG (1),
		// so the timeout is passed straight through as the toast duration.
		toast.setDuration(timeout);
		toast.show();
		// Short messages are cancelled after 2000 ms by a separate timer; long ones stay for the
		// system's long duration.
		if (timeout == Toast.LENGTH_SHORT) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, 2000);
		}
		Log.d(PlaygroundActivity.class.getName(),
				String.format("Showing %s as the disappearing msg", string));
	}
}
