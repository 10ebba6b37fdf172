/*
 * Tests the PIN lock through Settings and the lock screen under Robolectric. The helpers play
 * Android's result flow by hand: answer takes the PIN screen intent that the main activity started
 * for a result, builds that activity and types digits on its keys, found by tag. If the screen
 * finished, answer delivers its result code and intent back. backgroundFor pauses and stops the
 * main activity, advances the looper clock by the time away, then restarts it and returns any
 * activity started meanwhile; that is how the lock after the background is observed. Every test
 * starts from a fresh, signed-in main activity.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import ru.welderex.mydocapp.common.CustomPinActivity;
import ru.welderex.mydocapp.common.Regions;
import ru.welderex.mydocapp.di.DependencyContainer;

/** Issue 9: set, change and disable the PIN, the lock after the background, the forgotten PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    /**
     * Each digit maps to a key view tagged pin_key_ plus the digit; a character with no such key
     * makes findViewWithTag return null, and the click throws.
     */
    static void type(Activity pinScreen, String digits) {
        for (char digit : digits.toCharArray()) {
            pinScreen.getWindow().getDecorView().findViewWithTag("pin_key_" + digit).performClick();
        }
    }

    /**
     * Runs the PIN screen the settings asked for with the given entries and hands its result back
     * to the main screen, as Android does when it finishes.
     */
    static CustomPinActivity answer(NewMainActivity main, int type, String... entries) {
        // Also takes the application-level started activity, so a later backgroundFor, which reads
        // that queue, does not mistake this PIN screen for the lock.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The type extra selects the screen's job; these tests use 0 when setting, 1 when
        // disabling, 2 when changing and 4 for the lock after the background.
        assertEquals(type, started.intent.getIntExtra("type", -1));
        CustomPinActivity pinScreen =
                Robolectric.buildActivity(CustomPinActivity.class, started.intent).setup().get();
        for (String entry : entries) {
            type(pinScreen, entry);
        }
        // Only a finished screen has a result to hand back; a wrong entry or no entry leaves it
        // open, and nothing is delivered.
        if (pinScreen.isFinishing()) {
            shadowOf(main).receiveResult(started.intent, shadowOf(pinScreen).getResultCode(),
                    shadowOf(pinScreen).getResultIntent());
            AppHost.idle();
        }
        return pinScreen;
    }

    /** Signs in and opens Settings → the PIN row. */
    static NewMainActivity openPinSettings() {
        NewMainActivity main = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(main, "ivanov");
        main.findViewById(R.id.settings_btn).performClick();
        AppHost.idle();
        main.findViewById(R.id.lockCodeSetupConstraintLayout).performClick();
        AppHost.idle();
        return main;
    }

    /** Signs in and sets the PIN through Settings. */
    static NewMainActivity signedInWithPin(String pin) {
        NewMainActivity main = openPinSettings();
        main.findViewById(R.id.pwd_settings_enter_by_pin).performClick();
        // Setting takes the PIN twice: once as the entry, once as the confirmation.
        answer(main, 0, pin, pin);
        return main;
    }

    static boolean pinSet(NewMainActivity main) {
        return DependencyContainer.getDependencyContainer(main).getLockManager().getAppLock().isPasscodeSet();
    }

    /** The app goes to the background for the given time and comes back; returns what it started. */
    static Intent backgroundFor(NewMainActivity main, Duration away) {
        // Reaches the controller kept by the activity's shadow so that lifecycle steps can be
        // driven directly.
        ActivityController<NewMainActivity> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.pause().stop();
        // Idling the main looper for that duration advances the clock that the lock timeout is
        // measured against.
        shadowOf(Looper.getMainLooper()).idleFor(away);
        controller.restart().start().resume();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void pinIsSetChangedAndDisabledFromSettings() {
        NewMainActivity main = openPinSettings();
        Switch enterByPin = main.findViewById(R.id.pwd_settings_enter_by_pin);
        Button changePin = main.findViewById(R.id.pwd_settings_change_pwd);
        assertFalse(enterByPin.isChecked());

        enterByPin.performClick();
        answer(main, 0, "1234", "1234");
        assertEquals(main.getString(R.string.pincode_enabled), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.change_pin), changePin.getText().toString());
        assertTrue(enterByPin.isChecked());

        changePin.performClick();
        // Changing takes the old PIN, then the new one twice.
        answer(main, 2, "1234", "5678", "5678");
        assertEquals(main.getString(R.string.pincode_changed), ShadowToast.getTextOfLatestToast());

        enterByPin.performClick();
        // Disabling asks only for the current PIN.
        answer(main, 1, "5678");
        assertEquals(main.getString(R.string.pincode_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(enterByPin.isChecked());
        assertEquals(main.getString(R.string.set_pin), changePin.getText().toString());
        assertFalse(pinSet(main));
    }

    /** Leaving the PIN screen with back, when setting or when disabling, puts the switch back. */
    @Test
    public void cancelledPinScreenLeavesTheSwitchAsTheLockIs() {
        NewMainActivity main = openPinSettings();
        Switch enterByPin = main.findViewById(R.id.pwd_settings_enter_by_pin);
        enterByPin.performClick();
        // A cancel while setting must turn the switch back off and store no PIN.
        cancel(main, 0);
        assertFalse(enterByPin.isChecked());
        assertFalse(pinSet(main));

        enterByPin.performClick();
        answer(main, 0, "1234", "1234");
        enterByPin.performClick();
        // A cancel while disabling must leave the switch on and the PIN still set.
        cancel(main, 1);
        assertTrue(enterByPin.isChecked());
        assertTrue(pinSet(main));
    }

    /** Leaves the PIN screen the settings asked for with back and hands its result back. */
    static void cancel(NewMainActivity main, int type) {
        // Peeks instead of taking, so answer below can consume the same intent while this copy is
        // kept to deliver the cancel.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // With no entries, answer only checks the type and opens the screen.
        CustomPinActivity pinScreen = answer(main, type);
        pinScreen.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pinScreen).getResultCode());
        // Delivered by hand, since answer hands back only screens already finished, and back is
        // pressed after it returns.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        AppHost.idle();
    }

    /** Harmless case: a wrong PIN only tells so and leaves the screen open. */
    @Test
    public void wrongPinShowsTheFailureToast() {
        NewMainActivity main = signedInWithPin("1234");
        main.findViewById(R.id.pwd_settings_change_pwd).performClick();
        CustomPinActivity pinScreen = answer(main, 2, "4321");
        assertEquals("Неверный код, повторите попытку ввода", ShadowToast.getTextOfLatestToast());
        assertFalse(pinScreen.isFinishing());
        assertTrue(pinSet(main));
    }

    @Test
    public void pinIsAskedAfterTheBackgroundAndTheRightOneReturns() {
        NewMainActivity main = signedInWithPin("1234");
        // Four seconds is longer than the timeout named in the rule test, so the lock screen
        // starts with type 4.
        Intent lock = backgroundFor(main, Duration.ofSeconds(4));
        assertEquals(CustomPinActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(4, lock.getIntExtra("type", -1));

        CustomPinActivity pinScreen = Robolectric.buildActivity(CustomPinActivity.class, lock).setup().get();
        type(pinScreen, "1234");
        // The right PIN finishes the lock screen with RESULT_OK, and the main screen stays open.
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forgottenPinLogsOutAndOpensANewMainScreen() {
        NewMainActivity main = signedInWithPin("1234");
        CustomPinActivity pinScreen = Robolectric.buildActivity(CustomPinActivity.class,
                backgroundFor(main, Duration.ofSeconds(4))).setup().get();
        View forgot = pinScreen.getWindow().getDecorView().findViewWithTag("pin_forgot");
        assertTrue(forgot.isShown() && forgot.getWidth() > 0 && forgot.getHeight() > 0);
        forgot.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertTrue(main.isFinishing());
        assertFalse(pinSet(main));
        // The sign-out is checked through an empty account list.
        assertEquals(0, AccountTest.accounts(main).length);
        // Follows the activity the lock screen started: it must be a new main screen instance,
        // showing the guest page and no user name.
        Activity next = AppHost.follow(pinScreen);
        assertTrue(next instanceof NewMainActivity);
        assertNotSame(main, next);
        assertNull(next.findViewById(R.id.userFIOtxt));
        AppHost.await("the guest page", () -> next.findViewById(R.id.main_page_login_btn).isShown());
    }

    // ---------------------------------------------------------------- the rules they rest on

    /** No lock without a PIN, nor after a background shorter than the 3 s timeout. */
    @Test
    public void lockNeedsAPinAndMoreThanTheTimeoutAway() {
        NewMainActivity main = openPinSettings();
        // Without a PIN, even four seconds away starts nothing.
        assertNull(backgroundFor(main, Duration.ofSeconds(4)));
        main.findViewById(R.id.pwd_settings_enter_by_pin).performClick();
        answer(main, 0, "1234", "1234");
        // With a PIN set, two seconds is under the timeout, so still nothing starts.
        assertNull(backgroundFor(main, Duration.ofSeconds(2)));
    }
}
