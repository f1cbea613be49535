package unnamed;

/**
 * The listener that a Provider accepts.
 */
public interface Request {
}
