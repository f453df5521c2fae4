// Stand-in for the Crashlytics kit (Fabric's crash reporting, not on Maven Central).
// A crash-reporting service is not rebuilt: this kit reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
