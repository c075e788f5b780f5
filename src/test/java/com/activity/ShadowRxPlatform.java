package com.activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for RxJava 1: it reads the Android version from android.os.Build$VERSION through the system
 * class loader, which here holds the plain android-all jar, whose Build cannot initialize outside Robolectric's
 * sandbox (the error then breaks every Rx scheduler, e.g. the test catalogue's header timer). Answers with the
 * sandbox's version, as a device would.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
