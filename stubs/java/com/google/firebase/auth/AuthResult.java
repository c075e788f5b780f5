// Stand-in for Firebase Auth's AuthResult (in-process Firebase replacement): the result of a sign-in task.
package com.google.firebase.auth;

public interface AuthResult {
}
