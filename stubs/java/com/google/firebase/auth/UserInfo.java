// Stand-in for Firebase Auth's UserInfo (in-process Firebase replacement): one provider entry of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}
