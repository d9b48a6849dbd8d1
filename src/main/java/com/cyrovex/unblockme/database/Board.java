/*
 * Keeps a 6 by 6 sliding-block board as a grid of piece ids, with the pieces themselves in a map
 * under the same ids. Pieces are placed with addPiece and addTarget, which write their ids into
 * every covered cell. A move needs getFreeRange for the piece first and then movePiece, which
 * checks the target against that range, rewrites the grid and sends each registered observer a
 * MoveEvent. isSolved reads the target piece's column.
 */
package com.cyrovex.unblockme.database;

import android.util.ArrayMap;

import com.cyrovex.unblockme.state.Direction;
import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.Range;

import java.util.ArrayList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class Board extends Observable {
    /**
     * Indexed as cells[x][y]; each entry holds the id of the piece covering it, with 0 for free
     * and -1 for the target.
     */
    private int[][] cells;
    private ArrayList<Observer> observers;
    private Map<Integer, Piece> pieces;
    private int nextPieceId;
    /**
     * Written by getFreeRange and read by canMove, so it only describes the piece last passed to
     * getFreeRange.
     */
    private Range lastFreeRange;

    public Board() {
        cells = new int[6][6];
        pieces = new ArrayMap<>();
        observers = new ArrayList<>();
        nextPieceId = 1; // 0 is reserved for free
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 6; j++) {
                cells[i][j] = 0;
            }
        }
    }

    /**
     * Scans width columns from the piece's x and height rows from its y; returns false if any
     * covered cell already holds an id.
     */
    private boolean placePiece(Piece piece, int id) {
        for (int col = piece.getPosition().getX(); col < piece.getPosition().getX() + piece.getSize().getWidth(); col++) {
            for (int row = piece.getPosition().getY(); row < piece.getPosition().getY() + piece.getSize().getHeight(); row++) {
                if (cells[col][row] != 0) {
                    return false;
                }
            }
        }
        // Written only once every cell is known to be free, so a refused piece leaves no cells.
        for (int col = piece.getPosition().getX(); col < piece.getPosition().getX() + piece.getSize().getWidth(); col++) {
            for (int row = piece.getPosition().getY(); row < piece.getPosition().getY() + piece.getSize().getHeight(); row++) {
                cells[col][row] = id;
            }
        }
        return true;
    }

    /**
     * Clears the cells under the piece's current position, so it must run before that position
     * changes.
     */
    private void removePiece(Piece piece) {
        for (int col = piece.getPosition().getX(); col < piece.getPosition().getX() + piece.getSize().getWidth(); col++) {
            for (int row = piece.getPosition().getY(); row < piece.getPosition().getY() + piece.getSize().getHeight(); row++) {
                cells[col][row] = 0;
            }
        }
    }

    public int pieceIdAt(Position position) {
        // Off-board positions read as 0, the same as a free cell.
        try {return cells[position.getX()][position.getY()];} catch (ArrayIndexOutOfBoundsException e) {return 0;}
    }

    public Piece getPiece(int pieceId) {
        return pieces.get(pieceId);
    }

    public Set<Integer> getPieceIds() {
        // The map's key view, so it also shows pieces added later.
        return pieces.keySet();
    }

    // Checks the target against the range last computed by getFreeRange.
    public boolean canMove(int pieceId, Position toPosition) {
        boolean canMove = false;
        Piece piece = pieces.get(pieceId);

        // Off-board targets fail first; after that a horizontal piece is checked only on x and a
        // vertical one only on y.
        if (toPosition.getX() < 0 || toPosition.getY() < 0 || toPosition.getX() >= 6 || toPosition.getY() >= 6) {
            return  false;
        } else if (piece.getOrientation() == Direction.HORIZONTAL) {
            // Needs getFreeRange to have been called for this same piece, since lastFreeRange is
            // null until then and stale afterwards.
            if (toPosition.getX() > lastFreeRange.getMax()) {return false;}
            canMove = toPosition.getX() >= lastFreeRange.getMin();
        } else {
            if (toPosition.getY() > lastFreeRange.getMax()) {return false;}
            canMove = toPosition.getY() >= lastFreeRange.getMin();
        }
        return canMove;
    }

    public boolean addPiece(Piece piece) {
        // pieceIdAt checks the origin cell, then placePiece checks the rest. The id is only used
        // up on success, so two accepted pieces get ids 1 and 2 even if one was refused between
        // them.
        if (pieceIdAt(piece.getPosition()) != 0 || !placePiece(piece, nextPieceId)) {
            return false;
        }
        pieces.put(nextPieceId++, piece);
        return true;
    }

    /**
     * Observers go into the board's own list, which the notifyObservers overrides below walk.
     */
    @Override
    public synchronized void addObserver(Observer o) {
        observers.add(o);
    }

    /**
     * Scans outward along the piece's axis from both ends and stops at the edge or the first cell
     * held by another piece. Example: a horizontal piece of width 2 at x=1, with columns 0, 3, 4
     * and 5 free, gives from=0 and to=4, the lowest and highest x its origin can take.
     */
    public Range getFreeRange(int pieceId) {
        Piece piece = getPiece(pieceId);
        Position position = piece.getPosition();
        int to;
        int from;

        if (piece.getOrientation() == Direction.HORIZONTAL) {
            to = position.getX();
            // Cells holding pieceId count as free as well as cells holding 0.
            for (int col = position.getX() + piece.getSize().getWidth(); col < 6 && (cells[col][position.getY()] == 0 || cells[col][position.getY()] == pieceId); col++) {
                to++;
            }
            from = position.getX();
            for (int col = position.getX() - 1; col >= 0 && (cells[col][position.getY()] == 0 || cells[col][position.getY()] == pieceId); col--) {
                from--;
            }
        } else {
            to = position.getY();
            for (int row = position.getY() + piece.getSize().getHeight(); row < 6 && (cells[position.getX()][row] == 0 || cells[position.getX()][row] == pieceId); row++) {
                to++;
            }
            from = position.getY();
            for (int row = position.getY() - 1; row >= 0 && (cells[position.getX()][row] == 0 || cells[position.getX()][row] == pieceId); row--) {
                from--;
            }
        }
        // Kept so the following canMove for this piece can check against it.
        lastFreeRange = new Range(to, from);
        return lastFreeRange;
    }

    // Solved once the target piece (id -1) reaches x = 4.
    public boolean isSolved() {
        // Needs a target added with addTarget, since getPiece(-1) returns null otherwise.
        return getPiece(-1).getPosition().getX() == 4;
    }

    public boolean movePiece(int pieceId, Position toPosition) {
        Piece piece = pieces.get(pieceId);
        Position fromPosition = piece.getPosition();
        // Moving to the current position is refused, so no event fires.
        if (toPosition.equals(fromPosition)) {
            return false;
        } else if (!canMove(pieceId, toPosition)) {
            return false;
        }

        // Removing first keeps the piece's own old cells from blocking its new place; fromPosition
        // was read before setPosition swaps the reference, so the event keeps the old position.
        removePiece(piece);
        piece.setPosition(toPosition);
        placePiece(piece, pieceId);
        setChanged();
        notifyObservers(new MoveEvent(pieceId, fromPosition, toPosition));
        printBoard();

        return true;
    }

    // The target piece is stored under id -1.
    public boolean addTarget(Piece piece) {
        // Same checks as addPiece but with the fixed id -1, which isSolved looks up.
        if (pieceIdAt(piece.getPosition()) != 0 || !placePiece(piece, -1)) {
            return false;
        }
        pieces.put(-1, piece);
        return true;
    }

    public void printBoard() {
        StringBuilder row;
        for (int col = 0; col < 6; col++) {
            row = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                row.append(cells[i][col]).append("\t");
            }
        }
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(Object object) {
        // Calls update on every observer in the board's list each time, without looking at the
        // changed flag.
        for (Observer o : observers) {
            o.update(this, object);
        }
    }

}
