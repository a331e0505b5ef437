/*
 * Shows one playfield cell as an image that follows a RoundCell value and a selection flag,
 * swapping among drawables supplied by the level's layout. setLevel must run before reset or any
 * show method, since each of them reads level.getLayout(). After reset assigns a cell, select and
 * deselect switch both the flag and the image, and showCorrect chooses the result image from the
 * two.
 */
package com.zalnolix.memsquare.views;

import android.content.Context;
import android.widget.ImageView;

import com.zalnolix.memsquare.bl.Level;
import com.zalnolix.memsquare.bl.RoundCell;

public class GhostWindowView extends ImageView {
	private Level level;
	private RoundCell roundCell;
	private boolean isSelected = false;

	public GhostWindowView(Context context) {
		super(context);
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	/**
	 * Clears any earlier selection, so a reused view starts each round unselected.
	 */
	public void reset(RoundCell roundCell) {
		this.roundCell = roundCell;
		isSelected = false;
		showNormal();
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void select() {
		isSelected = true;
		showSelected();
	}

	public void deselect() {
		isSelected = false;
		showNormal();
	}

	public boolean hasGhost() {
		return roundCell == RoundCell.GHOST;
	}

	public boolean hasBadMan() {
		return roundCell == RoundCell.BAD_MAN;
	}

	public void showCorrect() {
		if (isSelected && hasGhost()) {
			showCorrectGhost();
		} else if (isSelected && hasBadMan()) {
			showMissedBadMan();
		} else if (isSelected && !hasGhost()) {
			showMissedEmpty();
		} else if (!isSelected && hasGhost()) {
			showMissedGhost();
		}
	}

	public void showNormal() {
		setImageResource(level.getLayout().getWindowDrawableNormal());
		invalidate();
	}

	public void showSelected() {
		setImageResource(level.getLayout().getWindowDrawableSelected());
		invalidate();
	}

	public void showMissedGhost() {
		setImageResource(level.getLayout().getWindowDrawableMissedGhost());
		invalidate();
	}

	public void showCorrectGhost() {
		setImageResource(level.getLayout().getWindowDrawableCorrect());
		invalidate();
	}

	public void showMissedEmpty() {
		setImageResource(level.getLayout().getWindowDrawableMissedEmpty());
		invalidate();
	}

	public void showPreview() {
		// An empty cell keeps its current drawable, but it is still invalidated.
		if (hasGhost()) {
			setImageResource(level.getLayout().getWindowDrawablePreview());
		}
		if (hasBadMan()) {
			showBadMan();
		}
		invalidate();
	}

	public void showBadMan() {
		setImageResource(level.getLayout().getWindowDrawableBadMan());
		invalidate();
	}

	public void showMissedBadMan() {
		setImageResource(level.getLayout().getWindowDrawableMissedBadMan());
		invalidate();
	}

}
