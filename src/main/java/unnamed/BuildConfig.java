package unnamed;

/**
 * Build switches.
 */
public final class BuildConfig {

    /** Whether the subscription is offered in the app. */
    public static final boolean IS_INAPP_ENABLE = true;
}
