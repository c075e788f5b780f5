// Stand-in for play-services-auth's GoogleSignInAccount (not served here): the Google account
// chosen at sign-in; its ID token is an unsigned JWT carrying sub, email and name.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {

    final String id;
    final String email;
    final String displayName;

    private GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    // The account that the host's account picker answers with (see GoogleSignIn.resultIntent).
    public static GoogleSignInAccount create(String id, String email, String displayName) {
        return new GoogleSignInAccount(id, email, displayName);
    }

    public String getIdToken() {
        try {
            JSONObject claims = new JSONObject();
            claims.put("sub", id);
            claims.put("email", email);
            claims.put("name", displayName);
            return base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
