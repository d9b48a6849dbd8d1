package com.cyrovex.unblockme.state;

/**
 * 
 *	Direction of the piece on the board
 */

public enum Direction {
	
	/** 
	 * Direction of the block
	 * HORIZONTAL- The block can move only in horizontal direction
	 * VERTICAL- The block can move only in vertical direction
	 * */
	HORIZONTAL, VERTICAL
}
