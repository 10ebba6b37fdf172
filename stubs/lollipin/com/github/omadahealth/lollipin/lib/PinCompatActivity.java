// Stand-in for PinCompatActivity of the lollipin library (com.github.omadahealth.lollipin), written
// for this project because the real library is not available to the build.
package com.github.omadahealth.lollipin.lib;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.github.omadahealth.lollipin.lib.managers.AppLock;

/**
 * An activity that asks for the PIN when it comes back. On every onResume, if the app lock is
 * enabled for this application and a PIN is set, and no lock-aware activity (this class or the
 * lock screen) has been active for more than the timeout, the lock screen class given to
 * LockManager.enableAppLock is started with "type" 4 (unlock). The time is taken from
 * SystemClock.elapsedRealtime at onPause (and at user interaction when the timeout is not
 * background-only), so a Robolectric test moves past the timeout with
 * ShadowSystemClock.advanceBy or ShadowLooper.idleFor. A process with no recorded time (a cold
 * start) locks on its first onResume.
 */
public class PinCompatActivity extends AppCompatActivity {

    @Override
    protected void onResume() {

        super.onResume();
        AppLock appLock = AppLock.of(this);
        if (appLock != null && appLock.shouldLock(this)) {
            Intent intent = new Intent(this, appLock.getActivityClass());
            intent.putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        AppLock appLock = AppLock.of(this);
        if (appLock != null) {
            appLock.setLastActiveMillis();
        }
    }

    @Override
    public void onUserInteraction() {

        super.onUserInteraction();
        AppLock appLock = AppLock.of(this);
        if (appLock != null && !appLock.isOnlyBackgroundTimeout()) {
            appLock.setLastActiveMillis();
        }
    }
}
