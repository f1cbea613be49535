/*
 * Declares eight methods that take untyped Object arguments and return an Object, a boolean, an
 * int, a Map view or an Entry.
 */
package unnamed;

import java.util.Map;

public interface Repository {
    int findIndex(int index, Object first, Object second);

    Object load(Object source);

    Object store(Object key, Object value);

    Object remove(Object source);

    boolean contains(Object source);

    Map<?, ?> snapshot(Object source);

    Entry<?, ?> entryFor(Object source);

    Map<?, ?> asMap(Object source);
}
