package com.zalnolix.memsquare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.bl.Round;
import com.zalnolix.memsquare.bl.RoundState;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * A view that represents the timer of currently running level.
 * Uses active round in order to present state of active round time.
 */
public class LevelTimeView extends TextView {

	/**
	 * Instantiates a new level time view.
	 * 
	 * @param context
	 *            the context
	 */
	public LevelTimeView(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new level time view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public LevelTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new level time view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public LevelTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the round interface that's used to set round state dependency.
	 * 
	 * @param round
	 *            the active round
	 */
	public void setLevel(final Round round) {
		// The total amount of time frames is used to keep the switch in bounds
		final float numberOfTimerFrames = calculateTimerFrames() - 1.0f;
		// The frame count is one less than the number of "timer" drawables, so it is the highest
		// frame index. With 21 frames and totalRoundTime 60, each frame covers 3 time units.
		final int totalRoundTime = round.getRemainingTime();

		// The total amount of percent applicable to this level
		final float totalRoundTimePercent = totalRoundTime / numberOfTimerFrames;

		// The initial background is set
		setBackgroundResource(R.drawable.timer0001);
		setText(formatTime(totalRoundTime));

		// Adds the callback to refresh the round accordingly
		round.setOnTimeChangedRunnable(new Runnable() {
			@Override
			public void run() {
				// The callback does nothing outside IN_GAME. Full time gives pictureIndex equal to
				// the frame count, so the name is timer0000; zero time gives the highest number.
				if (round.getState() == RoundState.IN_GAME) {
					// Used to access the final values of numbers
					final int remainingTime = round.getRemainingTime();
					// Calculate the remaining value part
					final int pictureIndex = (int) (remainingTime / totalRoundTimePercent);

					// The receiver picture background name
					String pictureName = String.format(Locale.ROOT, "timer%04d",
							(int) (numberOfTimerFrames - pictureIndex));
					Log.d(LevelTimeView.class.getName(), String.format(
							"Timer image: %s", pictureName));
					// The drawable is found by its field name. If no field has that name, the
					// error is logged and this tick leaves the previous image and text in place.
					try {
						// Obtain the drawable number by it's name
						final int resourceId = R.drawable.class
								.getDeclaredField(pictureName).getInt(null);
						// Background and text are set through post, so they run on the view's UI
						// thread whatever thread calls this callback.
						LevelTimeView.this.post(new Runnable() {
							@Override
							public void run() {
								// Set up the resource and the text
								LevelTimeView.this
										.setBackgroundResource(resourceId);
								LevelTimeView.this.setText(formatTime(remainingTime));
							}
						});
						postInvalidate();
					} catch (NoSuchFieldException e) {
						Log.d(LevelTimeView.class.getName(),
								"No such field exception");
					} catch (IllegalAccessException e) {
						Log.d(LevelTimeView.class.getName(),
								"Illegal access exception");
					}
				}
			}
		});
	}

	/**
	 * Calculates the currently defined resource files timerXXXX.
	 * 
	 * @return the number of resource files
	 */
	private float calculateTimerFrames() {
		// Every R.drawable field whose name starts with "timer" is counted. Any other drawable
		// with that prefix changes the frame count and the time step per frame.
		float numberOfTimerFrames = 0;
		for (Field f : R.drawable.class.getFields()) {
			if (f.getName().startsWith("timer")) {
				++numberOfTimerFrames;
			}
		}
		return numberOfTimerFrames;
	}

	/**
	 * Formats the input time.
	 * 
	 * @param i
	 *            the time
	 * @return the time as a string
	 */
	private String formatTime(int i) {
		// At least two digits. Larger values simply grow wider.
		return String.format("%02d", i);
	}

	/**
	 * Sets the time to 00.
	 */
	public void resetTimeToZero() {
		// Sets frame timer0020 directly, without using the frame count computed in setLevel.
		setBackgroundResource(R.drawable.timer0020);
		setText(formatTime(0));
		invalidate();
	}
}
