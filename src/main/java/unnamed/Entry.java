package unnamed;

/**
 * A key and its value, as Repository hands them out.
 */
public interface Entry<K, V> {
}
