/*
 * Robolectric tests for the Tambov departments tab. openTab starts the app, opens the tab and
 * polls until the office list has rows, and the helpers read that list, the map markers, the
 * office card and the services list back as strings. The device location comes from the shadow
 * LocationManager and is kept in default SharedPreferences under "latitude" and "longitude". A
 * test that grants the permission and reports a fix therefore sees distances and nearest-first
 * sorting in tabs it opens afterwards. The list and the spinner refill late on the main looper, so
 * helpers follow each action with AppHost.idle and then settle or an await before reading views.
 */
package ru.welderex.mydocapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.welderex.mydocapp.PageFragments.DepartmentCardFragment;
import ru.welderex.mydocapp.PageFragments.ServiceDetailsFragment;
import ru.welderex.mydocapp.PageFragments.ServicesListFragment;
import ru.welderex.mydocapp.common.Regions;
import ru.welderex.mydocapp.ui.common.SearchEditView;

/** The departments tab: the office list, the MFC choice, the map, an office's card and services. */
@RunWith(RobolectricTestRunner.class)
public class DepartmentsTest {

    /**
     * Names exactly as the rows, the spinner and the marker titles show them; the tests group
     * CENTRAL with NORTH and RIVER, ZARECHNY with FIELD, and FOREST alone.
     */
    private static final String CENTRAL = "МФЦ Центральный (тест)";
    private static final String NORTH = "ТОСП Северный (тест)";
    /**
     * RIVER never has a marker, shows "Нет информации" as its distance and answers a tap with a
     * toast, as the tests expect of an office without coordinates.
     */
    private static final String RIVER = "ТОСП Речной (тест)";
    private static final String ZARECHNY = "МФЦ Заречный (тест)";
    private static final String FIELD = "ТОСП Полевой (тест)";
    private static final String FOREST = "МФЦ Лесной (тест)";
    /**
     * Preference key for the chosen main MFC's id; the tests expect "mfc-2" to select ZARECHNY and
     * "mfc-3" to select FOREST.
     */
    private static final String MAIN_MFC = "ru.welderex.mydoc.main_mfc_name";
    /** Where the device is in the tests that know it: near the Полевой sub-office. */
    private static final double LAT = 52.93;
    private static final double LON = 40.55;

    @Test
    public void officeListIsSortedByDistanceOnceTheLocationIsKnown() {
        NewMainActivity first = openTab();
        // Index 0 of the spinner is a prompt, followed only by the МФЦ offices; with no location
        // the list keeps the grouped order, each MFC before its sub-offices.
        assertEquals(asList("Выберите МФЦ", CENTRAL, ZARECHNY, FOREST), AppHost.items(first.findViewById(R.id.departments_fragment_mfc_spinner)));
        assertEquals(asList(CENTRAL, NORTH, RIVER, ZARECHNY, FIELD, FOREST), names(first));
        assertEquals(asList(CENTRAL, "г. Тестоград, ул. Примерная, д. 1", "+7 (000) 000-01-01"),
                AppHost.shownTexts(row(first, CENTRAL)));
        // With no location known, no row's distance layout is visible, so distances() returns an
        // empty list.
        assertTrue(distances(first).isEmpty());

        // The tab asked for the location permission; the user grants it and the device reports.
        answerLocationRequest(first);
        // With the permission granted the tab is listening, so this simulated fix reaches it and
        // is written to preferences, as the next two asserts check.
        locationManager().simulateLocation(location());
        AppHost.idle();
        // Preferences hold floats, so LAT is cast to float and compared with zero tolerance; 0 is
        // only the default for a missing key.
        assertEquals((float) LAT, prefs().getFloat("latitude", 0), 0);
        assertEquals((float) LON, prefs().getFloat("longitude", 0), 0);

        // A fresh start reads the stored location, so the rows sort nearest first; RIVER has no
        // coordinates and goes last.
        NewMainActivity later = openTab();
        assertEquals(asList(FIELD, ZARECHNY, NORTH, CENTRAL, FOREST, RIVER), names(later));
        // Distances use one decimal and the "Км" suffix; from (52.93, 40.55), FIELD comes first at
        // 0.3, and RIVER shows "Нет информации" instead of a number.
        assertEquals(asList("0.3 Км", "5.6 Км", "63.5 Км", "65.1 Км", "106.2 Км", "Нет информации"),
                distances(later));
    }

