package com.zalnolix.memsquare.bl;

/**
 * A level is a grid size plus an ordered list of round factories played one after another;
 * currentRoundIndex is 0-based into rounds.
 */
public class Level
{
    public enum State
    {
        /**
         * Level isn't passed yet, so it's disabled
         */
        DISABLED,
        /**
         * Level isn't passed yet, but currently it's the next level to be played
         * by user
         */
        ENABLED,
        /**
         * Level is passed
         */
        PASSED
    }

    // Index of round factory
    private int currentRoundIndex;

    private final RoundFactory[] rounds;

    private final int numOfRows;

    private final int numOfColumns;

    private final LevelType levelType;

    private State state;

    /**
     * Ground Where Round will be rendered
     */
    private final LevelLayout layout;

    public Level(LevelLayout layout, int numOfRows, int numOfColumns, LevelType levelType, RoundFactory[] rounds)
    {
        this.numOfRows = numOfRows;
        this.numOfColumns = numOfColumns;
        this.levelType = levelType;
        this.rounds = rounds;
        // Every level starts DISABLED until setState changes it.
        this.state = State.DISABLED;

        this.layout = layout;

        // store start round index
        resetRoundIndex();
    }

    /**
     * Get level screen layout
     *
     * @return
     */
    public LevelLayout getLayout()
    {
        return layout;
    }

    /**
     * Set level state
     *
     * @param state
     */
    public void setState(State state)
    {
        this.state = state;
    }

    /**
     * Get level state
     *
     * @return
     */
    public State getState()
    {
        return state;
    }

    /**
     * Get current round
     *
     * @return
     */
    public RoundFactory getCurrentRound()
    {
        return rounds[currentRoundIndex];
    }

    /**
     * Get current round number
     *
     * @return
     */
    public int getCurrentRoundNumber()
    {
        // 1-based for display: index 0 is round 1.
        return currentRoundIndex + 1;
    }

    /**
     * Return true if level has more rounds
     *
     * @return
     */
    public boolean hasMoreRounds()
    {
        // True while another round follows. With 3 rounds: indexes 0 and 1 give true, index 2
        // gives false.
        return currentRoundIndex < rounds.length - 1;
    }

    /**
     * Increase round index
     */
    public void increaseRoundIndex()
    {
        // No bound check; call only after hasMoreRounds() is true, or getCurrentRound goes out of
        // range.
        currentRoundIndex++;
    }

    /**
     * Reset round index to first one
     */
    public void resetRoundIndex()
    {
        currentRoundIndex = 0;
    }

    /**
     * Get round instance
     *
     * @return round instance
     */
    public Round createCurrentRoundInstance()
    {
        // Creates a new Round on each call from the current factory, using this level's grid size.
        return getCurrentRound().create(this, numOfRows, numOfColumns);
    }

}
