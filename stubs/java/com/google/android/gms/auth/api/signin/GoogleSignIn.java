// Stand-in for play-services-auth's GoogleSignIn (not served here): the sign-in intent's result
// carries the chosen account; no account chosen is a failed task with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    // The sign-in intent's action and extras, and the result's extras (the host's account picker).
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    public static final String EXTRA_ACCOUNT_ID = "accountId";
    public static final String EXTRA_ACCOUNT_EMAIL = "accountEmail";
    public static final String EXTRA_ACCOUNT_NAME = "accountName";

    // The account last signed in in this process; GoogleSignInClient.signOut clears it.
    static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    // The result data the host returns (with RESULT_OK) for the sign-in intent when the user chose
    // this account.
    public static Intent resultIntent(GoogleSignInAccount account) {
        return new Intent()
                .putExtra(EXTRA_ACCOUNT_ID, account.id)
                .putExtra(EXTRA_ACCOUNT_EMAIL, account.email)
                .putExtra(EXTRA_ACCOUNT_NAME, account.displayName);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (id == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "No account was chosen")));
        }
        GoogleSignInAccount account = GoogleSignInAccount.create(id, data.getStringExtra(EXTRA_ACCOUNT_EMAIL),
                data.getStringExtra(EXTRA_ACCOUNT_NAME));
        lastSignedInAccount = account;
        return Tasks.forResult(account);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
