// Stand-in for Firebase Auth's FacebookAuthProvider (in-process Firebase replacement).
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", null, null, accessToken);
    }
}
