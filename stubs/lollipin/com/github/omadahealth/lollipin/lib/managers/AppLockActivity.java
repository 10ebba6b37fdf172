// Stand-in for AppLockActivity of the lollipin library (com.github.omadahealth.lollipin), written
// for this project because the real library is not available to the build. It holds only what the
// app calls and overrides.
package com.github.omadahealth.lollipin.lib.managers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * PIN screen built in code. The int extra "type" (AppLock.EXTRA_TYPE) selects what it does:
 * 0 sets a PIN (entered twice), 1 removes it (current PIN), 2 changes it (current PIN, then the
 * new one twice), 4 unlocks the app (current PIN). A missing extra means 4.
 *
 * <p>How a PIN is entered (also from a Robolectric test): tap the keypad Buttons whose text is
 * "0".."9" (tags "pin_key_0".."pin_key_9"). As soon as getPinLength() digits are in, the entry is
 * checked; there is no OK button. The Button "⌫" (tag "pin_key_delete") removes the last digit.
 * The title TextView (tag "pin_title") says which entry is expected, the TextView tagged
 * "pin_dots" shows one ● per digit entered. The Button "Забыли PIN-код?" (tag "pin_forgot"),
 * shown when the current PIN is asked for, calls showForgotDialog().
 *
 * <p>When done the activity sets RESULT_OK and finishes; a back press sets RESULT_CANCELED and
 * finishes, except in unlock mode, where it only moves the task to the back. A wrong PIN, or a
 * confirmation that differs from the first entry, calls onPinFailure and clears the entry (a
 * failed confirmation starts the new PIN over). A correct current PIN calls onPinSuccess.
 */
public abstract class AppLockActivity extends AppCompatActivity {

    private static final int DEFAULT_PIN_LENGTH = 4;

    private static final int STEP_CHECK_CURRENT = 0;
    private static final int STEP_ENTER_NEW = 1;
    private static final int STEP_CONFIRM_NEW = 2;

    private int type;
    private int step;
    private int attempts = 1;
    private String firstEntry;
    private final StringBuilder entry = new StringBuilder();

    private TextView titleView;
    private TextView dotsView;
    private Button forgotButton;

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    public int getPinLength() {

        return DEFAULT_PIN_LENGTH;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        step = type == AppLock.ENABLE_PINLOCK ? STEP_ENTER_NEW : STEP_CHECK_CURRENT;
        setContentView(buildScreen());
        showStep();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Time spent on this screen is time in the app, not in the background.
        AppLock appLock = AppLock.of(this);
        if (appLock != null) {
            appLock.setLastActiveMillis();
        }
    }

    @Override
    public void onBackPressed() {

        if (type == AppLock.UNLOCK_PIN) {
            // The app stays locked; it only leaves the screen.
            moveTaskToBack(true);
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private View buildScreen() {

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(this);
        titleView.setTag("pin_title");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(20);
        root.addView(titleView);

        dotsView = new TextView(this);
        dotsView.setTag("pin_dots");
        dotsView.setGravity(Gravity.CENTER);
        dotsView.setTextSize(24);
        dotsView.setPadding(0, padding, 0, padding);
        root.addView(dotsView);

        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {null, "0", "⌫"}};
        for (String[] row : rows) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (String key : row) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                if (key == null) {
                    rowLayout.addView(new Space(this), params);
                    continue;
                }
                Button button = new Button(this);
                button.setText(key);
                if (key.equals("⌫")) {
                    button.setTag("pin_key_delete");
                    button.setContentDescription("Стереть");
                    button.setOnClickListener(v -> onDeleteKey());
                } else {
                    button.setTag("pin_key_" + key);
                    button.setOnClickListener(v -> onDigitKey(key));
                }
                rowLayout.addView(button, params);
            }
            root.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        forgotButton = new Button(this);
        forgotButton.setTag("pin_forgot");
        forgotButton.setText("Забыли PIN-код?");
        forgotButton.setOnClickListener(v -> showForgotDialog());
        root.addView(forgotButton);

        return root;
    }

    private void onDigitKey(String digit) {

        if (entry.length() >= getPinLength()) {
            return;
        }
        entry.append(digit);
        showDots();
        if (entry.length() == getPinLength()) {
            String pin = entry.toString();
            entry.setLength(0);
            onEntryComplete(pin);
        }
    }

    private void onDeleteKey() {

        if (entry.length() > 0) {
            entry.setLength(entry.length() - 1);
            showDots();
        }
    }

    private void onEntryComplete(String pin) {

        AppLock appLock = AppLock.of(this);
        switch (step) {
            case STEP_CHECK_CURRENT:
                if (appLock != null && appLock.checkPasscode(pin)) {
                    onPinSuccess(attempts);
                    attempts = 1;
                    if (type == AppLock.CHANGE_PIN) {
                        step = STEP_ENTER_NEW;
                        showStep();
                    } else {
                        if (type == AppLock.DISABLE_PINLOCK) {
                            appLock.setPasscode(null);
                        }
                        appLock.setLastActiveMillis();
                        finishWith(Activity.RESULT_OK);
                    }
                } else {
                    onPinFailure(attempts++);
                    showStep();
                }
                break;
            case STEP_ENTER_NEW:
                firstEntry = pin;
                step = STEP_CONFIRM_NEW;
                showStep();
                break;
            case STEP_CONFIRM_NEW:
                if (pin.equals(firstEntry) && appLock != null) {
                    appLock.setPasscode(pin);
                    appLock.setLastActiveMillis();
                    finishWith(Activity.RESULT_OK);
                } else {
                    onPinFailure(attempts++);
                    firstEntry = null;
                    step = STEP_ENTER_NEW;
                    showStep();
                }
                break;
            default:
                break;
        }
    }

    private void finishWith(int resultCode) {

        setResult(resultCode);
        finish();
    }

    private void showStep() {

        switch (step) {
            case STEP_CHECK_CURRENT:
                titleView.setText(type == AppLock.UNLOCK_PIN ? "Введите PIN-код" : "Введите текущий PIN-код");
                forgotButton.setVisibility(View.VISIBLE);
                break;
            case STEP_ENTER_NEW:
                titleView.setText(type == AppLock.CHANGE_PIN ? "Введите новый PIN-код" : "Придумайте PIN-код");
                forgotButton.setVisibility(View.GONE);
                break;
            default:
                titleView.setText("Повторите PIN-код");
                forgotButton.setVisibility(View.GONE);
                break;
        }
        showDots();
    }

    private void showDots() {

        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < getPinLength(); i++) {
            if (i > 0) {
                dots.append(' ');
            }
            dots.append(i < entry.length() ? '●' : '○');
        }
        dotsView.setText(dots);
    }
}