    @Test
    public void choosingAnMfcShowsOnlyItAndItsSubOffices() {
        // commit() writes synchronously, so the value is stored before the activity starts and
        // reads it.
        prefs().edit().putString(MAIN_MFC, "mfc-2").commit();
        NewMainActivity activity = openTab();
        Spinner spinner = activity.findViewById(R.id.departments_fragment_mfc_spinner);
        // The stored id preselects its spinner entry, and both the list and the markers narrow to
        // that MFC and its sub-offices.
        assertEquals(ZARECHNY, spinner.getSelectedItem());
        assertEquals(asList(ZARECHNY, FIELD), names(activity));
        assertEquals(set(ZARECHNY, FIELD), markers(activity));

        // Position 1 is the first real MFC, CENTRAL; RIVER is listed under it but gets no marker.
        select(spinner, 1);
        assertEquals(asList(CENTRAL, NORTH, RIVER), names(activity));
        assertEquals(set(CENTRAL, NORTH), markers(activity));

        // Going back to the prompt at position 0 shows every office again.
        select(spinner, 0);
        assertEquals(asList(CENTRAL, NORTH, RIVER, ZARECHNY, FIELD, FOREST), names(activity));
        assertEquals(set(CENTRAL, NORTH, ZARECHNY, FIELD, FOREST), markers(activity));
    }

    @Test
    public void officesOnTheMap() {
        // Granting and reporting before openTab lets the tab start with a known location, so the
        // panel and card show distances and the centre button has a target.
        knownLocation();
        NewMainActivity activity = openTab();
        showMap(activity);
        MapView mapView = activity.findViewById(R.id.googleMapView);
        GoogleMap map = map(mapView);
        assertEquals(set(CENTRAL, NORTH, ZARECHNY, FIELD, FOREST), markers(activity));

        // Markers are looked up as views by their title text inside the MapView.
        AppHost.viewWithText(mapView, FOREST).performClick();
        // The info panel shows name, hours, address, phone and distance; unlike the card, it has
        // no head name or e-mail.
        assertEquals(asList("Многофункциональный центр «Лесной» (тестовые данные)", "Пн–Сб 09:00–19:00",
                        "г. Лесногорск, ул. Сосновая, д. 15", "+7 (000) 000-03-01",
                        "Расстояние до отделения 106.2 Км"),
                AppHost.shownTexts(activity.findViewById(R.id.information_view)));
        // A marker tap centres the camera on that office at zoom 14.
        assertCamera(map, 53.0891, 42.1105, 14);

        // Each scale button moves the zoom by 0.5 without moving the target: 14 → 14.5, and two
        // minus taps → 13.5.
        AppHost.touch(activity.findViewById(R.id.mapScalePlus));
        assertCamera(map, 53.0891, 42.1105, 14.5f);
        AppHost.touch(activity.findViewById(R.id.mapScaleMinus));
        AppHost.touch(activity.findViewById(R.id.mapScaleMinus));
        assertCamera(map, 53.0891, 42.1105, 13.5f);
        activity.findViewById(R.id.centerBtn).performClick();
        // The centre button moves the camera to the device position and resets the zoom to 14.
        assertCamera(map, LAT, LON, 14);

        activity.findViewById(R.id.departmentCard).performClick();
        AppHost.idle();
        // The card opened from the map is for the office last tapped, so its small-map marker
        // title is FOREST.
        assertEquals(FOREST, details(cardOpened(activity)).get(0));
    }

