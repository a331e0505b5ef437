package com.zalnolix.memsquare.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that presents the circle indicator of currently available levels.
 * Uses number of levels and current level number to gather the data to present
 * by a chain of white circles.
 */
public class LevelSelectionView extends View {

	/**
	 * Gets the number of levels.
	 * 
	 * @return the number of levels
	 */
	public int getNumberOfLevels() {
		return numberOfLevels;
	}

	/**
	 * Set the number of levels.
	 * 
	 * @param numberOfLevels
	 *            the new number of levels
	 */
	public void setNumberOfLevels(int numberOfLevels) {
		this.numberOfLevels = numberOfLevels;
	}

	/**
	 * Gets the current level number.
	 * 
	 * @return the current level index
	 */
	public int getCurrentLevelIndex() {
		return currentLevelIndex;
	}

	/**
	 * Sets the current level number.
	 * 
	 * @param currentLevelIndex
	 *            the new current level index
	 */
	public void setCurrentLevelIndex(int currentLevelIndex) {
		this.currentLevelIndex = currentLevelIndex;
	}

	/**
	 * Instantiates a new level selection view.
	 * 
	 * @param context
	 *            the context
	 */
	public LevelSelectionView(Context context) {
		super(context);
	}

	/**
	 * Instantiates a new level selection view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public LevelSelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new level selection view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public LevelSelectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Total number of levels to show
	private int numberOfLevels = 1;

	// Currently selected level
	private int currentLevelIndex = 0;

	private int width = 0;
	private int height = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Get the max size available and use it to draw the circles
		width = Math.abs(left - right);
		height = Math.abs(top - bottom);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Basic sizes
		int sectorWidth = (int) (width / (float) numberOfLevels);
		int minDimension = height > sectorWidth ? sectorWidth : height;

		// Circle sizes
		int smallCircleDiameter = (int) (0.5 * minDimension);
		int bigCircleDiameter = (int) (0.9 * minDimension);

		// Current offset
		int currentXOffset = 0;

		// Current Y coordinate
		int yOffset = height / 2;

		// Creates the brush to be used to draw
		Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(Color.RED);

		// Desiring to move in the cycle
		for (int i = 0; i < numberOfLevels; ++i) {
			// The centre sits in the middle of its slice: half a slice is added before drawing and
			// half after. With sectorWidth 60 the centres fall at 30, 90, 150.
			currentXOffset += sectorWidth / 2;
			// If the circle is current, draw orange selected circle
			if (currentLevelIndex == i) {
				// The big orange circle is drawn first, so the white circle painted over it leaves
				// an orange ring around the current level.
				circlePaint.setColor(Color.rgb(255, 143, 18));
				canvas.drawCircle(currentXOffset, yOffset,
						bigCircleDiameter / 2, circlePaint);
			}
			// Draw the white background
			circlePaint.setColor(Color.WHITE);
			canvas.drawCircle(currentXOffset, yOffset, smallCircleDiameter / 2,
					circlePaint);

			// Increase current position
			currentXOffset += sectorWidth / 2;
		}
	}
}
