/*
 * Carries one board move to observers: the moved piece's id and its positions before and after, as
 * passed by Board.movePiece. toString joins the three into one line.
 */
package com.cyrovex.unblockme.database;

import com.cyrovex.unblockme.state.Position;

public class MoveEvent {
    private int id;
    private Position fromPosition;
    private Position toPosition;

    public MoveEvent(int id, Position fromPosition, Position toPosition) {
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Position getFromPosition() {
        return fromPosition;
    }

    @Override
    public String toString() {
        return "ID: " + id + ";\t" + "FROM" + fromPosition + ";\t" + "TO" + toPosition;
    }
}
