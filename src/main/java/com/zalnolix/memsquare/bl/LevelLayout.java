/*
 * Immutable bundle of visual settings for a level: drawable identifiers for play-window states,
 * background, level-selection buttons, completion and pause screens, plus eight margin
 * coefficients, four for landscape and four for portrait. Values are fixed at construction and
 * read back through getters; nothing is computed or validated. The margin getters take an
 * orientation flag and pick the landscape or portrait set, so callers never read the two sets
 * separately. Three entries are nullable Integer values, so a layout can omit the BadMan artwork
 * while every other entry stays mandatory.
 */
package com.zalnolix.memsquare.bl;

public class LevelLayout {
    /**
     * Drawable identifiers for a play window in each display state; all six are mandatory ints
     * that both constructors require.
     */
    private final int windowDrawableCorrect;
    private final int windowDrawableMissedEmpty;
    private final int windowDrawableMissedGhost;
    private final int windowDrawableNormal;
    private final int windowDrawablePreview;
    private final int windowDrawableSelected;
    /**
     * Nullable: the shorter constructor always stores null here and in windowDrawableMissedBadMan,
     * so callers must check before use.
     */
    private final Integer windowDrawableBadMan;
    private final Integer windowDrawableMissedBadMan;
    /**
     * Background drawable identifier, stored as given with no default or check.
     */
    private final int backgroundDrawableId;
    /**
     * Landscape margin coefficients; no range is enforced, so any float, including a negative one,
     * is stored as given.
     */
    private final float globalLeftMarginCoeff;
    private final float globalTopMarginCoeff;
    private final float globalRightMarginCoeff;
    private final float globalBottomMarginCoeff;
    /**
     * Portrait counterparts, returned by the margin getters when their landscape flag is false.
     */
    private final float globalLeftMarginCoeffPort;
    private final float globalTopMarginCoeffPort;
    private final float globalRightMarginCoeffPort;
    private final float globalBottomMarginCoeffPort;
    /**
     * Level-selection button drawables, one for each button state named in the field.
     */
    private final int levelSelectionBtnNormal;
    private final int levelSelectionBtnLocked;
    private final int levelSelectionBtnPassed;
    /**
     * Completion drawables; levelCompletedFailedBadMan beside them is a nullable Integer that both
     * constructors pass through unchanged.
     */
    private final int levelCompletedSuccess;
    private final int levelCompletedFailed;
    private final Integer levelCompletedFailedBadMan;
    /**
     * Pause drawable identifier, the last constructor argument in both signatures.
     */
    private final int levelPause;

    /**
     * Convenience constructor for layouts without BadMan window artwork; it forwards every
     * argument and fills windowDrawableBadMan and windowDrawableMissedBadMan with null.
     */
    public LevelLayout(float globalRightMarginCoeff,
                       float globalLeftMarginCoeff,
                       float globalTopMarginCoeff,
                       float globalBottomMarginCoeff,
                       float globalRightMarginCoeffPort,
                       float globalLeftMarginCoeffPort,
                       float globalTopMarginCoeffPort,
                       float globalBottomMarginCoeffPort,
                       int windowDrawableCorrect,
                       int windowDrawableMissedEmpty,
                       int windowDrawableMissedGhost,
                       int windowDrawableNormal,
                       int windowDrawablePreview,
                       int windowDrawableSelected,
                       int backgroundDrawableId,
                       int levelSelectionBtnNormal,
                       int levelSelectionBtnLocked,
                       int levelSelectionBtnPassed,
                       int levelCompletedSuccess,
                       int levelCompletedFailed,
                       Integer levelCompletedFailedBadMan,
                       int levelPause) {
        // The two nulls sit right after windowDrawableSelected and before backgroundDrawableId,
        // matching the full constructor's parameter order.
        this(globalRightMarginCoeff, globalLeftMarginCoeff, globalTopMarginCoeff, globalBottomMarginCoeff,
             globalRightMarginCoeffPort, globalLeftMarginCoeffPort, globalTopMarginCoeffPort,
             globalBottomMarginCoeffPort,
             windowDrawableCorrect, windowDrawableMissedEmpty, windowDrawableMissedGhost, windowDrawableNormal,
             windowDrawablePreview, windowDrawableSelected, null, null, backgroundDrawableId,
             levelSelectionBtnNormal, levelSelectionBtnLocked, levelSelectionBtnPassed, levelCompletedSuccess,
             levelCompletedFailed, levelCompletedFailedBadMan, levelPause);
    }

