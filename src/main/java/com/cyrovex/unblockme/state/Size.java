package com.cyrovex.unblockme.state;

/**
 * A piece's extent in cells: width along x, height along y.
 */
public class Size {
    private final int height;
    private final int width;

    public Size(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
