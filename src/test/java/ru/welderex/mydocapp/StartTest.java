/*
 * Covers the region choice on a first start: confirm is enabled only while a region is checked,
 * the toggles exclude each other, and confirming saves the region in the default shared
 * preferences and opens NewMainActivity. A second launch, with the region saved, skips the choice
 * and opens NewMainActivity directly.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.welderex.mydocapp.common.Regions;

/** Choosing a region at the first start, and a later start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartChoosesRegionAndLaterStartOpensMainScreen() {
        // The server is started before the launch so the app's first requests reach it.
        AppHost.server();
        Activity screen = AppHost.launch();
        assertTrue(screen instanceof ChooseStateActivity);
        ToggleButton belgorod = screen.findViewById(R.id.choose_state_belgorod_state_btn);
        ToggleButton tambov = screen.findViewById(R.id.choose_state_tambov_state_btn);
        assertFalse(screen.findViewById(R.id.choose_state_confirm_btn).isEnabled());

        belgorod.performClick();
        assertTrue(screen.findViewById(R.id.choose_state_confirm_btn).isEnabled());
        // Checking Tambov unchecks Belgorod, and confirm stays enabled.
        tambov.performClick();
        assertFalse(belgorod.isChecked());
        assertTrue(screen.findViewById(R.id.choose_state_confirm_btn).isEnabled());
        // Unchecking the only checked toggle disables confirm again; the next click checks Tambov
        // for good.
        tambov.performClick();
        assertFalse(screen.findViewById(R.id.choose_state_confirm_btn).isEnabled());
        tambov.performClick();

        screen.findViewById(R.id.choose_state_confirm_btn).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(AppHost.follow(screen) instanceof NewMainActivity);
        // The region is stored as its Regions name under this key.
        assertEquals(Regions.TAMBOV.toString(), PreferenceManager.getDefaultSharedPreferences(screen)
                .getString("ru.welderex.mydoc.current_selected_state_pref", null));

        assertTrue(AppHost.launch() instanceof NewMainActivity);
    }
}
