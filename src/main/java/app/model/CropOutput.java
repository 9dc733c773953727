/*
 * Immutable holder of the height, name and width one crop is saved with; the constructor takes
 * them in that order, height first.
 */
package app.model;

/**
 * The size a cropped photo is saved at, and its file name.
 */
public final class CropOutput {
    public final int height;
    public final String name;
    public final int width;

    public CropOutput(int height, String name, int width) {
        this.height = height;
        this.name = name;
        this.width = width;
    }
}
