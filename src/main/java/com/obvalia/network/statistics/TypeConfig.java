package com.obvalia.network.statistics;

import java.util.ArrayList;

/**
 * Which record type is counted and its bucket boundaries, e.g. type 1 with [0, 100, 500] counts
 * values in 0–100, 100–500 and from 500 up.
 */
public class TypeConfig {
    private final int type;
    private final ArrayList<Integer> ranges;

    public TypeConfig(int type, ArrayList<Integer> ranges) {
        this.type = type;
        this.ranges = ranges == null ? new ArrayList<Integer>() : new ArrayList<>(ranges);
    }

    public int getType() {
        return type;
    }

    public ArrayList<Integer> getRanges() {
        return ranges;
    }
}
