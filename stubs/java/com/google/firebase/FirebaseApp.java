// Stand-in for Firebase's FirebaseApp: the Firebase service can't be had here, so initialising
// only accepts the call.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
