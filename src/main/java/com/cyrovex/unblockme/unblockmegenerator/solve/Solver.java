package com.cyrovex.unblockme.unblockmegenerator.solve;

import com.cyrovex.unblockme.unblockmegenerator.model.Block;
import com.cyrovex.unblockme.unblockmegenerator.model.Board;
import com.cyrovex.unblockme.unblockmegenerator.model.BlockType;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class Solver {
    // Solved when nothing blocks the prisoner's row to the right of it
    private boolean isSolved(Board board){
        Block prisoner = null;
        for(Block block : board.getBlocks()){
            if(block.getType() == BlockType.PRISONER) {
                prisoner = block;
                break;
            }
        }

        for(int i = prisoner.getX(); i < board.getGrid().length; i++){
            if(board.getGrid()[prisoner.getY()][i] > 1)
                return false;
        }

        return true;
    }

    // Breadth-first search; returns the path of the first solved board found
    public List<Board> search(Board board, int maxMoves){
        Set<Board> seen = new HashSet<>();
        Queue<Board> queue = new LinkedList<>();
        queue.add(board);

        while(!queue.isEmpty()){
            Board next = queue.poll();
            if(seen.contains(next)) continue;

            seen.add(next);
            if(isSolved(next)) return next.getPath();
            // A board whose path reaches maxMoves is tested but not expanded, so every other board
            // of that depth is still tested.
            if(next.getPath().size() >= maxMoves) continue;
            for(Board neighbor : next.getNeighbors()){
                queue.add(neighbor);
            }
        }

        return null;
    }
}
