// Stand-in for the Kakao SDK's OAuthToken (not served here): the access token "KA.<user id>.<hex>"
// that a login gives (the local server trades it for a Firebase custom token).
package com.kakao.sdk.auth.model;

public class OAuthToken {

    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