    @Test
    public void officeCardOpensItsServicesAndBackReturnsThroughEachScreen() {
        knownLocation();
        NewMainActivity activity = openTab();
        // A row tap opens the card only for an office with coordinates; RIVER's row gives a toast
        // instead.
        row(activity, CENTRAL).performClick();
        AppHost.idle();
        // CENTRAL's card adds the head name and e-mail, and its distance, 65.1 Км, matches the
        // value the sorted list shows.
        assertEquals(asList(CENTRAL, "Многофункциональный центр «Центральный» (тестовые данные)",
                        "г. Тестоград, ул. Примерная, д. 1", "+7 (000) 000-01-01",
                        "Пн–Пт 08:00–20:00, Сб 09:00–14:00", "Смирнова Ольга Петровна",
                        "central@mfc.test.example", "Расстояние до отделения 65.1 Км"),
                details(cardOpened(activity)));

        RecyclerView services = openServices(activity);
        // CENTRAL offers 34 services, against 29 for ZARECHNY.
        assertEquals(34, services.getAdapter().getItemCount());
        // The upper-case query still finds titles with lower-case "паспорта", so the filter
        // ignores case; three titles match.
        search(activity, services, "ПАСПОРТ", 3);
        assertEquals(asList("Выдача заграничного паспорта", "Выдача паспорта гражданина Российской Федерации",
                "Замена паспорта гражданина Российской Федерации"), AppHost.shownTexts(services));

        // Child 0 is the first filtered title, "Выдача заграничного паспорта".
        services.getChildAt(0).performClick();
        AppHost.idle();
        Fragment details = MainScreenTest.shown(activity);
        assertTrue(details instanceof ServiceDetailsFragment);
        assertEquals("Выдача заграничного паспорта",
                ((TextView) details.getView().findViewById(R.id.service_details_layout_title)).getText().toString());

        // Each back press pops one screen: details to services list, then to card, then to the
        // office list.
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(MainScreenTest.shown(activity) instanceof ServicesListFragment);
        // The same adapter still holds the 3 filtered items, so the query survives the trip to the
        // details screen and back.
        assertEquals(3, services.getAdapter().getItemCount());
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(MainScreenTest.shown(activity) instanceof DepartmentCardFragment);
        activity.onBackPressed();
        AppHost.idle();
        assertFalse(MainScreenTest.shown(activity) instanceof DepartmentCardFragment);
        assertTrue(activity.findViewById(R.id.linear_in_scroll).isShown());
        // After the last back the activity's list of nested department fragments is empty, so no
        // card is left on the stack.
        assertTrue(activity.getDepartmentsNestedFragments().isEmpty());
    }

    @Test
    public void officeWithoutCoordinatesAnswersWithItsToast() {
        NewMainActivity activity = openTab();
        // RIVER has no coordinates, so the tap shows the toast and nothing is pushed.
        row(activity, RIVER).performClick();
        AppHost.idle();
        assertEquals("Нет информации о местоположении", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getDepartmentsNestedFragments().isEmpty());
    }

    // ---- the rules the jobs rest on

    /** Settings changing or clearing the main MFC while the tab is loaded moves its spinner. */
    @Test
    public void mainMfcChangedWhileTheTabIsLoadedMovesTheChoice() {
        NewMainActivity activity = openTab();
        Spinner spinner = activity.findViewById(R.id.departments_fragment_mfc_spinner);
        // With no main MFC stored, the spinner starts on the prompt.
        assertEquals(0, spinner.getSelectedItemPosition());

        // The preference changes while the tab is already shown; settle gives the delayed refill
        // time to run.
        prefs().edit().putString(MAIN_MFC, "mfc-3").commit();
        settle();
        assertEquals(FOREST, spinner.getSelectedItem());
        assertEquals(asList(FOREST), names(activity));
        assertEquals(set(FOREST), markers(activity));

        // Removing the key returns the spinner to the prompt and the list to all six offices.
        prefs().edit().remove(MAIN_MFC).commit();
        settle();
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(6, names(activity).size());
    }

    /**
     * Without a location no distance is shown on the map or the card and the centre button stays
     * hidden; a map tap closes the info panel; a location arriving later turns the centre on.
     */
    @Test
    public void withoutLocationNoDistanceUntilTheLocationArrives() {
        // No grant and no fix here, so the tab starts without a location.
        NewMainActivity activity = openTab();
        showMap(activity);
        MapView mapView = activity.findViewById(R.id.googleMapView);
        View centre = activity.findViewById(R.id.centerBtn);
        assertFalse(centre.isShown());

        AppHost.viewWithText(mapView, CENTRAL).performClick();
        ViewGroup panel = activity.findViewById(R.id.information_view);
        // Four texts, one fewer than the five in officesOnTheMap, because the distance line is
        // left out.
        assertEquals(4, AppHost.shownTexts(panel).size());
        // A tap on the map itself empties the panel.
        mapView.performClick();
        assertEquals(0, panel.getChildCount());

        AppHost.viewWithText(mapView, ZARECHNY).performClick();
        activity.findViewById(R.id.departmentCard).performClick();
        AppHost.idle();
        // The card's distance field is hidden when no location is known.
        assertFalse(cardOpened(activity).findViewById(R.id.depCardDistance).isShown());
        activity.onBackPressed();
        AppHost.idle();

        // The permission request made when the tab opened is still the next started activity, so
        // it can be answered now.
        answerLocationRequest(activity);
        locationManager().simulateLocation(location());
        AppHost.idle();
        assertTrue(centre.isShown());
    }

