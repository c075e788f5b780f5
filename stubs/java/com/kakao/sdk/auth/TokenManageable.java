// Stand-in for the Kakao SDK's TokenManageable (not served here): where the last login's token is kept.
package com.kakao.sdk.auth;

import com.kakao.sdk.auth.model.OAuthToken;

public interface TokenManageable {

    OAuthToken getToken();

    void setToken(OAuthToken token);

    void clear();
}
