/*
 * Holds one public label. The type parameter T is not used by any member.
 */
package remote.model;

final public class LabelHolder<T> {
    public String label;
}
