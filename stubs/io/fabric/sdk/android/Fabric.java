// Stand-in for the crash-reporting initialiser. Plain: starts nothing and records nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Crashlytics kit) {
    }
}
