package com.cyrovex.unblockme.unblockmegenerator.model;

/**
 * A block of the generator's model. (x, y) is its top-left cell and it spans length cells along
 * x when horizontal, along y otherwise. Equal by value.
 */
public class Block {
    private final byte id;
    private final int y;
    private final int x;
    private final boolean horizontal;
    private final BlockType type;
    private final int length;

    public Block(byte id, int y, int x, boolean horizontal, BlockType type, int length) {
        this.id = id;
        this.y = y;
        this.x = x;
        this.horizontal = horizontal;
        this.type = type;
        this.length = length;
    }

    public byte getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public BlockType getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getSize() {
        return length;
    }

    /**
     * The same block slid by delta cells along its own axis.
     */
    Block moved(int delta) {
        return horizontal ? new Block(id, y, x + delta, true, type, length)
                : new Block(id, y + delta, x, false, type, length);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) return false;
        Block b = (Block) o;
        return id == b.id && y == b.y && x == b.x && horizontal == b.horizontal && type == b.type && length == b.length;
    }

    @Override
    public int hashCode() {
        return ((((id * 31 + y) * 31 + x) * 31 + length) * 2 + (horizontal ? 1 : 0)) * 2 + type.ordinal();
    }
}
