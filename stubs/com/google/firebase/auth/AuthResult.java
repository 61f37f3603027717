// Stand-in for Firebase Authentication's AuthResult (not served here): the app only checks success.
package com.google.firebase.auth;

public interface AuthResult {
}
