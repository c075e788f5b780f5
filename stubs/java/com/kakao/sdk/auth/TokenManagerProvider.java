// Stand-in for the Kakao SDK's TokenManagerProvider (not served here): gives the token store, which
// keeps the last login's token in memory for this process.
package com.kakao.sdk.auth;

import com.kakao.sdk.auth.model.OAuthToken;

public class TokenManagerProvider {

    private final TokenManageable manager = new TokenManageable() {
        private volatile OAuthToken token;

        @Override
        public OAuthToken getToken() {
            return token;
        }

        @Override
        public void setToken(OAuthToken token) {
            this.token = token;
        }

        @Override
        public void clear() {
            token = null;
        }
    };

    TokenManagerProvider() {
    }

    public TokenManageable getManager() {
        return manager;
    }
}
