/*
 * Pairs an anchor index with a public list of indices; anchor has no accessor.
 */
package app.model;

import java.util.ArrayList;

public final class IndexSelection {
    private int anchor;
    public ArrayList<Integer> indices;

    public IndexSelection(int anchor, ArrayList<Integer> indices) {
        this.anchor = anchor;
        this.indices = indices;
    }
}
