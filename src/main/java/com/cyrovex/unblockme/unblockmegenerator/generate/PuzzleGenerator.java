package com.cyrovex.unblockme.unblockmegenerator.generate;

import com.cyrovex.unblockme.unblockmegenerator.model.Block;
import com.cyrovex.unblockme.unblockmegenerator.model.Board;
import com.cyrovex.unblockme.unblockmegenerator.model.BlockType;
import com.cyrovex.unblockme.unblockmegenerator.solve.Solver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PuzzleGenerator {
    private static final Random random = new Random();

    /**
     * Returns 3 with probability 1 in 4 (nextInt(4) == 0), otherwise 2.
     */
    private int randomBlockLength() {
        return random.nextInt(4) == 0 ? 3 : 2;
    }

    /**
     * The id comes from the id counter for the chosen orientation. Both coordinates are random
     * in 0..5.
     */
    private Block createBlock(int horizontalId, int verticalId) {
        boolean isHorizontal = random.nextBoolean();
        byte id = isHorizontal ? (byte) horizontalId : (byte) verticalId;
        int x = random.nextInt(6);
        int y = random.nextInt(6);
        // A horizontal block never gets 2 as its second constructor argument, which is the value
        // the prisoner is created with: a 2 is bumped to 3.
        if (isHorizontal && y == 2) y++;
        return new Block(id, y, x, isHorizontal, BlockType.BLOCK, randomBlockLength());
    }

    /**
     * Requires every cell of the block's span to lie inside the grid and hold 0. Only the running
     * index is bounds-checked against grid.length, so the grid is taken to be square.
     */
    private boolean canPlace(byte[][] grid, Block block) {
        if (block.isHorizontal()) {
            for (int i = block.getX(); i < block.getX() + block.getLength(); i++) {
                if (i >= grid.length || grid[block.getY()][i] != 0) return false;
            }
        } else {
            for (int i = block.getY(); i < block.getY() + block.getLength(); i++) {
                if (i >= grid.length || grid[i][block.getX()] != 0) return false;
            }
        }
        return true;
    }

    /**
     * Grows the board until its solution needs at least minMoves steps or maxAttempt passes are
     * used up. maxBlocks caps the number of blocks.
     */
    public Board generate(Solver solver, int minMoves, int maxBlocks, int maxAttempt) {
        List<Block> blocks = new ArrayList<>();

        int nextHorizontalId = 3;
        int nextVerticalId = 2;
        int maxGoodSolutions = 0;

        // Every board starts with the prisoner block
        blocks.add(new Block((byte) -1, 2, random.nextInt(2), true, BlockType.PRISONER, 2));

        Board currentBoard = new Board(blocks, new ArrayList<>());

        // Each pass uses up one maxAttempt, including passes that add nothing once the block cap
        // is reached.
        while (maxGoodSolutions < minMoves && maxAttempt-- > 0) {
            if (currentBoard.getBlocks().size() < maxBlocks) {
                // Try to add a block that makes the solution longer
                for (int i = 50; i > 0; i--) {
                    Block block = createBlock(nextHorizontalId, nextVerticalId);
                    if (canPlace(currentBoard.getGrid(), block)) {
                        currentBoard.getBlocks().add(block);
                        currentBoard.refreshGrid();
                        // Searching to minMoves + 1 is deep enough to tell whether the target
                        // length is reached.
                        List<Board> solutions = solver.search(currentBoard, minMoves + 1);

                        if (solutions == null || solutions.isEmpty() || solutions.size() <= maxGoodSolutions) {
                            // Undo the block and rebuild the grid, so the next canPlace sees the
                            // previous layout.
                            currentBoard.getBlocks().remove(block);
                            currentBoard.refreshGrid();
                            continue;
                        }

                        // Advance the id by 2, so the next block of this orientation gets an id
                        // no other block has.
                        if (block.isHorizontal()) nextHorizontalId += 2;
                        else nextVerticalId += 2;
                        break;
                    }
                }

                // Move on to the child board with the longest solution
                for (Board child : currentBoard.getChildren()) {
                    List<Board> path = solver.search(child, minMoves+1);
                    if (path == null || path.isEmpty()) continue;

                    int score = path.size();
                    if (score >= minMoves) return child;
                    // With >=, a later child that ties the best score replaces an earlier one.
                    if (score >= maxGoodSolutions) {
                        currentBoard = child;
                        maxGoodSolutions = score;
                    }
                }

                currentBoard.refreshGrid();
            }
        }

        return currentBoard;
    }
}
