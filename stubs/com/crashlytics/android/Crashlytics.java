// Stand-in for the crash-reporting kit. Plain: records nothing.
package com.crashlytics.android;

public class Crashlytics {
}
