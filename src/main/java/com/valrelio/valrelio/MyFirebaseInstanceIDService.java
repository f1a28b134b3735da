/*
 * Reacts to a Firebase token refresh by requesting the current registration token, which is
 * fetched and then discarded without being stored or sent.
 */
package com.valrelio.valrelio;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FirebaseIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        FirebaseInstanceId.getInstance().getToken();

    }

}
