/*
 * Sends a back action to the activity's own back handling and does nothing when the activity is
 * null.
 */
package ru.welderex.mydocapp.common;

import androidx.fragment.app.FragmentActivity;

public class Navigation {
    public static void goBack(FragmentActivity activity) {
        if (activity == null)
            return;
        activity.onBackPressed();
    }
}
