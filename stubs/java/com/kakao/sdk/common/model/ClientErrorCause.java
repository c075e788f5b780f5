// Stand-in for the Kakao SDK's ClientErrorCause (not served here): why a call failed on the device.
package com.kakao.sdk.common.model;

public enum ClientErrorCause {
    // The user chose no account (or cancelled the login).
    Cancelled,
    // No token is stored: no login yet, or logged out.
    TokenNotFound
}