    /**
     * Full constructor. Parameters run right, left, top, bottom for each margin set, unlike the
     * field order left, top, right, bottom; swapping two floats still compiles, so check the order
     * at call sites.
     */
    public LevelLayout(float globalRightMarginCoeff,
                       float globalLeftMarginCoeff,
                       float globalTopMarginCoeff,
                       float globalBottomMarginCoeff,
                       float globalRightMarginCoeffPort,
                       float globalLeftMarginCoeffPort,
                       float globalTopMarginCoeffPort,
                       float globalBottomMarginCoeffPort,
                       int windowDrawableCorrect,
                       int windowDrawableMissedEmpty,
                       int windowDrawableMissedGhost,
                       int windowDrawableNormal,
                       int windowDrawablePreview,
                       int windowDrawableSelected,
                       Integer windowDrawableBadMan,
                       Integer windowDrawableMissedBadMan,
                       int backgroundDrawableId,
                       int levelSelectionBtnNormal,
                       int levelSelectionBtnLocked,
                       int levelSelectionBtnPassed,
                       int levelCompletedSuccess,
                       int levelCompletedFailed,
                       Integer levelCompletedFailedBadMan,
                       int levelPause) {
        // Plain field copies; the Integer arguments may be null and are stored without checks.
        this.globalRightMarginCoeff = globalRightMarginCoeff;
        this.globalLeftMarginCoeff = globalLeftMarginCoeff;
        this.globalTopMarginCoeff = globalTopMarginCoeff;
        this.globalBottomMarginCoeff = globalBottomMarginCoeff;
        this.globalRightMarginCoeffPort = globalRightMarginCoeffPort;
        this.globalLeftMarginCoeffPort = globalLeftMarginCoeffPort;
        this.globalTopMarginCoeffPort = globalTopMarginCoeffPort;
        this.globalBottomMarginCoeffPort = globalBottomMarginCoeffPort;
        this.windowDrawableCorrect = windowDrawableCorrect;
        this.windowDrawableMissedEmpty = windowDrawableMissedEmpty;
        this.windowDrawableMissedGhost = windowDrawableMissedGhost;
        this.windowDrawableNormal = windowDrawableNormal;
        this.windowDrawablePreview = windowDrawablePreview;
        this.windowDrawableSelected = windowDrawableSelected;
        this.windowDrawableBadMan = windowDrawableBadMan;
        this.windowDrawableMissedBadMan = windowDrawableMissedBadMan;
        this.backgroundDrawableId = backgroundDrawableId;
        this.levelSelectionBtnNormal = levelSelectionBtnNormal;
        this.levelSelectionBtnLocked = levelSelectionBtnLocked;
        this.levelSelectionBtnPassed = levelSelectionBtnPassed;
        this.levelCompletedSuccess = levelCompletedSuccess;
        this.levelCompletedFailed = levelCompletedFailed;
        this.levelCompletedFailedBadMan = levelCompletedFailedBadMan;
        this.levelPause = levelPause;
    }

    public int getWindowDrawableSelected() {
        return windowDrawableSelected;
    }

    public int getWindowDrawablePreview() {
        return windowDrawablePreview;
    }

    public int getWindowDrawableNormal() {
        return windowDrawableNormal;
    }

    public int getWindowDrawableMissedGhost() {
        return windowDrawableMissedGhost;
    }

    public int getWindowDrawableMissedEmpty() {
        return windowDrawableMissedEmpty;
    }

    public int getWindowDrawableCorrect() {
        return windowDrawableCorrect;
    }

    /**
     * Orientation switch shared by all four margin getters: true returns the landscape coefficient
     * and false the portrait one, e.g. getGlobalRightMarginCoeff(false) yields
     * globalRightMarginCoeffPort.
     */
    public float getGlobalRightMarginCoeff(boolean landscape) {
        return landscape ? globalRightMarginCoeff : globalRightMarginCoeffPort;
    }

    public float getGlobalLeftMarginCoeff(boolean landscape) {
        return landscape ? globalLeftMarginCoeff : globalLeftMarginCoeffPort;
    }

    public float getGlobalTopMarginCoeff(boolean landscape) {
        return landscape ? globalTopMarginCoeff : globalTopMarginCoeffPort;
    }

    public float getGlobalBottomMarginCoeff(boolean landscape) {
        return landscape ? globalBottomMarginCoeff : globalBottomMarginCoeffPort;
    }

    public int getBackgroundDrawableId() {
        return backgroundDrawableId;
    }

    /**
     * May return null when the layout came from the shorter constructor; unboxing it straight into
     * an int throws NullPointerException.
     */
    public Integer getWindowDrawableBadMan() {
        return windowDrawableBadMan;
    }

    public Integer getWindowDrawableMissedBadMan() {
        return windowDrawableMissedBadMan;
    }

    public int getLevelSelectionBtnNormal() {
        return levelSelectionBtnNormal;
    }

    public int getLevelSelectionBtnLocked() {
        return levelSelectionBtnLocked;
    }

    public int getLevelSelectionBtnPassed() {
        return levelSelectionBtnPassed;
    }

    public int getLevelCompletedSuccess() {
        return levelCompletedSuccess;
    }

    public int getLevelCompletedFailed() {
        return levelCompletedFailed;
    }

    /**
     * Nullable like the BadMan window drawables; either constructor may receive null here.
     */
    public Integer getLevelCompletedFailedBadMan() {
        return levelCompletedFailedBadMan;
    }

    public int getLevelPause() {
        return levelPause;
    }
}
