/*
 * Holds round settings and builds a new Round with a freshly randomized playfield on each create
 * call. The playfield starts all EMPTY, then GHOST and then BAD_MAN cells are placed on random
 * free cells. Timeouts, extra selections and the training flag pass straight through to Round.
 */
package com.zalnolix.memsquare.bl;

public class RoundFactory {
    private final double showTimeout;
    private final double findTimeout;
    private final int numOfSquares;
    private int additionalHighlightedWindows;
    private int numOfBadManSquares;
    private boolean training;

    public RoundFactory(int numberOfSquares, double previewTimeout, double gameTimeout) {
        // The shorter constructors set the BadMan count and extra selections to 0 and training to
        // false.
        this(numberOfSquares, 0, previewTimeout, gameTimeout, 0, false);
    }

    public RoundFactory(int numberOfSquares, double previewTimeout, double gameTimeout,
                        int additionalHighlightedWindows) {
        this(numberOfSquares, 0, previewTimeout, gameTimeout, additionalHighlightedWindows, false);
    }

    public RoundFactory(int numOfSquares, int numOfBadManSquares, double previewTimeout, double gameTimeout,
                        int additionalHighlightedWindows) {
        this(numOfSquares, numOfBadManSquares, previewTimeout, gameTimeout, additionalHighlightedWindows, false);
    }

    public RoundFactory(int numOfSquares, int numOfBadManSquares, double previewTimeout, double gameTimeout,
                        int additionalHighlightedWindows, boolean training) {
        this.numOfSquares = numOfSquares;
        this.numOfBadManSquares =  numOfBadManSquares;
        this.showTimeout = previewTimeout;
        this.findTimeout = gameTimeout;
        this.training = training;
        this.additionalHighlightedWindows = additionalHighlightedWindows;
    }

    public boolean isTraining() {
        return training;
    }

    private RoundCell[][] generatePlayfield(int numOfRows,
                                            int numOfColumns,
                                            int numOfSquares,
                                            int numOfBadManSquares) {
        RoundCell[][] playfield = new RoundCell[numOfRows][numOfColumns];

        for (int i = 0; i < numOfRows; ++i) {
            for (int j = 0; j < numOfColumns; ++j) {
                playfield[i][j] = RoundCell.EMPTY;
            }
        }

        initializeGameCharacter(numOfRows, numOfColumns, numOfSquares,
                playfield, RoundCell.GHOST);
        initializeGameCharacter(numOfRows, numOfColumns, numOfBadManSquares,
                playfield, RoundCell.BAD_MAN);

        return playfield;
    }

    /**
     * Rejection sampling: redraws until it lands on an EMPTY cell. The count must not exceed the
     * free cells or the loop never ends, so GHOST plus BAD_MAN counts must fit in rows times
     * columns; zero or negative counts place nothing.
     */
    private void initializeGameCharacter(int numOfRows, int numOfColumns, int numOfSquares,
                                               RoundCell[][] playfield, RoundCell character) {
        while (numOfSquares > 0) {
            int i, j;
            do {
                i = getRandomCellIndex(numOfRows);
                j = getRandomCellIndex(numOfColumns);
            } while (playfield[i][j] != RoundCell.EMPTY);
            playfield[i][j] = character;
            --numOfSquares;
        }
    }

    private int getRandomCellIndex(int size) {
        // Math.random lies in [0, 1), so the index runs from 0 to size-1; e.g. size 4 and 0.99
        // give floor(3.96) = 3.
        return (int) Math.floor(size * Math.random());
    }

    public Round create(Level level, int numOfRows, int numOfColumns) {
        // The 0 is the round's allowance of not-found squares, so every round built here requires
        // finding all of them.
        return new Round(level, generatePlayfield(numOfRows, numOfColumns, numOfSquares, numOfBadManSquares),
                         showTimeout, findTimeout, 0, additionalHighlightedWindows, training);
    }
}
