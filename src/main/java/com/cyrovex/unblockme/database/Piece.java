/*
 * Holds a piece's size and the position of its lowest column and row, from which Board fills and
 * scans the cells the piece covers.
 */
package com.cyrovex.unblockme.database;

import com.cyrovex.unblockme.state.Direction;
import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.Size;

public class Piece {
    private Size size;
    private Position position;

    public Piece(Size size, Position position) {
        this.size = size;
        this.position = position;
    }

    public Size getSize() {return size;}

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * Wider than tall counts as horizontal; anything else, a square size included, counts as
     * vertical.
     */
    public Direction getOrientation() {
        if (size.getHeight() < size.getWidth()) {
            return Direction.HORIZONTAL;
        } else {
            return Direction.VERTICAL;
        }
    }

    public Position getPosition() {
        return position;
    }
}
