/*
 * Robolectric tests that open the contacts tab for three regions through openContacts and then
 * check what each control starts: phoneAndEmail covers the phone's tap and long press and the
 * e-mail address, and opens covers one link button. Every check reads launches through next(),
 * which pops the oldest started activity from the application shadow. The checks must therefore
 * follow the order of the clicks, and a launch left unread would be taken by the next check
 * instead.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.welderex.mydocapp.PageFragments.BelgorodContactsPageFragment;
import ru.welderex.mydocapp.PageFragments.CostromaContactsPageFragment;
import ru.welderex.mydocapp.PageFragments.TambovContactsPageFragment;
import ru.welderex.mydocapp.common.Regions;

/** The contacts tab of each region: dial, copy, e-mail and the social links. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The single number every region's page is expected to show; the tel: URI and the copied
     * clipboard text are both built from it.
     */
    private static final String PHONE = "+7 (000) 000-00-00";

    @Test
    public void belgorodPage() {
        View page = openContacts(Regions.BELGOROD, BelgorodContactsPageFragment.class);
        phoneAndEmail(page, R.id.contacts_page_fragment_first_phone, R.id.email_txt,
                "mfc-belgorod@example.org");
        // Each opens call takes exactly one started intent, so a button that launched nothing
        // fails in next() rather than matching a later launch.
        opens(page, R.id.vk_button, "https://vk.example/mfc-belgorod");
        opens(page, R.id.ok_button, "https://ok.example/mfc-region");
        opens(page, R.id.fb_button, "https://facebook.example/mfc-belgorod");
        opens(page, R.id.insta_button, "https://instagram.example/mfc-belgorod");
        opens(page, R.id.twatter_button, "https://twitter.example/mfc-region");
    }

    @Test
    public void costromaPage() {
        View page = openContacts(Regions.COSTROMA, CostromaContactsPageFragment.class);
        phoneAndEmail(page, R.id.costroma_contacts_contacts_page_fragment_first_phone,
                R.id.costroma_contacts_email_txt, "mfc-kostroma@example.org");
        opens(page, R.id.costroma_contacts_vk_button, "https://vk.example/mfc-kostroma");
        // The Kostroma page keeps the shared ok_button and twatter_button ids, while its other
        // controls use the costroma_contacts_ prefixed ids.
        opens(page, R.id.ok_button, "https://ok.example/mfc-region");
        opens(page, R.id.costroma_contacts_fb_button, "https://facebook.example/mfc-kostroma");
        opens(page, R.id.costroma_contacts_insta_button, "https://instagram.example/mfc-kostroma");
        opens(page, R.id.twatter_button, "https://twitter.example/mfc-region");
    }

    @Test
    public void tambovPage() {
        View page = openContacts(Regions.TAMBOV, TambovContactsPageFragment.class);
        phoneAndEmail(page, R.id.tambov_contacts_contacts_page_fragment_first_phone,
                R.id.tambov_contacts_email_txt, "mfc-tambov@example.org");
        // The Tambov page is checked only for its phone, its e-mail and the one vk link.
        opens(page, R.id.tambov_contacts_vk_button, "https://vk.example/mfc-tambov");
    }

    /** Starts the app with the region stored, taps the contacts tab and returns the shown page. */
    private static View openContacts(Regions region, Class<?> pageType) {
        NewMainActivity activity = AppHost.startMain(region);
        activity.findViewById(R.id.contacts_page).performClick();
        AppHost.idle();
        // shown(activity) is read twice: first to check the fragment's type, then to take its
        // view.
        assertTrue(pageType.isInstance(MainScreenTest.shown(activity)));
        return MainScreenTest.shown(activity).getView();
    }

    /** A tap dials the shown number, a long press copies it without dialling, the address mails. */
    private static void phoneAndEmail(View page, int phoneId, int emailId, String address) {
        TextView phone = page.findViewById(phoneId);
        assertEquals(PHONE, phone.getText().toString());
        phone.performClick();
        // The first activity started after the tap must be a dial intent, so the number is offered
        // rather than called.
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PHONE, dial.getDataString());

        // performLongClick returns true only when a long-click handler consumed the press.
        assertTrue(phone.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(PHONE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Телефон " + PHONE + " скопирован в буфер обмена", ShadowToast.getTextOfLatestToast());
        // The dial intent was already taken by next(), so null here proves the long press started
        // nothing of its own.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        TextView email = page.findViewById(emailId);
        assertEquals(address, email.getText().toString());
        email.performClick();
        // The e-mail goes through a chooser, and the ACTION_SEND it wraps is read back from
        // EXTRA_INTENT.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // EXTRA_EMAIL carries an array, and it must hold exactly this one address.
        assertArrayEquals(new String[] {address}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static void opens(View page, int buttonId, String url) {
        page.findViewById(buttonId).performClick();
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Turns a missing launch into a failed assertion here, not a NullPointerException at the
        // caller's getAction().
        assertTrue(intent != null);
        return intent;
    }
}
