/*
 * Runs one timed round on a playfield. A java.util.Timer ticks once per second, and each unpaused
 * tick advances currentTime and may move the state from BEFORE_START through PREVIEW and IN_GAME
 * to FINISHED. State and time listeners registered before the first tick run on the timer thread
 * while the round's lock is held. Register listeners, then call start once; finish forces a final
 * tick from the caller's thread.
 */
package com.zalnolix.memsquare.bl;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Round {
    /**
     * A cancelled Timer cannot be rescheduled, and a TimerTask can be scheduled only once, so
     * start may be called only once per round.
     */
    private final Timer roundFinishTimer = new Timer();
    private final TimerTask levelTimerTask = new TimerTask() {
        @Override
        public void run() {
            timerFunc();
        }
    };
    private final Level level;
    private final RoundCell[][] playfield;
    private final double previewTimeout;
    private final double gameTimeout;
    private final int additionalHighlightedWindows;

    private List<Runnable> onTimeChangedClients;
    private List<Runnable> onStateChangedClients;
    private final int maxNotFoundSquaresToProceed;
    private final int numOfSquares;
    private RoundState state;
    private boolean isTraining;
    private boolean finished;
    private long currentTime;
    private boolean paused;

    public Round(Level level, RoundCell[][] playfield,
          double previewTimeout, double gameTimeout,
          int maxNotFoundSquaresToProceed, int additionalHighlightedWindows, boolean training) {
        this.additionalHighlightedWindows = additionalHighlightedWindows;
        this.gameTimeout = gameTimeout;
        this.level = level;
        this.maxNotFoundSquaresToProceed = maxNotFoundSquaresToProceed;
        this.playfield = playfield;
        this.previewTimeout = previewTimeout;
        this.isTraining = training;
        numOfSquares = calculateNumOfSquares(playfield);
        onStateChangedClients = new LinkedList<>();
        onTimeChangedClients = new LinkedList<>();
        state = RoundState.BEFORE_START;
        finished = false;
        paused = false;
        currentTime = 0;
    }

    public void start() {
        Log.d(Round.class.getName(), "Round started!");
        currentTime = 0;
        // The first tick comes after 4 s in training and 1 s otherwise, then every second; each
        // tick adds one to currentTime, so the timeouts count in seconds.
        roundFinishTimer.schedule(levelTimerTask, isTraining()? 4000 : 1000, 1000);
    }

    public boolean isTraining() {
        return isTraining;
    }

    public RoundState getState() {
        return state;
    }

    private void setState(RoundState to) {
        setState(to, false);
    }

    /**
     * Counts GHOST cells only; EMPTY and BAD_MAN cells add nothing to the square count.
     */
    private int calculateNumOfSquares(RoundCell[][] playfield) {
        int result = 0;
        for (RoundCell[] playfieldRow : playfield) {
            for (RoundCell playfieldCell : playfieldRow) {
                if (RoundCell.GHOST == playfieldCell) {
                    ++result;
                }
            }
        }
        return result;
    }

    private void setState(RoundState to, boolean ignoreHandlers) {
        Log.d(Round.class.getName(),
              String.format("State changed: %s -> %s", state.toString(), to.toString()));
        state = to;
        if(!ignoreHandlers) {
            callHandlers(onStateChangedClients);
        }
    }

    private void timerFunc() {
        synchronized (this) {
            if(!paused) {
                currentTime += 1;
                // The else-if chain allows one transition per tick. With previewTimeout 3 and
                // gameTimeout 10: tick 1 gives PREVIEW, tick 3 IN_GAME and tick 13 FINISHED, and
                // tick 14 exceeds 13 and cancels the timer.
                if (!finished && currentTime > 0 && state == RoundState.BEFORE_START) {
                    setState(RoundState.PREVIEW);
                } else if (!finished && currentTime >= previewTimeout && state == RoundState.PREVIEW) {
                    setState(RoundState.IN_GAME);
                } else if (finished || currentTime >= (previewTimeout + gameTimeout) && state == RoundState.IN_GAME) {
                    setState(RoundState.FINISHED);
                }
                if (currentTime <= previewTimeout + gameTimeout) {
                    Log.d(Round.class.getName(),
                          String.format("Time changed %d", currentTime));
                    callHandlers(onTimeChangedClients);
                } else {
                    roundFinishTimer.cancel();
                }
            }
        }
    }

    private void callHandlers(List<Runnable> handlers) {
        for (Runnable r : handlers) {
            r.run();
        }
    }

    /**
     * Cancels the scheduled ticks, then runs the task directly on the caller's thread so the
     * FINISHED transition and listener calls happen at once. If the round is paused, that run does
     * nothing and the state stays as it was.
     */
    public void finish() {
        finished = true;
        roundFinishTimer.cancel();
        levelTimerTask.run();
        roundFinishTimer.purge();
    }

    /**
     * Ticks keep arriving while paused but change nothing, so currentTime stays frozen until
     * resume.
     */
    public void pause() {
        synchronized (this) {
            Log.d(Round.class.getName(), "Level: PAUSED");
            paused = true;
        }
    }

    public boolean isPaused() {
        synchronized (this) {
            return paused;
        }
    }

    public void resume() {
        synchronized (this) {
            Log.d(Round.class.getName(), "Level: RESUMED");
            paused = false;
        }
    }

    public int getRemainingTime() {
        // During preview the full game time is reported, and after it the remainder:
        // previewTimeout 3, gameTimeout 10 and currentTime 5 give 8. The casts truncate fractional
        // timeouts.
        return currentTime < previewTimeout ?
                (int) this.gameTimeout :
                (int)(previewTimeout + gameTimeout - currentTime);
    }

    public void setOnTimeChangedRunnable(Runnable r) {
        // The state stays BEFORE_START until the first tick, so registering after start but before
        // that tick still succeeds.
        if (state != RoundState.BEFORE_START) {
            throw new IllegalStateException("Could not add listeners to the already started level!");
        }
        onTimeChangedClients.add(r);
    }

    public void setOnStateChangedRunnable(Runnable r) {
        if (state != RoundState.BEFORE_START) {
            throw new IllegalStateException("Could not add listeners to the already started level!");
        }
        onStateChangedClients.add(r);
    }

    public int getNumberOfSquares() {
        return numOfSquares;
    }

    public int getMaxSelectedSquares() {
        return numOfSquares + additionalHighlightedWindows;
    }

    public RoundCell[][] getPlayField() {
        return playfield;
    }

    public boolean complete(int notFoundCount) {
        // Passes when the misses stay within the allowance; RoundFactory builds every round with
        // an allowance of 0, so a single miss fails those rounds.
        return notFoundCount <= maxNotFoundSquaresToProceed;
    }

    public Level getLevel() {
        return level;
    }

    public synchronized void skipPreview() {
        // Moves the clock to the end of preview, truncated to whole seconds, so the next tick
        // counts game time; state listeners are not told about the switch to IN_GAME.
        currentTime = (long) previewTimeout;
        setState(RoundState.IN_GAME, true);
    }
}
