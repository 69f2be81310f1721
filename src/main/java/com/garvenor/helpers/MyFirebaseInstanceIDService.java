/*
 * Handles token refresh callbacks. It reads the current token, logs that one arrived without
 * logging its value, and hands it to sendTokenToServer.
 */
package com.garvenor.helpers;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token received");

        sendTokenToServer(refreshedToken);
    }

    private void sendTokenToServer(String theToken) {
        // stub code
    }

}
