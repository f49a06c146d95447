/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship), which no package registry serves. Only the members
 * the app calls; it keeps in memory what the app sets (notification switch, named user, channel tag groups) so that
 * it can be read back. Nothing is sent anywhere.
 */
package com.urbanairship;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

import com.urbanairship.push.NamedUser;
import com.urbanairship.push.PushManager;

/**
 * Entry point: one instance per running application. The SDK starts itself with the application, so no set-up call
 * is needed; a new application process starts with a fresh instance.
 */
public class UAirship {

    private static UAirship sharedAirship;

    private final Application application;
    private final PushManager pushManager = new PushManager();
    private final NamedUser namedUser = new NamedUser();

    private UAirship(Application application) {
        this.application = application;
    }

    public static synchronized UAirship shared() {
        Application application = ActivityThread.currentApplication();
        if (sharedAirship == null || sharedAirship.application != application) {
            sharedAirship = new UAirship(application);
        }
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        return shared().application;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public NamedUser getNamedUser() {
        return namedUser;
    }
}
