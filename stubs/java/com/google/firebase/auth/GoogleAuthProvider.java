// Stand-in for Firebase Auth's GoogleAuthProvider (in-process Firebase replacement). The ID token is
// the Google sign-in stand-in's unsigned JWT; its "sub" and "email" name the account.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", null, null, idToken);
    }
}