    /** An office whose services fit one page; emptying the search shows them all again. */
    @Test
    public void onePageOfServicesAndAnEmptiedSearch() {
        NewMainActivity activity = openTab();
        row(activity, ZARECHNY).performClick();
        AppHost.idle();
        cardOpened(activity);
        RecyclerView services = openServices(activity);
        assertEquals(29, services.getAdapter().getItemCount());
        // Lower case finds the same 3 titles as the upper-case query in the other test.
        search(activity, services, "паспорт", 3);
        // A single space brings all 29 back, so whitespace-only text counts as no filter.
        search(activity, services, " ", 29);
    }

    /** The system closing the app before the office list's delayed fill leaves nothing to crash. */
    @Test
    public void appClosedBeforeTheListFillsClosesCleanly() {
        // Unlike openTab, this waits only for the list container, so its delayed fill is still
        // pending when the activity closes.
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        activity.findViewById(R.id.departments).performClick();
        AppHost.await("the office list page", () -> activity.findViewById(R.id.linear_in_scroll) != null);
        AppHost.close(activity);
        // The pending fill runs after the close; the test passes as long as nothing throws.
        settle();
    }

    /** Back from the background, the tab starts the location updates again and stores new places. */
    @Test
    public void locationUpdatesStartAgainWhenTheAppReturns() {
        knownLocation();
        NewMainActivity activity = openTab();
        // After a second in the background, switching to the main tab and back to departments
        // resumes the tab.
        PinLockTest.backgroundFor(activity, Duration.ofSeconds(1));
        activity.findViewById(R.id.main).performClick();
        activity.findViewById(R.id.departments).performClick();
        AppHost.idle();

        // A fix at FOREST's coordinates, so the stored values can only have come from updates
        // after the return.
        Location moved = location();
        moved.setLatitude(53.0891);
        moved.setLongitude(42.1105);
        locationManager().simulateLocation(moved);
        AppHost.idle();
        assertEquals(53.0891f, prefs().getFloat("latitude", 0), 0);
        assertEquals(42.1105f, prefs().getFloat("longitude", 0), 0);
    }

    // ---- helpers

    /** Starts the app with the Tambov region stored and opens the departments tab's list. */
    private static NewMainActivity openTab() {
        NewMainActivity activity = AppHost.startMain(Regions.TAMBOV);
        activity.findViewById(R.id.departments).performClick();
        AppHost.idle();
        // The condition calls settle itself, so each poll advances the looper 250 ms until the
        // list is shown and has at least one row.
        AppHost.await("the office list", () -> {
            settle();
            LinearLayout list = activity.findViewById(R.id.linear_in_scroll);
            return list != null && list.isShown() && list.getChildCount() > 0;
        });
        return activity;
    }

    /** Runs the main looper past the list's 200 ms delay. */
    private static void settle() {
        // 250 ms leaves a 50 ms margin past the list's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static org.robolectric.shadows.ShadowLocationManager locationManager() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled on every call, matching the provider that location()
        // puts on its fixes.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return shadowOf(manager);
    }

    private static Location location() {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static void grantLocation() {
        // Granting in the shadow makes later permission checks in the app return granted for both
        // fine and coarse location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The system's part: the permission dialog the activity opened is answered with a grant. */
    private static void answerLocationRequest(NewMainActivity activity) {
        // The system's permission dialog shows up as a started activity, and it must be the first
        // one unread.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        assertTrue(asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        grantLocation();
        // Builds one PERMISSION_GRANTED per requested permission, whatever their count, and passes
        // them to the activity the way the system callback would.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** A start after the permission was granted, on a device that knows where it is. */
    private static void knownLocation() {
        grantLocation();
        // The fix is simulated before any tab opens, so the tab finds a known location when it
        // starts.
        locationManager().simulateLocation(location());
    }

    private static void select(Spinner spinner, int position) {
        // setSelection alone does not refill; idle runs the selection listener and settle covers
        // the delayed refill.
        spinner.setSelection(position);
        AppHost.idle();
        settle();
    }

    private static List<LinearLayout> rows(NewMainActivity activity) {
        LinearLayout list = activity.findViewById(R.id.linear_in_scroll);
        List<LinearLayout> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each direct child of the list is taken as one office row.
            rows.add((LinearLayout) list.getChildAt(i));
        }
        return rows;
    }

    private static LinearLayout row(NewMainActivity activity, String name) {
        for (LinearLayout row : rows(activity)) {
            // contentEquals compares against the CharSequence without converting it to a String.
            if (name.contentEquals(((TextView) row.findViewById(R.id.mfc_name)).getText())) {
                return row;
            }
        }
        // Fails with the missing name instead of returning null.
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(NewMainActivity activity) {
        List<String> names = new ArrayList<>();
        for (LinearLayout row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.mfc_name)).getText().toString());
        }
        return names;
    }

