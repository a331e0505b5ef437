package com.zalnolix.memsquare.views;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.zalnolix.memsquare.R;
import com.zalnolix.memsquare.activities.PlaygroundActivity;
import com.zalnolix.memsquare.bl.AnimationCache;
import com.zalnolix.memsquare.bl.Level;
import com.zalnolix.memsquare.bl.Round;
import com.zalnolix.memsquare.bl.RoundCell;
import com.zalnolix.memsquare.bl.RoundState;
import com.zalnolix.memsquare.bl.SoundManager;

import java.util.LinkedList;
import java.util.List;

/**
 * The class that controls the active round. It runs the Runnables provided by {@link Round} class
 * which are in fact the generic round state automatized state listeners.
 */
public class RoundView extends AbsoluteLayout {

    /**
     * Instantiates a new round view.
     *
     * @param ctxt
     *            the parent activity
     */
    public RoundView(PlaygroundActivity ctxt) {
        super(ctxt);
        parent = ctxt;
        width = 0;
        height = 0;
        currentToastMessage = null;
        setClean();
        windowsMatrix = new LinkedList<List<GhostWindowView>>();
        // State changes are posted, so updateState always runs on this view's UI thread, whatever
        // thread the round calls from.
        onStateChangedHandler = new Runnable() {
            @Override
            public void run() {
                RoundView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateState();
                    }
                });
            }
        };
    }

    // Sets all the ghost windows to normal state.
    public void resetGhostWindowsToNormalState() {
        for (List<GhostWindowView> r : windowsMatrix) {
            for (GhostWindowView w : r) {
                w.showNormal();
            }
        }
    }

    // Sets the internal dirty flag. Sets windows as DIRTY
    public void setDirty() {
        Log.d(RoundView.class.getName(), "Sets windows dirty!");
        needToResetWindows = true;
    }

    // Sets the internal dirty flag. Sets windows as CLEAN
    public void setClean() {
        Log.d(RoundView.class.getName(), "Sets windows clean!");
        needToResetWindows = false;
    }

    /**
     * Set the active round and level to this view.
     *
     * @param round
     *            the active round
     */
    public void setRoundAndLevel(Round round) {
        // Selection count and bad-man flag start fresh for every round.
        this.round = round;
        this.level = round.getLevel();
        selectedSquares = 0;
        badmanClicked = false;

        // Recalculate the required properties for new layout
        this.round.setOnStateChangedRunnable(onStateChangedHandler);
        int playFieldRowsCount = this.round.getPlayField().length;
        // The playfield must have at least one row.
        int playFieldColsCount = this.round.getPlayField()[0].length;
        int windowsRowsCount = windowsMatrix.size();
        int windowsColumnsCount = windowsMatrix.size() > 0 ? windowsMatrix.get(0).size() : 0;
        // Inited only when size of parent was definitely obtained
        if (this.width != 0 && this.height != 0) {
            setGlobalMargins();
        }

        // While paused, neither the grid nor the windows are touched; onLayout skips its work too.
        if (!round.isPaused()) {
            // Rows and columns are compared as the grid shows them (swapped in landscape), so a 2x6
            // field after a 3x4 one (12 cells each) gets a new grid.
            needToUpdateLayout = (isLandscape ? playFieldColsCount : playFieldRowsCount) != windowsRowsCount
                    || (isLandscape ? playFieldRowsCount : playFieldColsCount) != windowsColumnsCount;

            // Correct the layout if needed
            if (needToUpdateLayout && height > 0 && width > 0) {
                reLayoutPlayfield();
            }

            // Reset the windows
            resetWindows(round, level);
        }
    }

    // Sets the global margins
    private void setGlobalMargins() {
        // Each margin is the view size divided by a layout coefficient. At height 320 or less,
        // top, left and right shrink and the result is truncated to int: a top margin of 48
        // becomes 28, and 48 on a side becomes 24. The bottom margin is unchanged.
        this.globalRightMargin = (int) (width / level.getLayout().getGlobalRightMarginCoeff(isLandscape));
        this.globalLeftMargin = (int) (width / level.getLayout().getGlobalLeftMarginCoeff(isLandscape));
        this.globalTopMargin = (int) (height / level.getLayout().getGlobalTopMarginCoeff(isLandscape));
        this.globalBottomMargin = (int) (height / level.getLayout().getGlobalBottomMarginCoeff(isLandscape));
        if (height <= 320) {
            this.globalTopMargin /= 1.7;
            this.globalLeftMargin /= 2;
            this.globalRightMargin /= 2;
        }
    }

    // Sets all the windows states depending on the playfield level and it's internal properties.
    private void resetWindows(Round rnd, Level lvl) {
        RoundCell[][] playfield = rnd.getPlayField();
        for (int i = 0; i < windowsMatrix.size(); ++i) {
            for (int j = 0; j < windowsMatrix.get(i).size(); ++j) {
                GhostWindowView w = windowsMatrix.get(i).get(j);
                w.setLevel(lvl);
                // windowsMatrix holds screen rows; getCell swaps the indices in landscape.
                w.reset(getCell(playfield, i, j, isLandscape));
                w.clearAnimation();
            }
        }
        needToResetWindows = false;
    }

    // Updates the current state part.
    private void updateState() {
        // States other than these three are ignored.
        RoundState state = round.getState();
        Log.d(RoundView.class.getName(), String.format("Updating state: %s", state.toString()));
        if (state == RoundState.PREVIEW) {
            showPreview();
        } else if (state == RoundState.IN_GAME) {
            hideCorrectSquares();
        } else if (state == RoundState.FINISHED) {
            stopLevel();
        }
    }

    // Rule to count whether the squares were selected were selected correctly by the user and count
    // the mistakes.
    private void handleWindowOnClick(GhostWindowView ghostWindowView) {
        // In a non-training round, a touch during preview skips the preview and then counts as a
        // selection of the touched window. In training it is ignored, as it is in any state other
        // than IN_GAME.
        switch (round.getState()) {
            case PREVIEW:
                if (!round.isTraining()) {
                    round.skipPreview();
                    hideCorrectSquares();
                    break;
                }
                return;
            case IN_GAME:
                break;
            default:
                return;
        }

        if (!ghostWindowView.isSelected()) {
            Log.d(RoundView.class.getName(), String.format("selectedSquares = %d", selectedSquares));
            // Selecting stops at getMaxSelectedSquares; deselecting is always allowed.
            if (selectedSquares < round.getMaxSelectedSquares()) {
                SoundManager.pop();
                ghostWindowView.select();
                selectedSquares++;
            } else {
                SoundManager.denied();
            }
        } else {
            ghostWindowView.deselect();
            selectedSquares--;
        }

        // Each selected bad man cancels one missed ghost here. With 3 ghosts, selecting 2 ghosts
        // and 1 bad man gives 0 mistakes and ends the round.
        if (selectedSquares == round.getNumberOfSquares()) {
            if (getNumberOfMistakes(true) == 0) {
                parent.finishCurrentRound();
            }
        } else {
            // This also runs after a deselect or a denied select, so any touch on a bad-man window
            // ends the round unless the count matches.
            if (ghostWindowView.hasBadMan()) {
                parent.finishCurrentRound();
                // stopLevel reads this flag only inside a runnable posted to the UI thread.
                badmanClicked = true;
            }
        }
    }

    /*
     * * (non-Javadoc)
     *
     * @see android.widget.AbsoluteLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Log.d(RoundView.class.getName(), "onLayout called!");

        // Returns before the size is stored, so a size change while paused is not recorded.
        if (round != null && round.isPaused()) {
            Log.d(RoundView.class.getName(),
                    "Round is paused, looks like someone pressed the Home key. Not updating layout");
            return;
        }

        // Save the width and height of parent since we need it to layout the grid properly
        if (changed) {
            this.width = (right - left);
            this.height = (bottom - top);
            isLandscape = this.width > this.height;
        }

        // An attempt to relayout an empty window
        if (round == null) {
            setDirty();
            return;
        }

        // If the round was set before resume function call, need to update the heights
        if (globalBottomMargin == 0 || globalLeftMargin == 0 || globalRightMargin == 0
                || globalTopMargin == 0) {
            setGlobalMargins();
        }

        if (changed || needToUpdateLayout) {
            reLayoutPlayfield();
        }

        if (needToResetWindows) {
            Log.d(RoundView.class.getName(), "Resetting all the ghost windows!");
            resetWindows(round, level);
            setClean();
        }
    }

    // Changes the properties of playfield
    private void reLayoutPlayfield() {
        if (!round.isPaused()) {
            Log.d(RoundView.class.getName(), "Updating the game layout!.. STARTED");

            RoundCell[][] playground = round.getPlayField();
            // Landscape swaps the field's axes: a 3x5 playfield becomes 5 screen rows of 3
            // windows.
            int rowCount = isLandscape ? playground[0].length : playground.length;
            int columnCount = isLandscape ? playground.length : playground[0].length;

            // Stop the current round so nothing will be load CPU and clear the sources
            round.pause();

            // Clearing all the initial level drawings
            removeAllViews();
            // The matrix is cleared together with the child views so the two always match.
            windowsMatrix.clear();

            // Calculate the sizes
            final int margin = isLandscape ? 15 : 3;
            // Example: width 480 with side margins 48 and 48 gives fieldWidth 384. Minus 2x15 that
            // is 354, so 5 columns get 70 px each; the remaining 4 px go unused.
            int fieldWidth = width - (globalRightMargin + globalLeftMargin);
            int fieldHeight = height - (globalTopMargin + globalBottomMargin);
            int cellHeight = (fieldHeight - (margin * 2)) / rowCount;
            int cellWidth = (fieldWidth - (margin * 2)) / columnCount;

            for (int i = 0; i < rowCount; ++i) {
                List<GhostWindowView> currentRow = new LinkedList<GhostWindowView>();
                windowsMatrix.add(currentRow);
                for (int j = 0; j < columnCount; ++j) {
                    GhostWindowView view = new GhostWindowView(getContext());
                    view.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Only ACTION_DOWN selects. Returning true consumes the whole gesture.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                handleWindowOnClick((GhostWindowView) v);
                            }
                            return true;
                        }
                    });
                    int y = cellHeight * i + margin + this.globalTopMargin;
                    int x = cellWidth * j + margin + this.globalLeftMargin;
                    Log.d(RoundView.class.getName(),
                            String.format("Placing window at (%d; %d)", x, y));
                    this.addView(view, new AbsoluteLayout.LayoutParams(cellWidth, cellHeight, x, y));
                    currentRow.add(view);
                }
            }

            needToUpdateLayout = false;
            // The new windows have no level or cell yet; this flag makes the next onLayout call
            // resetWindows.
            needToResetWindows = true;
            Log.d(RoundView.class.getName(), "Updating the game layout!.. ENDED");
            round.resume();
        }
    }

    // To get the cell from two dimensional array
    private static RoundCell getCell(RoundCell[][] data, int row, int col, boolean isLandscape) {
        return isLandscape ? data[col][row] : data[row][col];
    }

    // Stops the level when it finishes and posts the round complete function to the UI thread
    public void stopLevel() {
        // Results are shown first. notFoundItems counts only unselected ghosts; bad men do not
        // offset them.
        showResults();

        // Count the items the user did not find
        final int notFoundItems = getNumberOfMistakes(false);

        // Execute the rest of level tasks in UI thread since they are UI listeners
        this.post(new Runnable() {
            @Override
            public void run() {
                parent.onRoundComplete(round.complete(notFoundItems), badmanClicked);
            }
        });
    }

    // Shows the results of the current round to the user.
    private void showResults() {
        Log.d(RoundView.class.getName(), "Showing round results!");

        for (List<GhostWindowView> r : windowsMatrix) {
            for (GhostWindowView w : r) {
                w.clearAnimation();
                w.showCorrect();
            }
        }
    }

    // Get the number of mistakes that user made while selecting.
    private int getNumberOfMistakes(boolean useBadManAsError) {
        // Count the incorrectly NOT selected items
        int notFoundGhostsCounter = 0;
        int foundBadManCounter = 0;
        // With useBadManAsError, each selected bad man cancels one missed ghost, floored at 0: 3
        // missed and 1 bad man gives 2, and 0 missed with 2 bad men gives 0.
        for (List<GhostWindowView> r : windowsMatrix) {
            for (GhostWindowView w : r) {
                if (w.hasGhost()) {
                    if (!w.isSelected()) {
                        notFoundGhostsCounter++;
                    }
                }
                if (w.hasBadMan()) {
                    if (w.isSelected()) {
                        foundBadManCounter++;
                    }
                }
            }
        }

        if (useBadManAsError) {
            notFoundGhostsCounter -= foundBadManCounter;
            if (notFoundGhostsCounter < 0) {
                notFoundGhostsCounter = 0;
            }
        }

        return notFoundGhostsCounter;
    }

    // Checks if some of the items, selected by user were badman
    public boolean hasSelectedBadMan() {
        for (List<GhostWindowView> r : windowsMatrix) {
            for (GhostWindowView w : r) {
                if (w.hasBadMan()) {
                    if (w.isSelected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    // Reveals the correct squares to user for some amount of seconds
    public void showPreview() {
        Log.d(RoundView.class.getName(), "Showing correct squares!");
        // Cycle for each of the squares on field
        for (List<GhostWindowView> r : windowsMatrix) {
            for (GhostWindowView w : r) {
                w.clearAnimation();
                w.showPreview();
            }
        }
    }

    // Hides the correct squares from user
    public void hideCorrectSquares() {
        // Cycle for each of the squares on field
        for (List<GhostWindowView> r : windowsMatrix) {
            for (GhostWindowView w : r) {
                // Deselecting also puts back the normal image, which hides the preview images.
                w.deselect();
                Animation a = AnimationCache.loadAnimation(this.getContext(), R.anim.pulse);
                w.startAnimation(a);
            }
        }
    }

    // The level main configuration
    private Level level;

    // The parent activity
    private PlaygroundActivity parent;

    // Set when the view is wider than it is tall
    private boolean isLandscape = false;
    // Indicates that layout of game should be moved
    private boolean needToUpdateLayout = false;
    // Wrapper that declares the active round
    private Round round;

    // A container that provides the access to the squares of current level
    private final List<List<GhostWindowView>> windowsMatrix;
    // The height and width of containers screen
    private int width, height;
    // If a window with a bad man was clicked
    private boolean badmanClicked;
    // Currently selected squares count
    private int selectedSquares;
    // The first and last X,Y coordinates relative to parent
    private int globalLeftMargin, globalTopMargin, globalRightMargin, globalBottomMargin;
    private Toast currentToastMessage;
    // Round status change action
    private final Runnable onStateChangedHandler;
    // Indicates whether the windows should be reset for next round
    private boolean needToResetWindows;
}
