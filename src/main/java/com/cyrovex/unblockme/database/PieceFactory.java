package com.cyrovex.unblockme.database;

import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.Size;

/**
 * The first argument becomes Position x and the second y. Board slides horizontal pieces along x
 * and vertical ones along y.
 */
public class PieceFactory {
    public static Piece createHorizontal(int row, int col, int length) {
        return new Piece(new Size(1, length), new Position(row, col));
    }

    public static Piece createVertical(int row, int col, int length) {
        return new Piece(new Size(length, 1), new Position(row, col));
    }
}
