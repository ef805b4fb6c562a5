// Stand-in for the Facebook SDK (no Facebook service here): the outcome of a login.
package com.facebook.login;

import java.util.Collections;
import java.util.Set;

/**
 * Successful login; the stand-in grants every asked permission.
 */
public class LoginResult {

    LoginResult() {
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return Collections.emptySet();
    }
}
