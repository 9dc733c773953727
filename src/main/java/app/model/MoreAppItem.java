/*
 * Mutable holder of five strings for one row of the more-apps list. ExitActivity1 shows its name,
 * description, rating and logo, and opens its url on a tap.
 */
package app.model;

/**
 * One entry of the server's more-apps list.
 */
public final class MoreAppItem {
    public String name;
    public String url;
    public String logo;
    public String description;
    public String rating;

    public MoreAppItem(String name, String url, String logo, String description, String rating) {
        this.name = name;
        this.url = url;
        this.logo = logo;
        this.description = description;
        this.rating = rating;
    }
}
