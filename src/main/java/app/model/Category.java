/*
 * Holds a titled group of tracks; only items is public, and title and description have no
 * accessors.
 */
package app.model;

import java.util.ArrayList;

public final class Category {
    private String description;
    public ArrayList<Track> items;
    private String title;

    public Category(String title, String description, ArrayList<Track> items) {
        this.title = title;
        this.description = description;
        this.items = items;
    }
}
