/*
 * Stand-in for the Urban Airship push SDK (com.urbanairship), which no package registry serves: tells the push
 * channel that the Firebase token changed, so the channel registers.
 */
package com.urbanairship.push.fcm;

import android.content.Context;

import com.urbanairship.UAirship;

public class AirshipFirebaseInstanceIdService {

    public static void processTokenRefresh(Context context) {
        UAirship.shared().getPushManager().updateRegistration();
    }
}
