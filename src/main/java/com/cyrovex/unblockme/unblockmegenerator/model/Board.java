package com.cyrovex.unblockme.unblockmegenerator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A 6x6 layout of blocks. The grid is indexed [y][x] and holds 0 on a free cell, 1 under the
 * prisoner and 2 under any other block. path holds the boards that led to this one.
 */
public class Board {
    private static final int SIZE = 6;
    private final List<Block> blocks;
    private final List<Board> path;
    private final List<Board> solution = new ArrayList<>();
    // Built on first use: most boards a search makes are only compared, never expanded.
    private byte[][] grid;

    public Board(List<Block> blocks, List<Board> path) {
        this.blocks = blocks;
        this.path = path;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public byte[][] getGrid() {
        if (grid == null) refreshGrid();
        return grid;
    }

    public List<Board> getSolution() {
        return solution;
    }

    public void refreshGrid() {
        grid = new byte[SIZE][SIZE];
        for (Block b : blocks) {
            byte mark = (byte) (b.getType() == BlockType.PRISONER ? 1 : 2);
            for (int i = 0; i < b.getLength(); i++) {
                if (b.isHorizontal()) grid[b.getY()][b.getX() + i] = mark;
                else grid[b.getY() + i][b.getX()] = mark;
            }
        }
    }

    /**
     * The boards before this one and this board itself, from the start board on.
     */
    public List<Board> getPath() {
        List<Board> followed = new ArrayList<>(path);
        followed.add(this);
        return followed;
    }

    /**
     * Every board one move away, each with this board's path plus this board.
     */
    public List<Board> getNeighbors() {
        return moves(getPath());
    }

    /**
     * Every board one move away, each as a start board.
     */
    public List<Board> getChildren() {
        return moves(null);
    }

    // One block slid any number of free cells along its own axis; the block order is kept.
    private List<Board> moves(List<Board> followed) {
        List<Board> boards = new ArrayList<>();
        for (int j = 0; j < blocks.size(); j++) {
            Block b = blocks.get(j);
            for (int dir = -1; dir <= 1; dir += 2) {
                for (int step = 1; isFree(b, dir > 0 ? b.getLength() - 1 + step : -step); step++) {
                    List<Block> next = new ArrayList<>(blocks);
                    next.set(j, b.moved(dir * step));
                    boards.add(new Board(next, followed == null ? new ArrayList<>() : followed));
                }
            }
        }
        return boards;
    }

    // Whether the cell offset cells from the block's first cell along its axis is on the grid and free.
    private boolean isFree(Block b, int offset) {
        int x = b.isHorizontal() ? b.getX() + offset : b.getX();
        int y = b.isHorizontal() ? b.getY() : b.getY() + offset;
        return x >= 0 && y >= 0 && x < SIZE && y < SIZE && getGrid()[y][x] == 0;
    }

    public void print() {
        StringBuilder out = new StringBuilder();
        for (byte[] row : getGrid()) {
            for (byte cell : row) out.append(cell).append(' ');
            out.append('\n');
        }
        System.out.println(out);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Board && blocks.equals(((Board) o).blocks);
    }

    @Override
    public int hashCode() {
        return blocks.hashCode();
    }
}
