/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid). The real package is served, but it needs a
 * FirebaseApp that the Google services build plugin configures and merged manifest components start, neither of which
 * this build has, so it can't run under Robolectric. Only the members the app calls: one instance id for the
 * process, handed out as a completed task; nothing is sent anywhere.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return id;
            }
        });
    }
}
