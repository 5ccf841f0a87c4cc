package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's {@code FirebaseApp} (Firebase services are not reached here):
 * initialisation always gives the one default app.
 */
public class FirebaseApp {

    private static final FirebaseApp DEFAULT_APP = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT_APP;
    }
}
