/*
 * A mutable pair of two public strings, key and value.
 */
package app.model;

public final class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
