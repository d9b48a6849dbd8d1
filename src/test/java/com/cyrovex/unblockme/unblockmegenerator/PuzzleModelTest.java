/*
 * Tests the puzzle model through its public calls: the solver's shortest path and its length
 * limit, a board's one-move neighbors, a generated board that can be solved and keeps its
 * prisoner, and the move counts where difficulty bands change. Small boards are built by hand with
 * the prisoner as their first block.
 */
package com.cyrovex.unblockme.unblockmegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrovex.unblockme.unblockmegenerator.difficulty.Difficulty;
import com.cyrovex.unblockme.unblockmegenerator.generate.PuzzleGenerator;
import com.cyrovex.unblockme.unblockmegenerator.model.Block;
import com.cyrovex.unblockme.unblockmegenerator.model.BlockType;
import com.cyrovex.unblockme.unblockmegenerator.model.Board;
import com.cyrovex.unblockme.unblockmegenerator.solve.Solver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PuzzleModelTest {

    private static Block prisoner(int x) {
        // Id -1, row 2, starting at column x, horizontal, two cells long.
        return new Block((byte) -1, 2, x, true, BlockType.PRISONER, 2);
    }

    private static Board board(Block... blocks) {
        // Arrays.asList gives a fixed-size view, so the blocks are copied into a resizable
        // ArrayList; the second list starts empty.
        return new Board(new ArrayList<>(Arrays.asList(blocks)), new ArrayList<>());
    }

    // The prisoner on row 2; a vertical 3-block at x 4 over rows 2..4, held up by a 3-block on row 5.
    private static Board blockedBoard() {
        return board(prisoner(0),
                new Block((byte) 1, 2, 4, false, BlockType.BLOCK, 3),
                new Block((byte) 2, 5, 2, true, BlockType.BLOCK, 3));
    }

    @Test
    public void solverFindsTheShortestPathFromTheBoardToASolvedOne() {
        Board start = blockedBoard();
        List<Board> path = new Solver().search(start, 10);
        // The bottom block slides left, then the vertical block drops below row 2.
        assertEquals(3, path.size());
        assertEquals(start, path.get(0));
        Board solved = path.get(2);
        // Solved here means no cell of row 2, across all six columns, holds a value above 1.
        for (int x = 0; x < 6; x++) {
            assertTrue(solved.getGrid()[2][x] <= 1);
        }
        // A board that needs no move gives a path holding only itself.
        assertEquals(1, new Solver().search(board(prisoner(1)), 10).size());
        // The limit counts boards on the path: this solution has three, so a limit of 2 gives
        // null.
        assertNull(new Solver().search(start, 2));
        // A limit of exactly the solution's length still finds it, whichever board of that depth comes first.
        assertEquals(3, new Solver().search(start, 3).size());
    }

    @Test
    public void neighborsAreTheBoardsOneMoveAwayWithTheBlocksInTheirOrder() {
        Board start = board(prisoner(0), new Block((byte) 1, 1, 3, false, BlockType.BLOCK, 2));
        Set<String> moves = new HashSet<>();
        for (Board next : start.getNeighbors()) {
            Block p = next.getBlocks().get(0), b = next.getBlocks().get(1);
            assertEquals(BlockType.PRISONER, p.getType());
            assertEquals(Arrays.asList(start, next), next.getPath());
            // The key is the prisoner's column, then the block's row, so each move of either block
            // gives its own string.
            moves.add(p.getX() + "," + b.getY());
        }
        // The prisoner stops before the block; the block goes up one row or down to the last.
        assertEquals(new HashSet<>(Arrays.asList("1,1", "0,0", "0,2", "0,3", "0,4")), moves);
        for (Board child : start.getChildren()) {
            // Unlike a neighbor, a child's path holds only one board.
            assertEquals(1, child.getPath().size());
        }
    }

    @Test
    public void generatedBoardIsSolvableAndKeepsThePrisonerAsMinusOne() {
        Solver solver = new Solver();
        Board generated = new PuzzleGenerator().generate(solver, 4, 6, 20);
        // The generated board must be solvable within a limit of 40.
        assertNotNull(solver.search(generated, 40));
        boolean found = false;
        for (Block b : generated.getBlocks()) {
            found |= b.getType() == BlockType.PRISONER && b.getId() == -1;
        }
        assertTrue(found);
    }

    @Test
    public void difficultyBandsAtTheirEdges() {
        // Each pair is a move count and its expected band, taken on both sides of each change: 4
        // and 5 go from band 1 to 2, 34 and 35 from 9 to 10.
        int[][] cases = {{4, 1}, {5, 2}, {7, 2}, {8, 3}, {10, 3}, {11, 4}, {14, 4}, {15, 5}, {34, 9}, {35, 10}};
        for (int[] c : cases) {
            assertEquals("moves " + c[0], c[1], Difficulty.bandFor(c[0]));
        }
    }
}
