/*
 * Robolectric tests that drive the whole app through AppHost against the replacement server. The
 * tests cover the guest page, sign-in, a later start, the signed-in page, settings and logout,
 * then the token rules these depend on. Each test starts the app with the stored region through
 * startMain. Each test then acts through taps, reported WebView redirects and looper idling.
 * Results are read back from the AccountManager, two SharedPreferences files and the shown views.
 * Helpers at the top look up the app's account, preferences, carousel and settings screen, so each
 * test reads as a short sequence of user steps and checks.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaJWTIdentityTokenData;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;

import ru.welderex.mydocapp.PageFragments.EsiaLoginFragment;
import ru.welderex.mydocapp.PageFragments.GetStatusFragment;
import ru.welderex.mydocapp.PageFragments.MainPageFragment;
import ru.welderex.mydocapp.PageFragments.PersonalDataFragment;
import ru.welderex.mydocapp.PageFragments.ReceptionFragment;
import ru.welderex.mydocapp.PageFragments.SettingsFragment;
import ru.welderex.mydocapp.common.Regions;

/** Issue 8: the guest page, sign-in, staying signed in, the signed-in page, settings, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * accounts() lists only accounts of this type, so a test sees the app's stored account only if
     * it is kept under this type.
     */
    static final String ACCOUNT_TYPE = "ru.welderex.mydoc.account.esiaaccount";
    /**
     * Preference key in the default SharedPreferences under which the chosen main office id (such
     * as "mfc-2") is read.
     */
    static final String MAIN_MFC = "ru.welderex.mydoc.main_mfc_name";

    /**
     * An empty array means nobody is signed in; the tests take index 0 as the signed-in user.
     */
    static Account[] accounts(NewMainActivity activity) {
        return AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
    }

    static SharedPreferences prefs(NewMainActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /**
     * The "privateSP" file (mode 0, private) where the tests read user_is_logged, the token
     * lifetime and the token creation stamp.
     */
    static SharedPreferences privatePrefs(NewMainActivity activity) {
        return activity.getSharedPreferences("privateSP", 0);
    }

    static void tap(NewMainActivity activity, int id) {
        // Idling afterwards runs the fragment transactions and callbacks the click posted, so the
        // next assertion sees their result.
        activity.findViewById(id).performClick();
        AppHost.idle();
    }

    /** The carousel's pager under the given page, once its images are in. */
    static ViewPager carousel(View page) {
        // Polls with the main looper running until the pager has an adapter and the page is on
        // screen; AppHost.await fails after its timeout.
        AppHost.await("the carousel images", () -> {
            ViewPager pager = page.findViewById(R.id.image_carousel_fragment_view_pager);
            return pager.getAdapter() != null && page.isShown();
        });
        // Looked up again because the pager found inside the lambda is not visible here.
        return page.findViewById(R.id.image_carousel_fragment_view_pager);
    }

    /**
     * Returns the index of the only indicator drawn from the selected-marker drawable, or -1 if
     * none is.
     */
    static int selectedMarker(View page) {
        ViewGroup markers = page.findViewById(R.id.image_carousel_fragment_indicators_layout);
        int selected = -1;
        for (int i = 0; i < markers.getChildCount(); i++) {
            if (shadowOf(markers.getChildAt(i).getBackground()).getCreatedFromResId()
                    == R.drawable.selected_carousel_marker_drawable) {
                // A second match fails here, because selected is no longer -1 once one marker was
                // found.
                assertEquals("one marker is selected", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    static void chooseMainMfc(View settings, int position) {
        ((Spinner) settings.findViewById(R.id.settings_fragment_select_mfc_spinner)).setSelection(position);
        AppHost.idle();
    }

    /** The signed-in page's Settings, once the office list has loaded. */
    static SettingsFragment openSettings(NewMainActivity activity) {
        tap(activity, R.id.settings_btn);
        // The cast fails with ClassCastException if the shown fragment is not the settings screen.
        return (SettingsFragment) MainScreenTest.shown(activity);
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void guestPagePagesTheCarouselAndOpensSignInAndStatus() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        View page = activity.findViewById(R.id.main_page_container);
        ViewPager pager = carousel(page);
        // Three images, and the first page and first marker selected at start.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, selectedMarker(page));
        // 2100 ms of looper time move the pager one page, from 0 to 1, and the marker follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, selectedMarker(page));

        // As a guest, the login button opens the login form, and back returns to the guest main
        // page.
        tap(activity, R.id.main_page_login_btn);
        assertTrue(MainScreenTest.shown(activity) instanceof EsiaLoginFragment);
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(MainScreenTest.shown(activity) instanceof MainPageFragment);
        // Booking a visit as a guest also leads to the login form.
        tap(activity, R.id.main_page_recording);
        assertTrue(MainScreenTest.shown(activity) instanceof EsiaLoginFragment);
        activity.onBackPressed();
        AppHost.idle();
        // Status checking needs no sign-in, so it opens directly.
        tap(activity, R.id.main_page_check_applic_status);
        assertTrue(MainScreenTest.shown(activity) instanceof GetStatusFragment);
    }

    @Test
    public void signInStoresTheAccountAndShowsTheSignedInPage() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "ivanov");
        // Exactly one account, holding an auth token under the app's token type.
        assertEquals(1, accounts(activity).length);
        assertNotNull(AccountManager.get(activity).peekAuthToken(accounts(activity)[0],
                "ru.welderex.mydoc.account.auth_token"));
        assertEquals("Иван Иванович Иванов",
                ((TextView) activity.findViewById(R.id.userFIOtxt)).getText().toString());
    }

    /** The sign-in's requests and replies carry the tokens; none of them reaches the log. */
    @Test
    public void signInWritesNoTokenToTheLog() {
        // Gathers what OkHttp sends to java.util.logging and, after the sign-in, what the app
        // wrote to the Android log.
        List<String> log = new ArrayList<>();
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Added before the sign-in so its traffic is caught, and removed in finally because the
        // logger is shared by later tests in the same JVM.
        okhttp.addHandler(handler);
        try {
            NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
            AppHost.signIn(activity, "ivanov");
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                log.add(item.msg);
            }
            // Each stored token must appear in no collected line; the failure message names the
            // token type.
            for (String type : new String[]{"auth_token", "refresh_token", "id_token"}) {
                String token = token(activity, type);
                assertFalse(type, log.stream().anyMatch(line -> line.contains(token)));
            }
        } finally {
            okhttp.removeHandler(handler);
        }
    }

    /** Harmless case: a redirect whose state is not the one the form was asked for. */
    @Test
    public void redirectWithAnotherStateSignsNobodyIn() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        String redirect = AppHost.loginRedirect(activity, "ivanov");
        // The regex swaps the value up to the next '&': "code=c&state=abc" becomes
        // "code=c&state=forged".
        AppHost.reportRedirect(activity, redirect.replaceAll("state=[^&]*", "state=forged"));
        assertEquals(0, accounts(activity).length);
        // The default true means false is returned only if false was actually stored.
        assertFalse(privatePrefs(activity).getBoolean("user_is_logged", true));
        // No name view means the signed-in page was never built.
        assertNull(activity.findViewById(R.id.userFIOtxt));
    }

    @Test
    public void laterStartFindsTheAccountAndShowsTheSignedInPage() {
        // The account and preferences persist in this process, so a new launch from the splash
        // acts as a later start.
        AppHost.signIn(AppHost.startMain(Regions.TAMBOV), "petrova");
        NewMainActivity later = (NewMainActivity) AppHost.launch();
        AppHost.idle();
        assertEquals("Мария Сергеевна Петрова",
                ((TextView) later.findViewById(R.id.userFIOtxt)).getText().toString());
        // The signed-in page gets the user info as a Parcelable argument, and email and phone
        // survive the restart.
        EsiaUserInfoModel user = MainScreenTest.shown(later).getArguments()
                .getParcelable("ru.welderex.mydoc.argument.user_info");
        assertEquals("petrova@test.example", user.getEmail());
        assertEquals("+7(900)0000002", user.getPhone());
    }

    @Test
    public void signedInPageShowsNameCarouselAndOpensSettingsTicketsAndStatus() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "ivanov");
        View page = activity.findViewById(R.id.main_page_with_userdata_container);
        assertEquals(3, carousel(page).getAdapter().getCount());
        assertTrue(AppHost.shownTexts(page).contains("Иван Иванович Иванов"));

        Spinner offices = openSettings(activity).getView()
                .findViewById(R.id.settings_fragment_select_mfc_spinner);
        // Four offices; position 2 is the one named here.
        assertEquals(4, offices.getAdapter().getCount());
        assertEquals("МФЦ Заречный (тест)", offices.getAdapter().getItem(2));
        activity.onBackPressed();
        AppHost.idle();
        // Once signed in, booking opens the reception screen instead of the login form.
        tap(activity, R.id.main_page_with_userdata_recording);
        assertTrue(MainScreenTest.shown(activity) instanceof ReceptionFragment);
        activity.onBackPressed();
        AppHost.idle();
        tap(activity, R.id.main_page_with_userdata_check_applic_status);
        assertTrue(MainScreenTest.shown(activity) instanceof GetStatusFragment);
    }

    @Test
    public void settingsStoresTheMainMfcThatDepartmentsAndServicesSelect() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "ivanov");
        View settings = openSettings(activity).getView();
        assertTrue(AppHost.shownTexts(settings).contains("Иван Иванович Иванов"));
        // Position 2 stores "mfc-2", and the departments and services spinners, found in the
        // activity's views, move to the same position 2.
        chooseMainMfc(settings, 2);
        assertEquals("mfc-2", prefs(activity).getString(MAIN_MFC, null));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.departments_fragment_mfc_spinner))
                .getSelectedItemPosition());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.mfcDropDownList)).getSelectedItemPosition());
    }

    @Test
    public void personalDataShowsTheUsersData() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "ivanov");
        // Clicking the personal data row opens PersonalDataFragment on top.
        openSettings(activity).getView().findViewById(R.id.personalDataContraintLayout).performClick();
        AppHost.idle();
        PersonalDataFragment data = (PersonalDataFragment) MainScreenTest.shown(activity);
        List<String> texts = AppHost.shownTexts(data.getView());
        // Each value must be among the shown texts; the order is not checked here.
        for (String text : new String[]{"Иванов", "Иван", "Иванович", "000-000-001 01", "Мужской",
                "01.02.1985", "RUS", "+7(900)0000001", "ivanov@test.example"}) {
            assertTrue(text, texts.contains(text));
        }
    }

    @Test
    public void logoutRemovesTheAccountKeepsTheMainMfcAndShowsTheGuestPage() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "ivanov");
        // The signed-in page's pager is kept so it can be watched after logout closes that page.
        ViewPager pager = carousel(activity.findViewById(R.id.main_page_with_userdata_container));
        View settings = openSettings(activity).getView();
        chooseMainMfc(settings, 3);
        settings.findViewById(R.id.logoutBtn).performClick();
        AppHost.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // After 2100 ms the old pager is still at 0, so its paging stopped when the page closed.
        assertEquals("the closed page's carousel stands still", 0, pager.getCurrentItem());
        assertEquals(0, accounts(activity).length);
        // The key is empty while signed out, yet signing in again brings back "mfc-3", so the
        // choice is kept outside this key across logout.
        assertNull(prefs(activity).getString(MAIN_MFC, null));
        assertNull(activity.findViewById(R.id.userFIOtxt));
        assertTrue(activity.findViewById(R.id.main_page_login_btn).isShown());

        AppHost.signIn(activity, "ivanov");
        assertEquals("mfc-3", prefs(activity).getString(MAIN_MFC, null));
    }

    // ---------------------------------------------------------------- the rules they rest on

    static final String CREATED = "ru.welderex.mydoc.account.token_create_timstamp";

    /**
     * Formats the time that many seconds ago in "yyyy.MM.dd HH:mm:ss Z" with the zone offset; 3590
     * gives 59 min 50 s ago.
     */
    static String secondsAgo(long seconds) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss Z")
                .format(new Date(System.currentTimeMillis() - seconds * 1000));
    }

    static String token(NewMainActivity activity, String type) {
        // peekAuthToken reads only the cached token, or null if none is set; with no account,
        // index 0 throws.
        return AccountManager.get(activity).peekAuthToken(accounts(activity)[0], "ru.welderex.mydoc.account." + type);
    }

    /** The stored lifetime (3600 s from the server) bounds the token's age; anything unreadable is expired. */
    @Test
    public void tokenStatusComparesTheAgeWithTheStoredLifetime() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "ivanov");
        AccountHelper helper = new AccountHelper(AccountManager.get(activity), activity);
        SharedPreferences stored = privatePrefs(activity);
        // The server's lifetime is stored as the string "3600", in seconds.
        assertEquals("3600", stored.getString("ru.welderex.mydoc.account.token_lifetime", null));
        // commit() writes at once, so the helper reads the new stamp on the next line.
        stored.edit().putString(CREATED, secondsAgo(3590)).commit();
        // 3590 s is under 3600, so the token is still valid; 3610 s is over, so it has expired.
        assertTrue(helper.getTokenStatus());
        stored.edit().putString(CREATED, secondsAgo(3610)).commit();
        assertFalse(helper.getTokenStatus());
        // A stamp in another format cannot be read and counts as expired, and so does a missing
        // stamp.
        stored.edit().putString(CREATED, "17.05.2024 10:00").commit();
        assertFalse(helper.getTokenStatus());
        stored.edit().remove(CREATED).commit();
        assertFalse(helper.getTokenStatus());
    }

    @Test
    public void expiredTokenIsRefreshedAtTheNextStart() {
        NewMainActivity first = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(first, "ivanov");
        String access = token(first, "auth_token"), refresh = token(first, "refresh_token"),
                id = token(first, "id_token");
        // An age of 7200 s is twice the 3600 s lifetime, so the next start must refresh.
        privatePrefs(first).edit().putString(CREATED, secondsAgo(7200)).commit();

        NewMainActivity later = (NewMainActivity) AppHost.launch();
        AppHost.idle();
        assertEquals("Иван Иванович Иванов",
                ((TextView) later.findViewById(R.id.userFIOtxt)).getText().toString());
        // The refresh replaces the access and refresh tokens, keeps the id token, and leaves a
        // token that counts as valid.
        assertNotEquals(access, token(later, "auth_token"));
        assertNotEquals(refresh, token(later, "refresh_token"));
        assertEquals(id, token(later, "id_token"));
        assertTrue(new AccountHelper(AccountManager.get(later), later).getTokenStatus());
    }

    @Test
    public void refreshTheServerRejectsSignsOutAtTheNextStart() {
        NewMainActivity first = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(first, "ivanov");
        // A refresh token the server does not know, made due by the 7200 s age, so the refresh at
        // the next start is rejected.
        AccountManager.get(first).setAuthToken(accounts(first)[0],
                "ru.welderex.mydoc.account.refresh_token", "rt-unknown");
        privatePrefs(first).edit().putString(CREATED, secondsAgo(7200)).commit();

        NewMainActivity later = (NewMainActivity) AppHost.launch();
        // await, not idle, because the guest page appears only after the rejected request returns.
        AppHost.await("the guest page", () -> later.findViewById(R.id.main_page_login_btn).isShown());
        assertEquals(0, accounts(later).length);
        assertNull(later.findViewById(R.id.userFIOtxt));
    }

    /** The id token's subject is the user's oid; a token that is not three parts is refused. */
    @Test
    public void idTokenPayloadGivesTheSubject() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        AppHost.signIn(activity, "petrova");
        String id = token(activity, "id_token");
        // The subject of petrova's id token is 1000002; dropping its last dot-separated part
        // leaves two parts, and the payload is null.
        assertEquals(Integer.valueOf(1000002), JWTTokenUtils.getTokenPayload(id).getSub());
        assertNull(JWTTokenUtils.getTokenPayload(id.substring(0, id.lastIndexOf('.'))));

        // The payload is base64url without padding: this one holds '_' and would need '='.
        String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(
                "{\"sub\":1000002,\"aud\":\"aa???\"}".getBytes(StandardCharsets.UTF_8));
        // Checks that this payload contains '_', a character base64url uses, so the parse must
        // handle that alphabet without padding.
        assertTrue(payload, payload.contains("_"));
        // The subject and audience come from the middle part, and the outer parts only make up the
        // three dot-separated parts.
        EsiaJWTIdentityTokenData data = JWTTokenUtils.getTokenPayload("e30." + payload + ".x");
        assertEquals(Integer.valueOf(1000002), data.getSub());
        assertEquals("aa???", data.getAud());
    }

    /** An error redirect leaves the form open; a redirect to the portal without a code closes it. */
    @Test
    public void signInRedirectsWithoutACodeSignNobodyIn() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        String redirect = AppHost.loginRedirect(activity, "nobody");
        // For this login the server answers with access_denied, and the form stays shown.
        assertTrue(redirect, redirect.contains("error=access_denied"));
        AppHost.reportRedirect(activity, redirect);
        assertTrue(MainScreenTest.shown(activity) instanceof EsiaLoginFragment);
        // A portal address with only a state and no code closes the form, but stores no account,
        // and user_is_logged is stored as false.
        AppHost.reportRedirect(activity, "https://mfc.tmbreg.ru/?state=x");
        assertFalse(MainScreenTest.shown(activity) instanceof EsiaLoginFragment);
        assertEquals(0, accounts(activity).length);
        assertFalse(privatePrefs(activity).getBoolean("user_is_logged", true));
    }

    /** Rows with no value are hidden together with their labels; names always show. */
    @Test
    public void personalDataHidesTheEmptyRows() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        // Only the given name and surname have values; every other field is null or empty, so both
        // kinds of empty must hide a row.
        EsiaUserInfoModel user = new EsiaUserInfoModel(null, "Анна", "Смирнова", "", null, null, null,
                "", null, null, null, null, null, null, null, "", null);
        Bundle args = new Bundle();
        args.putParcelable("ru.welderex.mydoc.argument.user_info", user);
        PersonalDataFragment data = new PersonalDataFragment();
        data.setArguments(args);
        // Added straight into the main container over the shown fragment, so this test needs no
        // signed-in user.
        activity.getSupportFragmentManager().beginTransaction()
                .hide(MainScreenTest.shown(activity)).add(R.id.main_container, data).commit();
        AppHost.idle();
        // An exact list, in layout order, of the views that are VISIBLE: any empty row left
        // visible with its label would add an entry here.
        assertEquals(List.of("Личные данные", "Фамилия", "Смирнова", "Имя", "Анна", "Изменить данные на Госуслугах"),
                AppHost.shownTexts(data.getView()));
    }
}
