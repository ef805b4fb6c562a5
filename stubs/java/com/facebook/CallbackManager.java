// Stand-in for the Facebook SDK (no Facebook service here): no Facebook page is opened, so no
// activity result is ever the SDK's; the login stand-in calls its callback directly.
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to the SDK's callbacks.
 */
public interface CallbackManager {

    /**
     * @return true when the result was the SDK's (never here)
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
