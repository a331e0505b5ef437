package com.zalnolix.memsquare.bl;

/**
 * Different types of level
 */
public enum LevelType {
    /**
     * Declaration order fixes ordinal(), so add new types after BAD_MAN.
     */
    BASIC,
    MORE_WINDOWS,
    BAD_MAN
}
