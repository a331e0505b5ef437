/*
 * Round phases, in the order Round's timer moves through them.
 */
package com.zalnolix.memsquare.bl;

public enum RoundState {
    BEFORE_START,
    PREVIEW,
    IN_GAME,
    FINISHED
}
