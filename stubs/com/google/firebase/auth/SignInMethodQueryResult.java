// Stand-in for Firebase Authentication's SignInMethodQueryResult (not served here).
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
