// Stand-in for Fabric, which starts the Crashlytics kit (not on Maven Central).
// A crash-reporting service is not rebuilt: with() only hands back a Fabric.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
