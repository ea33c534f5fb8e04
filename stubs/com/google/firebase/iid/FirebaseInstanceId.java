/*
 * Stand-in for Firebase Instance ID: the token is made once per install (here, once per process),
 * and handed out in a completed task.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId i() {
        return instance;
    }

    public Task<p> j() {
        return Tasks.forResult(new p(token));
    }
}
