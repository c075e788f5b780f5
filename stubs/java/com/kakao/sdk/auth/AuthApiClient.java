// Stand-in for the Kakao SDK's AuthApiClient (not served here): tells whether a login's token is kept.
package com.kakao.sdk.auth;

public class AuthApiClient {

    private static final AuthApiClient INSTANCE = new AuthApiClient();

    private final TokenManagerProvider tokenManagerProvider = new TokenManagerProvider();

    private AuthApiClient() {
    }

    public static AuthApiClient getInstance() {
        return INSTANCE;
    }

    public TokenManagerProvider getTokenManagerProvider() {
        return tokenManagerProvider;
    }

    public boolean hasToken() {
        return tokenManagerProvider.getManager().getToken() != null;
    }
}
