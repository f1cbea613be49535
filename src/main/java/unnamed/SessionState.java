package unnamed;

/**
 * State shared between the screens for the running session.
 */
public class SessionState {

    /** Set when the main screen's data must be loaded again the next time it shows. */
    public static boolean needsReload;
}
