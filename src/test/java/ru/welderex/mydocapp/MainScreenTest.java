/*
 * Drives the main screen under Robolectric through its bottom navigation: it starts the main
 * activity for a region, clicks tabs and buttons, lets the looper idle after each step, and checks
 * which fragment is on top through shown. The single test is one ordered sequence. A nested screen
 * opened under the main tab must survive a trip to another tab and come back as the same instance.
 * Back must then pop it, and a further Back on the main root must leave the activity open.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.welderex.mydocapp.PageFragments.GetStatusFragment;
import ru.welderex.mydocapp.PageFragments.MainPageFragment;
import ru.welderex.mydocapp.PageFragments.ServicesFragment;
import ru.welderex.mydocapp.PageFragments.TambovContactsPageFragment;
import ru.welderex.mydocapp.common.Regions;

/** The five tabs, a nested screen and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The screen on top: the last added of the shown ones, which covers those below it. */
    static Fragment shown(NewMainActivity activity) {
        // Stays null when no fragment is added, visible and has a view, so callers that call
        // getView on the result fail with a NullPointerException.
        Fragment found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment with no view yet, or one that is hidden behind another tab, is skipped
            // even if it was added later.
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                found = f;
            }
        }
        return found;
    }

    @Test
    public void tabsShowTheirRootsAndBackPopsNestedScreens() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        BottomNavigationView navigation = activity.findViewById(R.id.bottomNavigationView);
        assertEquals(5, navigation.getMenu().size());
        assertTrue(shown(activity) instanceof MainPageFragment);

        activity.findViewById(R.id.contacts_page).performClick();
        AppHost.idle();
        assertTrue(shown(activity) instanceof TambovContactsPageFragment);
        activity.findViewById(R.id.services).performClick();
        AppHost.idle();
        assertTrue(shown(activity) instanceof ServicesFragment);
        // Back from another tab's root is expected to return to the main tab rather than leave the
        // app.
        activity.onBackPressed();
        AppHost.idle();
        assertEquals(R.id.main, navigation.getSelectedItemId());
        assertTrue(shown(activity) instanceof MainPageFragment);

        shown(activity).getView().findViewById(R.id.main_page_check_applic_status).performClick();
        AppHost.idle();
        Fragment status = shown(activity);
        assertTrue(status instanceof GetStatusFragment);
        assertTrue(status.getView().isClickable());

        // Switching away and back must keep the nested status screen, so the very same fragment
        // instance is expected on top, not a new one.
        activity.findViewById(R.id.news_page).performClick();
        AppHost.idle();
        activity.findViewById(R.id.main).performClick();
        AppHost.idle();
        assertSame(status, shown(activity));

        activity.onBackPressed();
        AppHost.idle();
        assertTrue(shown(activity) instanceof MainPageFragment);
        // A second Back, now on the main root, must neither finish the activity nor change the
        // screen.
        activity.onBackPressed();
        AppHost.idle();
        assertFalse(activity.isFinishing());
        assertTrue(shown(activity) instanceof MainPageFragment);
    }
}
