/*
 * Groups a name with a list of Option entries. Both fields are public and start as null.
 */
package remote.model;

import java.util.ArrayList;

final public class Playlist {

    public String name;
    public ArrayList<Option> items;
}
