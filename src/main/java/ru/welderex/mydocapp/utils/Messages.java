/*
 * Shows a toast centred on the screen. When the toast has a view, its message TextView gets white
 * centred 16sp text, small pixel margins and padding, and the background is set to a custom
 * drawable.
 */
package ru.welderex.mydocapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ru.welderex.mydocapp.R;

public class Messages {

    public static void showToast(Context context, String message, int length) {
        Toast toast = Toast.makeText(context, message, length);
        // Without a view there is nothing to restyle, so only the centring below applies.
        if (toast.getView() != null) {
            TextView v = toast.getView().findViewById(android.R.id.message);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(16,16,16,16);

            v.setLayoutParams(params);
            v.setPadding(1,1,1,1);
            v.setTextColor(Color.WHITE);
            v.setGravity(Gravity.CENTER);
            v.setTextSize(16);

            toast.getView().setBackgroundResource(R.drawable.toast);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @SuppressWarnings("unused")
    public static void showToast(Context context, String message) {
        // Defaults the duration to Toast.LENGTH_SHORT.
        showToast(context, message, Toast.LENGTH_SHORT);
    }
}
