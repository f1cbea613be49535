package com.gallerel.app.common;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.util.List;

import unnamed.InstagramClient;
import unnamed.SplashModel;
import unnamed.UserSession;

/**
 * Helpers the screens share.
 */
public class Util {

    /** The remote config, or null when the service does not answer. Blocks. */
    public static SplashModel fetchSplashConfig() {
        JSONObject json = InstagramClient.get("/api/config", null, null);
        // No answer gives null, never a model filled with defaults.
        if (json == null) {
            return null;
        }
        SplashModel model = new SplashModel();
        // Missing keys read as "" or false, so a partial config turns the checks and the block
        // off.
        model.versionnumber = json.optString("versionnumber");
        model.versionCheckEnabled = json.optBoolean("isVersionCheckEnabled");
        model.serviceBlocked = json.optBoolean("isServiceBlocked");
        model.redirecturl = json.optString("redirecturl");
        model.redirecttext = json.optString("redirecttext");
        return model;
    }

    /** The versionCode of the installed app, from its manifest. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package is not found.
            return 0;
        }
    }

    /** The logged-in user's own session, loaded at start. */
    public static UserSession getUserSession(String userId) {
        // The session id is whatever InstagramClient holds at the time of the call.
        return new UserSession(userId, InstagramClient.getSessionId());
    }

    public static boolean hasEntries(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
