/*
 * Mutable holder pairing one Block configuration with a list of Position items; callers set each
 * through its setter and read it back, and nothing is copied.
 */
package com.cyrovex.unblockme.GetterSetter;

import com.cyrovex.unblockme.state.Position;
import com.cyrovex.unblockme.unblockmegenerator.model.Block;

import java.util.List;

public class GameData {
    Block config;
    List<Position> items;

    public Block getConfig() {
        return config;
    }
    public void setSlot(int i) {
    }

    public void setConfig(Block c) {
        config = c;
    }


    public void setItems(List<Position> p) {
        items= p;
    }

    public  List<Position> getItems() {
        return items;
    }
}
