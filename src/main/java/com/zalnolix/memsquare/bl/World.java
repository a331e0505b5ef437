/*
 * Pairs a level-selection background identifier with a Level array; getLevels returns the stored
 * array itself, so changes made to it reach the World.
 */
package com.zalnolix.memsquare.bl;

public class World {
    private final int selectLevelBackground;
    private final Level[] levels;

    public World(int selectLevelBackground, Level[] levels) {
        this.selectLevelBackground = selectLevelBackground;
        this.levels = levels;
    }

    public Level[] getLevels() {
        return levels;
    }

    public int getSelectLevelBackground() {
        return selectLevelBackground;
    }
}
