/*
 * PIN lock screen built on the lock library's AppLockActivity. A wrong PIN shows a toast asking
 * the user to try again. The forgot-code path asks for confirmation that resetting will log the
 * user out, and on agreement it broadcasts a local logout action and opens NewMainActivity.
 */
package ru.welderex.mydocapp.common;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.omadahealth.lollipin.lib.managers.AppLockActivity;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.utils.Messages;

public class CustomPinActivity extends AppLockActivity {

    public void showForgotDialog() {
        Utilities.showConfirmDialog(this, "Сбросить код", "При сбросе кода, будет произведен выход из аккаунта. Продолжить?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The logout goes through LocalBroadcastManager, so only receivers registered
                // inside this app for this action react. It is sent before the main screen starts.
                LocalBroadcastManager.getInstance(CustomPinActivity.this.getApplicationContext()).sendBroadcast(new Intent().setAction("ru.welderex.mydocapp.user_logout"));
                Intent i = new Intent(CustomPinActivity.this, NewMainActivity.class);
                startActivity(i);
            }
        }, null);
    }

    @Override
    public void onPinFailure(int attempts) {
        Messages.showToast(this, "Неверный код, повторите попытку ввода");
    }

    @Override
    public void onPinSuccess(int attempts) {

    }

    @Override
    public int getPinLength() {
        return super.getPinLength();
    }
}
