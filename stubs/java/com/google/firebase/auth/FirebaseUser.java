// Stand-in for Firebase Auth's FirebaseUser (in-process Firebase replacement): one account of FirebaseAuth.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {
    final String uid;
    final String email;
    /** "password", "google.com", "facebook.com", or null for a custom-token account. */
    final String providerId;
    String password;

    FirebaseUser(String uid, String email, String providerId) {
        this.uid = uid;
        this.email = email;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Index 0 is "firebase", index 1 (absent for custom-token accounts) the sign-in provider. */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> result = new ArrayList<>();
        result.add(new ProviderEntry("firebase"));
        if (providerId != null) {
            result.add(new ProviderEntry(providerId));
        }
        return result;
    }

    /**
     * The task returned here is already complete when the method returns, whereas Firebase
     * completes it after a server round trip; the same holds for updatePassword and delete.
     */
    public Task<Void> reauthenticate(AuthCredential credential) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (!auth.exists(this)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        try {
            if (auth.resolve(credential) != this) {
                return Tasks.forException(new FirebaseAuthInvalidUserException("The supplied credentials do not correspond to the previously signed in user."));
            }
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        if (!FirebaseAuth.getInstance().exists(this)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        // The new password is taken with no strength check, unlike Firebase, which fails a weak
        // one with FirebaseAuthWeakPasswordException.
        this.password = password;
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (!auth.exists(this)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        auth.remove(this);
        return Tasks.forResult(null);
    }

    private static class ProviderEntry implements UserInfo {
        private final String providerId;

        ProviderEntry(String providerId) {
            this.providerId = providerId;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }
    }
}
