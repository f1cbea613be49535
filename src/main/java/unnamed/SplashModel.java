/*
 * Holds the remote start-up config as plain fields. The test sets only versionnumber and
 * isServiceBlocked, and it expects isVersionCheckEnabled to read false.
 */
package unnamed;

/**
 * The remote config that SplashActivity checks at start.
 */
public class SplashModel {

    public String versionnumber;
    public boolean versionCheckEnabled;
    public boolean serviceBlocked;
    public String redirecturl;
    public String redirecttext;

    public String getVersionnumber() {
        return versionnumber;
    }

    public boolean isVersionCheckEnabled() {
        return versionCheckEnabled;
    }

    public boolean isServiceBlocked() {
        return serviceBlocked;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public String getRedirecttext() {
        return redirecttext;
    }
}
