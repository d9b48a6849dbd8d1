/*
 * Holds one achievement row for display: the constructor stores the counters, flags and text, and
 * only getters are exposed, which the grid adapter reads to fill each cell.
 */
package com.cyrovex.unblockme.GetterSetter;

public class Achievement {
    int id, target, progress, unlocked, claimable;
    String title, details;

    /**
     * Argument order differs from column order in the achievement fragment, which passes cursor
     * columns 0, 3, 4, 5, 7, 1, 2 and 6 to these parameters in turn.
     */
    public Achievement(int id, int target, int progress, int unlocked, int claimable, String title, String details, String icon) {
        this.id = id;
        this.target = target;
        this.progress = progress;
        this.unlocked = unlocked;
        this.claimable = claimable;
        this.title = title;
        this.details = details;
    }

    public int getProgress() {
        return progress;
    }

    public String getDetails() {
        return details;
    }

    public int getId() {
        return id;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public int getTarget() {
        return target;
    }

    public int getClaimable() {
        return claimable;
    }

    public String getTitle() {
        return title;
    }
}
