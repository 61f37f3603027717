// Stand-in for Firebase Authentication (a sign-in service, not served here): email and password
// accounts kept in memory for the life of the app. Nothing leaves the device and no email is sent.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return new Task<>(null, new Exception("The email address is already used by another account."));
        }
        // Unlike Firebase Authentication, which rejects a badly formed email or a password under
        // six characters, this stub accepts any.
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
            return new Task<>(null, new Exception("The email or the password is wrong."));
        }
        // The user switches inside this call and no AuthStateListener is told, unlike Firebase
        // Authentication, which completes later and notifies its listeners.
        currentUser = users.get(email);
        return new Task<>(new AuthResult() {
        }, null);
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        SignInMethodQueryResult result = () -> users.containsKey(email)
                ? Collections.singletonList("password") : new ArrayList<>();
        return new Task<>(result, null);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return new Task<>(null, users.containsKey(email) ? null : new Exception("No account has this email."));
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }
}
