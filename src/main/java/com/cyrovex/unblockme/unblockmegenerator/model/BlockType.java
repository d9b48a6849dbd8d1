package com.cyrovex.unblockme.unblockmegenerator.model;

/**
 * PRISONER is the block that has to leave the board, BLOCK any other.
 */
public enum BlockType {
    PRISONER, BLOCK
}
