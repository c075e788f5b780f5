// Stand-in for the Kakao SDK's AccessTokenInfo (not served here): whose the kept token is.
package com.kakao.sdk.user.model;

public class AccessTokenInfo {

    private final Long id;

    public AccessTokenInfo(Long id) {
        this.id = id;
    }
}
