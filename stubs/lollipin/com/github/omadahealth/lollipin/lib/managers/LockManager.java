// Stand-in for LockManager of the lollipin library (com.github.omadahealth.lollipin), written for
// this project because the real library is not available to the build. It holds only what the
// app calls.
package com.github.omadahealth.lollipin.lib.managers;

import android.content.Context;

/**
 * Process-wide holder of the one AppLock. enableAppLock makes a new AppLock for the given
 * context and lock screen class, so a new Application (for example in the next Robolectric test)
 * replaces the lock of the previous one.
 */
public class LockManager<T extends AppLockActivity> {

    private static LockManager<?> instance;

    private AppLock appLock;

    private LockManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends AppLockActivity> LockManager<T> getInstance() {

        if (instance == null) {
            instance = new LockManager<T>();
        }
        return (LockManager<T>) instance;
    }

    public synchronized void enableAppLock(Context context, Class<T> activityClass) {

        appLock = new AppLock(context, activityClass);
    }

    public synchronized boolean isAppLockEnabled() {

        return appLock != null;
    }

    /**
     * Null until enableAppLock has been called.
     */
    public synchronized AppLock getAppLock() {

        return appLock;
    }
}