    /** The distances the rows show, without the label. */
    private static List<String> distances(NewMainActivity activity) {
        List<String> distances = new ArrayList<>();
        for (LinearLayout row : rows(activity)) {
            TextView distance = row.findViewById(R.id.distance);
            // A row counts only when its distance layout is VISIBLE; the distance TextView's own
            // visibility is not checked.
            if (row.findViewById(R.id.tosp_layout_linear_distance_layout).getVisibility() == View.VISIBLE) {
                // For example, "Расстояние до отделения 0.3 Км" becomes "0.3 Км".
                distances.add(distance.getText().toString().replace("Расстояние до отделения ", ""));
            }
        }
        return distances;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(asList(names));
    }

    /** The titles of the markers shown on the tab's map. */
    private static Set<String> markers(NewMainActivity activity) {
        // A set, so marker order does not matter and duplicate titles count once.
        return new HashSet<>(AppHost.shownTexts(activity.findViewById(R.id.googleMapView)));
    }

    /** Taps the "На карте" tab. */
    private static void showMap(NewMainActivity activity) {
        LinearLayout tabs = activity.findViewById(R.id.on_map_list_tablayout);
        // Child 1 of the tab layout is expected to be the map tab, and the contains check below
        // guards that.
        View mapTab = tabs.getChildAt(1);
        assertTrue(AppHost.shownTexts(mapTab).contains("На карте"));
        mapTab.performClick();
        AppHost.idle();
        ViewPager pager = activity.findViewById(R.id.departments_fragment_view_pager);
        // The pager switches its current item at once, even though the visible slide is still
        // unfinished.
        assertEquals(1, pager.getCurrentItem());
        // The pager slides to the map on drawn frames, which Robolectric doesn't draw: the
        // slide's time passes and one frame's scroll step ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
    }

    private static GoogleMap map(MapView mapView) {
        // A one-element array because the lambda cannot assign a local; map[0] stays null if the
        // callback has not run after idle.
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(m -> map[0] = m);
        AppHost.idle();
        return map[0];
    }

    private static void assertCamera(GoogleMap map, double lat, double lon, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        // A tolerance of 1e-4 absorbs rounding in the camera's stored coordinates.
        assertEquals(lat, camera.target.latitude, 1e-4);
        assertEquals(lon, camera.target.longitude, 1e-4);
        assertEquals(zoom, camera.zoom, 1e-4);
    }

    /** Checks that the office card is on top and returns its view once its services have loaded. */
    private static View cardOpened(NewMainActivity activity) {
        Fragment card = MainScreenTest.shown(activity);
        assertTrue(card instanceof DepartmentCardFragment);
        View view = card.getView();
        // Polls until the card's services button is shown, which the card does only after loading
        // its services.
        AppHost.await("the office's services", () -> view.findViewById(R.id.department_card_fragment_services).isShown());
        return view;
    }

    /** The card's small-map marker, then its shown details in layout order. */
    private static List<String> details(View card) {
        List<String> shown = new ArrayList<>(AppHost.shownTexts(card.findViewById(R.id.depCardMapView)));
        // The order of the ids sets the order of the result, and hidden fields are skipped;
        // without a location, depCardDistance drops out.
        for (int id : new int[] {R.id.depCardName, R.id.depCardAddress, R.id.depCardPhone, R.id.depCardWorktime,
                R.id.depCardHeadname, R.id.depCardEmail, R.id.depCardDistance}) {
            if (card.findViewById(id).isShown()) {
                shown.add(((TextView) card.findViewById(id)).getText().toString());
            }
        }
        return shown;
    }

    private static RecyclerView openServices(NewMainActivity activity) {
        // Taps the services button on whichever card is on top at the time.
        MainScreenTest.shown(activity).getView().findViewById(R.id.department_card_fragment_services).performClick();
        AppHost.idle();
        Fragment list = MainScreenTest.shown(activity);
        assertTrue(list instanceof ServicesListFragment);
        return list.getView().findViewById(R.id.services_list_recycler);
    }

    /** Types into the services search and waits until the list holds the expected count. */
    private static void search(NewMainActivity activity, RecyclerView services, String text, int expected) {
        SearchEditView search = MainScreenTest.shown(activity).getView().findViewById(R.id.services_list_search);
        search.setText(text);
        // Filtering may finish late, so await polls the adapter count; the idle after it lets the
        // RecyclerView lay out the rows before shownTexts reads them.
        AppHost.await("the filtered services", () -> services.getAdapter().getItemCount() == expected);
        AppHost.idle();
    }
}
