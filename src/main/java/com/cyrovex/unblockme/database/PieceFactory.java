/*
 * createHorizontal passes length as Size's second argument and createVertical as its first, which
 * Piece.getOrientation tells apart by comparing width and height.
 */
package com.cyrovex.unblockme.database;

import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.Size;

public class PieceFactory {
    public static Piece createHorizontal(int x, int y, int length) {
        return new Piece(new Size(1, length), new Position(x, y));
    }

    public static Piece createVertical(int x, int y, int length) {
        return new Piece(new Size(length, 1), new Position(x, y));
    }
}
