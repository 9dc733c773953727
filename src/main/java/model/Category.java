/*
 * Immutable value holding one category's id, name, icon and colour code, all fixed at
 * construction.
 */
package model;

/**
 * One song category of a language, as Get_Category lists it.
 */
public final class Category {
    public final int id;
    public final String name;
    public final String icon;
    public final String colorCode;

    public Category(int id, String name, String icon, String colorCode) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.colorCode = colorCode;
    }
}
