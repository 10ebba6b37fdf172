/*
 * Starts the app once under Robolectric with native drawing, prints the server address, the final
 * screen's class and its shown texts, and saves that screen as a PNG. When -Dregion is given and
 * the first screen is the region choice, the matching toggle is checked and confirmed before the
 * screen is read.
 */
package ru.welderex.mydocapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches the app against the replacement server and prints what the final
 * screen shows. With -Dregion=… it picks that region on the first-start region choice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + AppHost.server());
        Activity screen = AppHost.launch();
        // An empty default means no region is chosen, so the region choice screen itself is
        // printed.
        String region = System.getProperty("region", "");
        if (!region.isEmpty() && screen instanceof ChooseStateActivity) {
            // Any value other than belgorod or costroma, including a misspelt one, selects Tambov.
            int toggle = region.equals("belgorod") ? R.id.choose_state_belgorod_state_btn
                    : region.equals("costroma") ? R.id.choose_state_costroma_state_btn
                    : R.id.choose_state_tambov_state_btn;
            ((ToggleButton) screen.findViewById(toggle)).setChecked(true);
            screen.findViewById(R.id.choose_state_confirm_btn).performClick();
            screen = AppHost.follow(screen);
            // The pauses let loads on background threads finish before idle delivers their results
            // to the screen.
            Thread.sleep(3000);
            AppHost.idle();
            Thread.sleep(3000);
            AppHost.idle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : AppHost.shownTexts(root)) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size; the file path is relative to the
        // working directory.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
