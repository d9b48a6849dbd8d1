/*
 * Draws a 6-by-6 sliding-block board on a SurfaceView and lets the user drag pieces along their
 * axis. surfaceCreated sizes the cells from the surface width, scales the piece bitmaps and draws
 * the first frame, so the board must be set through setGrid before the surface appears. On a touch
 * down the board without the held piece is rendered into the shared buffer field. Each move draws
 * the piece over a bitmap made from that buffer at a clamped offset, and the release snaps it to
 * the nearest cell and calls movePiece. redraw rebuilds the buffer with an optional arrow and can
 * lock dragging to one piece id.
 */
package com.cyrovex.unblockme.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyrovex.unblockme.R;
import com.cyrovex.unblockme.database.Board;
import com.cyrovex.unblockme.database.Piece;
import com.cyrovex.unblockme.state.Direction;
import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.state.Range;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class GridView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * SIZE is the number of cells per side. PADDING is the pixel gap between the board edge and
     * the first cell on each side, so surfaceCreated subtracts it twice from the width.
     */
    private static final int SIZE = 6, PADDING = 15;

    /**
     * cellSize is in pixels. touchDownX/Y hold where the current drag began, and dragX/Y hold the
     * top-left pixel where the dragged piece was last drawn, which ACTION_UP turns back into a
     * cell.
     */
    private float cellSize, surfaceWidth, touchDownX, touchDownY, dragX, dragY;
    /**
     * lockedId -5 means no lock; any other value, set by redraw, lets only that piece id be
     * dragged. selectedId starts at 0, the id that is never picked up.
     */
    private int selectedId, lockedId = -5;

    /**
     * Set by ACTION_MOVE and cleared by ACTION_UP, so a tap without a move never calls movePiece.
     */
    private boolean moved = false;
    /**
     * The last frame rendered in full; after a touch down it holds the board without the held
     * piece.
     */
    private Bitmap buffer;
    /**
     * Keys: -1 prisoner, 1 and 2 horizontal pieces of 2 and 3 cells, 3 and 4 vertical pieces of 2
     * and 3 cells, 5 the arrow.
     */
    private ArrayMap<Integer, Bitmap> pieceBitmaps = new ArrayMap<>();
    private Board grid;
    private SurfaceHolder holder;
    /**
     * boardRect is a square whose side is the surface width; innerRect is that square inset by
     * PADDING, and its top-left corner is the origin of cell (0,0).
     */
    private RectF boardRect, innerRect;
    private Canvas canvas;
    /**
     * Free range of the selected piece along its axis, in cells; fetched on touch down and used to
     * clamp every move.
     */
    private Range dragLimits;



    /**
     * Only registers for surface callbacks; nothing is drawn until surfaceCreated.
     */
    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Puts the frame and every piece except exceptionId into a new buffer, then draws the excepted
     * piece on bufferCopy and posts that. The screen shows all pieces while buffer lacks the held
     * one, and the method returns that buffer.
     */
    private Bitmap renderExcept(int exceptionId) {
        canvas = holder.lockCanvas();

        buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bufferCanvas = new Canvas(buffer);
        drawBoardFrame(bufferCanvas);
        for (int id : grid.getPieceIds()) {
            if (exceptionId == id) continue;
            drawPiece(id, bufferCanvas);
        }

        Bitmap bufferCopy = Bitmap.createBitmap(buffer);
        bufferCanvas.setBitmap(bufferCopy);
        drawPiece(exceptionId, bufferCanvas);

        canvas.drawBitmap(bufferCopy, 0, 0, null);
        holder.unlockCanvasAndPost(canvas);

        return buffer;
    }

    /**
     * Posts buffer as it stands; on release this shows the board without the dragged piece until
     * the piece is drawn again at its snapped cell.
     */
    private void present() {
        canvas = holder.lockCanvas();
        canvas.drawBitmap(buffer, 0, 0, null);	//Used to buffer image
        holder.unlockCanvasAndPost(canvas);
    }

    private void drawPiece(int pieceId, Canvas canvas) {
        Piece piece = grid.getPiece(pieceId);

        // Pixel position is innerRect's corner plus the cell times cellSize: with cellSize 100 and
        // innerRect at (15,15), cell (2,3) is drawn at (215,315).
        float x = innerRect.left + cellSize * piece.getPosition().getX();
        float y = innerRect.top + cellSize * piece.getPosition().getY();

        // Horizontal pieces use key 1 only for width 2 and key 2 for any other width; vertical
        // pieces use key 3 only for height 2 and key 4 otherwise. Id -1 then replaces either
        // choice with the prisoner bitmap.
        Bitmap drawBitmap = piece.getOrientation() == Direction.HORIZONTAL
                ? piece.getSize().getWidth() != 2 ? pieceBitmaps.get(2) : pieceBitmaps.get(1)
                : piece.getSize().getHeight() == 2 ? pieceBitmaps.get(3) : pieceBitmaps.get(4);
        drawBitmap = pieceId == -1 ? pieceBitmaps.get(-1) : drawBitmap;

        canvas.drawBitmap(drawBitmap, x, y, null);
        this.invalidate();
    }

    private void drawAllPieces(Canvas canvas) {
        for (int i : this.grid.getPieceIds()) {
            drawPiece(i, canvas);
        }
    }

    /**
     * Fills the background and draws four blurred cyan edges. The right edge is drawn in two
     * parts, leaving open the span from PADDING plus two cells to PADDING plus three cells, which
     * lies beside row 2.
     */
    private void drawBoardFrame(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.colorBackground));

		//Frame border
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setColor(Color.CYAN);
        p.setStrokeWidth(20);
        p.setStyle(Paint.Style.STROKE);
        p.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.SOLID));

        canvas.drawLine(boardRect.left, boardRect.top, boardRect.right, boardRect.top, p);
        canvas.drawLine(boardRect.right, boardRect.top, boardRect.right, boardRect.top + PADDING + cellSize * 2, p);
        canvas.drawLine(boardRect.right, boardRect.top + PADDING + cellSize * 3, boardRect.right, boardRect.bottom, p);
        canvas.drawLine(boardRect.left, boardRect.bottom, boardRect.right, boardRect.bottom, p);
        canvas.drawLine(boardRect.left, boardRect.top, boardRect.left, boardRect.bottom, p);
    }

    /**
     * Coordinates are cells. The arrow is stretched to the gap between the two points plus length
     * cells, one cell thick, and drawn from the end with the smaller coordinate. Example: start
     * (1,2), end (3,2), length 2 gives a 4-cell arrow at x = cellSize + PADDING.
     */
    public void drawArrow(Canvas canvas, float startX, float startY, float endX, float endY, int length) {
        Paint p = new Paint();
        p.setColor(Color.argb(100, 255, 255, 255));
        p.setStrokeCap(Paint.Cap.ROUND);

        Bitmap arrowBitmap = pieceBitmaps.get(5);
        float x = 0;
        float y = 0;
        Bitmap bitmap = arrowBitmap;
        Matrix matrix;

        // Only a purely horizontal or purely vertical pair is stretched and turned; equal or
        // diagonal points leave the unscaled arrow drawn at (0,0).
        if((startX < endX || startX > endX) && startY == endY){
            if(startX < endX){
                matrix = new Matrix();
                matrix.postRotate(0);
                bitmap = Bitmap.createScaledBitmap(arrowBitmap, (int) ((endX - startX + length) * cellSize), (int) cellSize, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                x = startX * cellSize + PADDING;
                y = startY * cellSize + PADDING;
            } else {
                matrix = new Matrix();
                matrix.postRotate(180);
                bitmap = Bitmap.createScaledBitmap(arrowBitmap, (int) ((startX - endX + length) * cellSize), (int) cellSize, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                x = endX * cellSize + PADDING;
                y = startY * cellSize + PADDING;
            }
        }

        if((startY < endY || startY > endY) && startX == endX){
            if(startY < endY){
                matrix = new Matrix();
                matrix.postRotate(90);
                // Scaling comes before the 90-degree turn, so the long side ends up vertical: one
                // cell wide and gap plus length cells tall.
                bitmap = Bitmap.createScaledBitmap(arrowBitmap, (int) ((endY - startY + length) * cellSize), (int) cellSize, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                x = startX * cellSize + PADDING;
                y = startY * cellSize + PADDING;
            } else{
                matrix = new Matrix();
                matrix.postRotate(270);
                bitmap = Bitmap.createScaledBitmap(arrowBitmap, (int) ((startY - endY + length) * cellSize), (int) cellSize, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                x = startX * cellSize + PADDING;
                // Moving up, the arrow is anchored at endY, the upper end, mirroring the
                // left-pointing case above.
                y = endY * cellSize + PADDING;
            }
        }

        canvas.drawBitmap(bitmap, x, y, null);
    }

    public void setAnimating(boolean animating) {
    }

    /**
     * Rebuilds buffer from scratch with the frame, the optional arrow, then every piece on top of
     * it, and posts it. lockedId changes only when showArrow is true, so a call without the arrow
     * keeps any earlier lock.
     */
    public void redraw(boolean showArrow, float startX, float startY, float endX, float endY, int lockedId, int length) {
        canvas = holder.lockCanvas();
        buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bufferCanvas = new Canvas(buffer);
        drawBoardFrame(bufferCanvas);

        if(showArrow) {
            drawArrow(bufferCanvas, startX, startY, endX, endY, length);

            this.lockedId = lockedId;
        }

        drawAllPieces(bufferCanvas);
        canvas.drawBitmap(buffer, 0, 0, null);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered width is used for both sides, keeping the view square to match boardRect,
        // which is built from the width alone.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int dimension = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(dimension, dimension);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The cell is taken from the touch pixels less PADDING. Id 0 is never selected.
                selectedId = grid.pieceIdAt(new Position((int) Math.floor((e.getX() - PADDING) / cellSize), (int) Math.floor((e.getY() - PADDING) / cellSize)));

                // selectedId was already replaced above, even if this check fails; a drag starts
                // only when nothing is locked or the locked piece was touched.
                if (lockedId == -5 || lockedId == selectedId)
                    if (selectedId != 0) {
                        touchDownX = e.getX();
                        touchDownY = e.getY();
                        dragLimits = grid.getFreeRange(selectedId);
                        // Leaves buffer without the held piece, which every ACTION_MOVE draws the
                        // piece over.
                        renderExcept(selectedId);
                    }
                break;
            case MotionEvent.ACTION_MOVE:
                if (lockedId == -5 || lockedId == selectedId) {
                    int id = selectedId;
                    Piece p = grid.getPiece(id);
                    if (p != null) {
                        Position pos = p.getPosition();
                        // Starts from the piece's stored cell, unchanged until ACTION_UP, and adds
                        // the whole finger offset since touch down, so each event recomputes the
                        // position rather than adding to the last one.
                        dragX = pos.getX() * cellSize + innerRect.left;
                        dragY = pos.getY() * cellSize + innerRect.top;

                        if (p.getOrientation() == Direction.HORIZONTAL) {

                            float dx = e.getX() - touchDownX;

                            // A finger more than one cell off the piece's axis drops the event,
                            // and nothing is redrawn.
                            if (Math.abs(e.getY() - touchDownY) > cellSize) return true;

                            dragX += dx;

                            // Limits are cells turned into pixels from innerRect: max 4, cellSize
                            // 100 and left 15 cap dragX at 415.
                            if (dragX > (dragLimits.getMax() * cellSize) + innerRect.left) {
                                dragX = (dragLimits.getMax() * cellSize) + innerRect.left;
                            }

                            if (dragX < (dragLimits.getMin() * cellSize) + innerRect.left) {
                                dragX = (dragLimits.getMin() * cellSize) + innerRect.left;
                            }

                        } else {

                            float dy = e.getY() - touchDownY;

                            if (Math.abs(e.getX() - touchDownX) > cellSize) return true;

                            dragY += dy;

                            if (dragY > (dragLimits.getMax() * cellSize) + innerRect.top) {
                                dragY = (dragLimits.getMax() * cellSize) + innerRect.top;
                            }

                            if (dragY < (dragLimits.getMin() * cellSize) + innerRect.top) {
                                dragY = (dragLimits.getMin() * cellSize) + innerRect.top;
                            }
                        }

                        // The piece is drawn on bufferCopy rather than on buffer, and buffer is
                        // what the next move starts from again.
                        Bitmap bufferCopy = Bitmap.createBitmap(buffer);
                        Canvas bufferCopyCanvas = new Canvas(bufferCopy);

                        // Same bitmap choice as drawPiece, including the prisoner override for id
                        // -1.
                        Bitmap bitmap = p.getOrientation() == Direction.HORIZONTAL
                                ? p.getSize().getWidth() != 2 ? pieceBitmaps.get(2) : pieceBitmaps.get(1)
                                : p.getSize().getHeight() == 2 ? pieceBitmaps.get(3) : pieceBitmaps.get(4);
                        bitmap = selectedId == -1 ? pieceBitmaps.get(-1) : bitmap;

                        bufferCopyCanvas.drawBitmap(bitmap, dragX, dragY, null);

                        GridView.this.invalidate();

                        canvas = holder.lockCanvas();
                        canvas.drawBitmap(bufferCopy, 0, 0, null);
                        holder.unlockCanvasAndPost(canvas);

                        moved = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (lockedId == -5 || lockedId == selectedId)
                    if(selectedId != 0) {
                        // Without a move, the screen stays as renderExcept last posted it.
                        if(moved) {
                            present();
                            int pressedRow, pressedColumn;

                            DecimalFormat df = new DecimalFormat("#");
                            df.setRoundingMode(RoundingMode.HALF_UP);

                            // The PADDING offset is taken off dragX, which is rounded half-up. With
                            // cellSize 100, 215 gives 2 and 265 gives 3.
                            pressedColumn = Integer.parseInt(df.format((dragX - innerRect.left) / cellSize));
                            // dragY is rounded the same way; the coordinate off the piece's axis
                            // was never changed, so it rounds back to the stored cell.
                            pressedRow = Integer.parseInt(df.format((dragY - innerRect.top) / cellSize));
                            // Column comes first in Position, the same order pieceIdAt receives on
                            // touch down.
                            grid.movePiece(selectedId, new Position(pressedColumn, pressedRow));

                            Bitmap bufferCopy = Bitmap.createBitmap(buffer);
                            Canvas bufferCopyCanvas = new Canvas(bufferCopy);
                            // Drawn from the board's state after movePiece, so the piece appears
                            // wherever the board now places it.
                            drawPiece(selectedId, bufferCopyCanvas);

                            canvas = holder.lockCanvas();
                            canvas.drawBitmap(bufferCopy, 0, 0, null);
                            holder.unlockCanvasAndPost(canvas);

                            moved = false;
                        }
                    }
                break;
        }
        return true;
    }

    /**
     * Must be called before surfaceCreated and before any touch, since both read grid directly.
     */
    public void setGrid(Board grid) {
        this.grid = grid;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        canvas = this.holder.lockCanvas();
        // With no canvas, nothing is sized or loaded, so cellSize, the rectangles and pieceBitmaps
        // stay unset.
        if(canvas == null) {
            return;
        }

        buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bufferCanvas = new Canvas(buffer);

        surfaceWidth = this.holder.getSurfaceFrame().width();

        // A 630-pixel wide surface gives (630 - 30) / 6 = 100 pixels per cell.
        cellSize = (surfaceWidth - 2 * PADDING) / SIZE;
        boardRect = new RectF(this.holder.getSurfaceFrame().left, this.holder.getSurfaceFrame().top, this.holder.getSurfaceFrame().left + surfaceWidth, this.holder.getSurfaceFrame().top + surfaceWidth);
        innerRect = new RectF(boardRect.left + PADDING, boardRect.top + PADDING, boardRect.right - PADDING, boardRect.bottom - PADDING);

        drawBoardFrame(bufferCanvas);

        cellSize = (surfaceWidth - 2 * PADDING) / SIZE;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.m);
        // Each bitmap is scaled to whole cells, truncated to int pixels: the prisoner and key 1
        // are 2 by 1 cells, key 2 is 3 by 1, key 3 is 1 by 2, key 4 is 1 by 3, and the arrow
        // starts at 3 by 1 before drawArrow stretches it again.
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (cellSize * 2), (int) (cellSize), false);
        pieceBitmaps.put(-1, bitmap);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.h2);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (cellSize * 2), (int) (cellSize), false);
        pieceBitmaps.put(1, bitmap);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.h3);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (cellSize * 3), (int) (cellSize), false);
        pieceBitmaps.put(2, bitmap);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v2);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (cellSize), (int) (cellSize * 2), false);
        pieceBitmaps.put(3, bitmap);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v3);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (cellSize), (int) (cellSize * 3), false);
        pieceBitmaps.put(4, bitmap);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_3);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (cellSize * 3), (int) cellSize, false);
        pieceBitmaps.put(5, bitmap);

        // Pieces go into buffer after the frame and buffer is then posted, so buffer matches the
        // first frame shown.
        drawAllPieces(bufferCanvas);
        canvas.drawBitmap(buffer, 0, 0, null);
        this.holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
