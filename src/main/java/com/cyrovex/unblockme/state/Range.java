package com.cyrovex.unblockme.state;

/**
 * The largest and smallest position a piece may take along its own axis.
 */
public class Range {
    private final int max;
    private final int min;

    public Range(int max, int min) {
        this.max = max;
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }
}
