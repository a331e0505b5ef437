/*
 * Content of one playfield cell; Round counts only GHOST cells as squares.
 */
package com.zalnolix.memsquare.bl;

public enum RoundCell {
    EMPTY,
    GHOST,
    BAD_MAN
}
