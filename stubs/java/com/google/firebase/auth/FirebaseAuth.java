// Stand-in for Firebase Auth's FirebaseAuth (in-process Firebase replacement): accounts kept in memory
// for the process; e-mail/password, Google, Facebook and custom-token (Kakao) sign-in.
package com.google.firebase.auth;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Keeps accounts in a map that lasts only as long as the process, and hands back tasks that are
 * already complete, while Firebase Auth keeps accounts on its servers and finishes its tasks
 * asynchronously.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)*$");
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.uid;
    }

    /**
     * Any password is kept, even an empty one, whereas Firebase Auth rejects one under six
     * characters with FirebaseAuthWeakPasswordException.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String normalized = email.trim().toLowerCase(Locale.US);
        if (!EMAIL.matcher(normalized).matches()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (findByEmail(normalized) != null) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(newUid(), normalized, "password");
        user.password = password;
        accounts.put(user.uid, user);
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        try {
            return signedIn(resolve(EmailAuthProvider.getCredential(email, password)));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            return signedIn(resolve(credential));
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }

    /** Accepts an unsigned JWT whose payload names the account in "uid" (the local server's tokens). */
    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        // Only the payload is read and the signature part is never checked, while Firebase Auth
        // accepts only tokens signed for the project.
        JSONObject payload = jwtPayload(token);
        String uid = payload == null ? null : payload.optString("uid", null);
        if (uid == null || uid.isEmpty()) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The custom token format is incorrect. Please check the documentation."));
        }
        FirebaseUser user = accounts.get(uid);
        if (user == null) {
            user = new FirebaseUser(uid, null, null);
            accounts.put(uid, user);
        }
        return signedIn(user);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** The account a credential names; Google and Facebook accounts are made on first use. */
    synchronized FirebaseUser resolve(AuthCredential credential) throws FirebaseAuthException {
        if ("password".equals(credential.provider)) {
            String normalized = credential.email == null ? "" : credential.email.trim().toLowerCase(Locale.US);
            if (!EMAIL.matcher(normalized).matches()) {
                throw new FirebaseAuthInvalidCredentialsException("The email address is badly formatted.");
            }
            FirebaseUser user = findByEmail(normalized);
            if (user == null) {
                throw new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier. The user may have been deleted.");
            }
            if (user.password == null || !user.password.equals(credential.password)) {
                throw new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password.");
            }
            return user;
        }
        String uid;
        String email = null;
        if ("google.com".equals(credential.provider)) {
            // Firebase Auth verifies the Google ID token; here only its payload is decoded, and
            // the uid comes from its sub rather than being a new random one.
            JSONObject payload = jwtPayload(credential.token);
            String sub = payload == null ? null : payload.optString("sub", null);
            if (sub == null || sub.isEmpty()) {
                throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired.");
            }
            uid = "google:" + sub;
            email = payload.optString("email", null);
        } else {
            if (credential.token == null || credential.token.isEmpty()) {
                throw new FirebaseAuthInvalidCredentialsException("The supplied auth credential is malformed or has expired.");
            }
            // Any non-empty token still yields an account here, with no check against Facebook of
            // the kind Firebase Auth makes.
            uid = "facebook:" + facebookUserId(credential.token);
        }
        FirebaseUser user = accounts.get(uid);
        if (user == null) {
            user = new FirebaseUser(uid, email == null ? null : email.toLowerCase(Locale.US), credential.provider);
            accounts.put(uid, user);
        }
        return user;
    }

    synchronized boolean exists(FirebaseUser user) {
        return accounts.get(user.uid) == user;
    }

    synchronized void remove(FirebaseUser user) {
        accounts.remove(user.uid);
        if (currentUser == user) {
            currentUser = null;
        }
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
        });
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser user : accounts.values()) {
            if (email.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static String newUid() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            builder.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return builder.toString();
    }

    /** Payload of a JWT (header.payload.signature, base64url), or null if the text is not one. */
    private static JSONObject jwtPayload(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.trim().split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /** The Facebook user id of the SDK's current token when it is this token, else a hash of the text. */
    private static String facebookUserId(String token) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && token.equals(current.getToken())) {
            return current.getUserId();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                builder.append(String.format("%02x", digest[i]));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
