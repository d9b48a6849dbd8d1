/*
 * Keeps one shared game session. loadLevel reads a level's pieces from the puzzle database into
 * both a playable Board and a solver model, then precomputes hints by solving that model. Moves
 * reported by the Board arrive through update and are pushed onto an UndoStack, whose observers
 * are the ones registered through addObserver. undo pops the last move and moves the piece back.
 * Board and undo stack stay null until loadLevel runs.
 */
package com.cyrovex.unblockme.storage;

import android.content.Context;
import android.database.Cursor;

import com.cyrovex.unblockme.GetterSetter.GameData;
import com.cyrovex.unblockme.database.Board;
import com.cyrovex.unblockme.database.MoveEvent;
import com.cyrovex.unblockme.database.Piece;
import com.cyrovex.unblockme.database.PieceFactory;
import com.cyrovex.unblockme.database.PuzzleDatabase;
import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.UndoStack;
import com.cyrovex.unblockme.unblockmegenerator.model.Block;
import com.cyrovex.unblockme.unblockmegenerator.model.BlockType;
import com.cyrovex.unblockme.unblockmegenerator.solve.Solver;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GameManager implements Observer {

	private Board board;
	private UndoStack undoStack;
	private com.cyrovex.unblockme.unblockmegenerator.model.Board level;
	/**
	 * Created eagerly, while the private constructor leaves board, undoStack and level null until
	 * loadLevel.
	 */
	private static final GameManager instance = new GameManager();
	/**
	 * Null until computeHints runs; each entry holds one block's from and to positions in its
	 * items list.
	 */
	List<GameData> hints = null;

	private GameManager() {
	}

	/**
	 * Registering as the Board's observer routes its moves to update, and the fresh UndoStack
	 * drops the previous level's history along with its observers.
	 */
	private void init() {
		board = new Board();
		board.addObserver(this);
		undoStack = new UndoStack();
	}

	private void release() {
		board = null;
	}

	public static GameManager getInstance() {
		return instance;
	}

	/**
	 * Compares each adjacent pair of boards in the solver's path block by block, with index j
	 * naming the same block in both, and every block that differs yields one hint. A path of 4
	 * boards compares 3 pairs. hints is reset first, so a null or empty solution leaves an empty
	 * list.
	 */
	public void computeHints() {
		hints = new ArrayList<>();
		Solver slv = new Solver();
		List<com.cyrovex.unblockme.unblockmegenerator.model.Board> solution = slv.search(level, 100);
		if (null == solution || solution.isEmpty()) {
			return;
		}

		for (int i = 0; i < (solution.size() - 1); i++) {
			for (int j = 0; j < solution.get(0).getBlocks().size(); j++) {
				if (!solution.get(i).getBlocks().get(j)
						.equals(solution.get(i + 1).getBlocks().get(j))) {

					if (solution.get(i).getBlocks().get(j).isHorizontal()) {
						Position fromPos = new Position(solution.get(i)
								.getBlocks().get(j).getX(), solution.get(i)
								.getBlocks().get(j).getY());
						Position toPos = new Position(solution.get(i + 1)
								.getBlocks().get(j).getX(), solution.get(i + 1)
								.getBlocks().get(j).getY());
						ArrayList<Position> posAL = new ArrayList<>();
						posAL.add(fromPos);
						posAL.add(toPos);
						GameData gd = new GameData();
						gd.setConfig(solution.get(i).getBlocks().get(j));
						gd.setSlot(solution.get(i).getBlocks().get(j).getSize());
						gd.setItems(posAL);

						hints.add(gd);
					} else {
						Position fromPos = new Position(solution.get(i)
								.getBlocks().get(j).getX(), solution.get(i)
								.getBlocks().get(j).getY());
						Position toPos = new Position(solution.get(i + 1)
								.getBlocks().get(j).getX(), solution.get(i + 1)
								.getBlocks().get(j).getY());
						ArrayList<Position> posAL = new ArrayList<Position>();
						posAL.add(fromPos);
						posAL.add(toPos);
						GameData gd = new GameData();
						gd.setConfig(solution.get(i).getBlocks().get(j));
						gd.setSlot(solution.get(i).getBlocks().get(j).getSize());
						gd.setItems(posAL);

						hints.add(gd);
					}
				}
			}
		}

		// Final hint moves the prisoner block (id -1) to position (4, 2)
		Block finalBlock = null;
		// The prisoner's position in the last solved board starts a final hint that ends at (4,
		// 2).
		for (Block b : solution.get(solution.size() - 1).getBlocks()) {
			if (b.getId() == -1) {
				finalBlock = b;
				break;
			}
		}
		if (null != finalBlock) {
			Position fromPos = new Position(finalBlock.getX(),
					finalBlock.getY());
			Position toPos = new Position(4, 2);
			ArrayList<Position> posAL = new ArrayList<>();
			posAL.add(fromPos);
			posAL.add(toPos);
			GameData gd = new GameData();
			gd.setConfig(finalBlock);
			gd.setSlot(2);
			gd.setItems(posAL);

			hints.add(gd);
		}
	}

	/**
	 * Each cursor row becomes both a solver Block and a Board Piece. Observers must be added again
	 * after this call, because init replaces the undo stack.
	 */
	public void loadLevel(int level, Context context) {
		if (board != null)
			release();
		init();
		PuzzleDatabase database = new PuzzleDatabase(context);
		database.open();
		database.openReadableDatabase();
		Cursor puzzleComps = database.getPuzzleComponents(level);
		List<Block> blocks = new ArrayList<>();
		List<com.cyrovex.unblockme.unblockmegenerator.model.Board> solution = new ArrayList<>();

		// With no rows, the board is empty while level and hints keep their values from the
		// previous level.
		if (puzzleComps.moveToFirst()) {
			do {
				try {
					// Id -1 marks the prisoner, which is always built horizontal and added as the
					// board's target.
					if (puzzleComps.getInt(1) == -1) {
						Block b = new Block((byte) puzzleComps.getInt(1),
								puzzleComps.getInt(2), puzzleComps.getInt(3),
								true, BlockType.PRISONER,
								puzzleComps.getInt(6));
						blocks.add(b);
						// The Piece receives columns 3 and 2 in the reverse order to the Block.
						Piece pc = PieceFactory.createHorizontal(
								puzzleComps.getInt(3), puzzleComps.getInt(2),
								puzzleComps.getInt(6));
						board.addTarget(pc);
					} else {

						int horizontal = puzzleComps.getInt(4);
						if (horizontal == 1) {
							Block b = new Block((byte) puzzleComps.getInt(1),
									puzzleComps.getInt(2),
									puzzleComps.getInt(3), true,
									BlockType.BLOCK, puzzleComps.getInt(6));
							blocks.add(b);
							Piece pc = PieceFactory.createHorizontal(
									puzzleComps.getInt(3),
									puzzleComps.getInt(2),
									puzzleComps.getInt(6));
							board.addPiece(pc);
						} else {
							Block b = new Block((byte) puzzleComps.getInt(1),
									puzzleComps.getInt(2),
									puzzleComps.getInt(3), false,
									BlockType.BLOCK, puzzleComps.getInt(6));
							blocks.add(b);
							Piece pc = PieceFactory.createVertical(
									puzzleComps.getInt(3),
									puzzleComps.getInt(2),
									puzzleComps.getInt(6));
							board.addPiece(pc);
						}
					}
				} catch (Exception e) {
					// A row that fails to read is printed and skipped, and the level loads without
					// that block.
					e.printStackTrace();
				}
			} while (puzzleComps.moveToNext());
			this.level = new com.cyrovex.unblockme.unblockmegenerator.model.Board(blocks, solution);
			board.printBoard();
			// Hints depend on level, so they can only be computed after the model is built.
			computeHints();
		}
		puzzleComps.close();
		database.close();
	}

	public void addObserver(Observer gameActivity) {
		undoStack.addObserver(gameActivity);
	}

	public void deleteObserver(Observer gameActivity) {
		undoStack.deleteObserver(gameActivity);
	}

	// return value index : 0 through 5
	// 0 - From x value
	// 1 - From y value
	// 2 - To x value
	// 3 - To y value
	// 4 - Id of the board's piece at the from position
	// 5 - Block size
	public int[] getHint(int index) {
		// An index past the end of hints returns all zeros. Slot 4 looks up whichever piece is on
		// the live board at the hint's from position.
		int[] gamedata = new int[6];
		if (hints.size() > index) {
			List<Position> items = hints.get(index).getItems();
			gamedata[0] = items.get(0).getX();
			gamedata[1] = items.get(0).getY();
			gamedata[2] = items.get(1).getX();
			gamedata[3] = items.get(1).getY();
			gamedata[4] = board.pieceIdAt(items.get(0));
			gamedata[5] = hints.get(index).getConfig().getSize();

		}
		return gamedata;
	}

	public void undoAll() {
		// Each undo removes at least one entry while history is non-empty, so the loop ends.
		while (historySize() != 0) {
			undo();
		}
	}

	public Board getBoard() {
		return board;
	}

	public void undo() {
		if (historySize() == 0)
			return;

		// The entry is popped before the move. If movePiece notifies this observer with a
		// MoveEvent, update pushes it, and the second pop on success removes it so the undo is not
		// recorded as a move.
		MoveEvent event = undoStack.pop();
		board.getFreeRange(event.getId());
		if (board.movePiece(event.getId(), event.getFromPosition()))
			undoStack.pop();
	}

	public int historySize() {
		return undoStack.size();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only MoveEvent notifications are recorded, and the push also notifies the undo stack's
		// observers.
		if (data instanceof MoveEvent) {
			undoStack.push((MoveEvent) data);
		}
	}

}
