// Stand-in for the Kakao SDK's KakaoSdkError (not served here): the base of the errors its callbacks
// report.
package com.kakao.sdk.common.model;

public abstract class KakaoSdkError extends RuntimeException {

    protected KakaoSdkError(String message) {
        super(message);
    }

    // Whether the error means there is no valid token, so a new login is needed.
    public boolean isInvalidTokenError() {
        return false;
    }
}
