/*
 * Pairs a display label with a nullable selected flag, both set at construction.
 */
package remote.model;

final public class Option {
    public String label;
    Boolean selected;
    public Option(String label, Boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
