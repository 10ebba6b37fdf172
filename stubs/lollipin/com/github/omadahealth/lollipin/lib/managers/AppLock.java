// Stand-in for AppLock of the lollipin library (com.github.omadahealth.lollipin), written for this
// project because the real library is not available to the build. It holds only what the app and
// the other stand-in classes call.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Keeps the PIN in the application's private SharedPreferences "lollipin_stand_in", only as a
 * SHA-256 hash of a random salt plus the PIN. It also records when a lock-aware activity was last
 * active (SystemClock.elapsedRealtime, which a Robolectric test advances with
 * ShadowSystemClock/ShadowLooper.idleFor) and decides whether a returning activity must be
 * locked.
 */
public class AppLock {

    /**
     * Intent extra read by AppLockActivity: one of the type values below.
     */
    public static final String EXTRA_TYPE = "type";
    /** Set a new PIN, entered twice. */
    public static final int ENABLE_PINLOCK = 0;
    /** Enter the current PIN to remove it. */
    public static final int DISABLE_PINLOCK = 1;
    /** Enter the current PIN, then the new one twice. */
    public static final int CHANGE_PIN = 2;
    /** Enter the current PIN to get back into the app. */
    public static final int UNLOCK_PIN = 4;

    private static final String PREFERENCES_NAME = "lollipin_stand_in";
    private static final String KEY_PASSCODE_HASH = "passcode_hash";
    private static final String KEY_PASSCODE_SALT = "passcode_salt";
    private static final String KEY_LAST_ACTIVE = "last_active_elapsed_realtime";

    private static final long DEFAULT_TIMEOUT = 10000L;

    private final Context context;
    private final Class<? extends AppLockActivity> activityClass;

    private volatile long timeout = DEFAULT_TIMEOUT;
    private volatile boolean onlyBackgroundTimeout = false;

    AppLock(Context context, Class<? extends AppLockActivity> activityClass) {

        this.context = context.getApplicationContext();
        this.activityClass = activityClass;
    }

    /**
     * When true only the time no lock-aware activity was in the foreground counts toward the
     * timeout. When false, user interaction in a lock-aware activity also restarts the count.
     */
    public void setOnlyBackgroundTimeout(boolean onlyBackgroundTimeout) {

        this.onlyBackgroundTimeout = onlyBackgroundTimeout;
    }

    /**
     * In milliseconds.
     */
    public void setTimeout(long timeout) {

        this.timeout = timeout;
    }

    public boolean isPasscodeSet() {

        return preferences().contains(KEY_PASSCODE_HASH);
    }

    /**
     * A null PIN removes the stored one. Always returns true.
     */
    public boolean setPasscode(String passcode) {

        SharedPreferences.Editor editor = preferences().edit();
        if (passcode == null) {
            editor.remove(KEY_PASSCODE_HASH).remove(KEY_PASSCODE_SALT);
        } else {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            String saltHex = toHex(salt);
            editor.putString(KEY_PASSCODE_SALT, saltHex).putString(KEY_PASSCODE_HASH, hash(saltHex, passcode));
        }
        editor.commit();
        return true;
    }

    public boolean checkPasscode(String passcode) {

        SharedPreferences preferences = preferences();
        String storedHash = preferences.getString(KEY_PASSCODE_HASH, null);
        String salt = preferences.getString(KEY_PASSCODE_SALT, null);
        if (passcode == null || storedHash == null || salt == null) {
            return false;
        }
        return MessageDigest.isEqual(storedHash.getBytes(StandardCharsets.US_ASCII),
                hash(salt, passcode).getBytes(StandardCharsets.US_ASCII));
    }

    // The members below are used by AppLockActivity and PinCompatActivity.

    public Class<? extends AppLockActivity> getActivityClass() {

        return activityClass;
    }

    /**
     * The enabled lock when it was made for the Application of the given context, else null (a
     * lock made for another Application, e.g. in an earlier Robolectric test, is ignored).
     */
    public static AppLock of(Context other) {

        AppLock appLock = LockManager.getInstance().getAppLock();
        return appLock != null && appLock.context == other.getApplicationContext() ? appLock : null;
    }

    public void setLastActiveMillis() {

        preferences().edit().putLong(KEY_LAST_ACTIVE, SystemClock.elapsedRealtime()).commit();
    }

    public boolean isOnlyBackgroundTimeout() {

        return onlyBackgroundTimeout;
    }

    /**
     * True when a PIN is set and more than the timeout has passed since a lock-aware activity was
     * last active. With no recorded time (the first screen of the process) the answer is true, so
     * a cold start asks for the PIN.
     */
    public boolean shouldLock(Activity activity) {

        if (!isPasscodeSet() || activityClass.isInstance(activity)) {
            return false;
        }
        SharedPreferences preferences = preferences();
        if (!preferences.contains(KEY_LAST_ACTIVE)) {
            return true;
        }
        long elapsed = SystemClock.elapsedRealtime() - preferences.getLong(KEY_LAST_ACTIVE, 0L);
        // A negative value means the clock restarted (a reboot), which also locks.
        return elapsed < 0 || elapsed > timeout;
    }

    private SharedPreferences preferences() {

        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String hash(String saltHex, String passcode) {

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(saltHex.getBytes(StandardCharsets.US_ASCII));
            digest.update(passcode.getBytes(StandardCharsets.UTF_8));
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {

        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
