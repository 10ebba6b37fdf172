/*
 * Robolectric tests that drive the appointment screens the way a user would: listing tickets,
 * choosing a place, service, specialist and time, filling the booking form, opening and cancelling
 * a ticket, and setting reminders. Each test first starts the stub server on the port taken from
 * AppHost.server(), then starts the main activity for a region and signs in. From there it walks
 * fragments by clicking views and waiting through AppHost.await until the expected fragment or
 * list is shown. Results are checked on the shown views, in the default shared preferences where
 * tickets are stored, and in the shadow alarm and notification managers. The activity field holds
 * the screen used by the helpers, and settle waits for running requests so none of them reaches
 * the next test.
 */
package ru.welderex.mydocapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Switch;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;
import com.google.gson.Gson;
import org.robolectric.Robolectric;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ru.welderex.mydocapp.PageFragments.MainPageWithUserDataFragment;
import ru.welderex.mydocapp.PageFragments.NotificationsSettingsFragment;
import ru.welderex.mydocapp.PageFragments.SelectReceptionServiceByPlaceAndServiceFragment;
import ru.welderex.mydocapp.PageFragments.SettingsFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import org.robolectric.util.ReflectionHelpers;
import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.PageFragments.CreateReceptionFragment;
import ru.welderex.mydocapp.PageFragments.ReceptionFragment;
import ru.welderex.mydocapp.PageFragments.SelectReceptionPlaceFragment;
import ru.welderex.mydocapp.PageFragments.SelectReceptionServiceByPlaceFragment;
import ru.welderex.mydocapp.PageFragments.SelectSpecialistFragment;
import ru.welderex.mydocapp.PageFragments.SelectTimeslot;
import ru.welderex.mydocapp.PageFragments.TicketFragment;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.DateInfoModel;
import ru.welderex.mydocapp.common.Regions;
import stubserver.StubServer;

/** Appointments: the user's tickets, booking a visit, a ticket, cancelling it, reminders. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    /**
     * The activity under test, set by signedIn or by the region-choice flow in the Kostroma test.
     * Every helper that clicks or reads preferences works through it, so a test must set it before
     * calling them.
     */
    private NewMainActivity activity;

    /** A fresh server (its bookings as in the data file), the app started and the user signed in. */
    /** The requests a test leaves running end before the next test starts. */
    @After
    public void settle() {
        // Requests still in flight when a test ends could finish against the next test's server or
        // activity. Waiting for them here keeps each test's state separate.
        AppHost.awaitRequests();
    }

    /**
     * Starts the stub server on the port from AppHost.server(), so the app and the server meet on
     * the same address. Only then is the main activity started for the region and the login signed
     * in. The server must be up first because sign-in already sends requests.
     */
    private void signedIn(Regions region, String login) throws Exception {
        StubServer.start(URI.create(AppHost.server()).getPort());
        activity = AppHost.startMain(region);
        AppHost.signIn(activity, login);
    }

    /**
     * Most tests use this default login, whose stored bookings hold ticket А-101.
     */
    private void signedIn(Regions region) throws Exception {
        signedIn(region, "ivanov");
    }

    /**
     * The fragment currently shown in the activity, as found by the main-screen test's helper.
     */
    private Fragment shown() {
        return MainScreenTest.shown(activity);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T awaitShown(Class<T> type) {
        // Polls until the shown fragment has the wanted class; the class's simple name labels the
        // wait. The cast afterwards relies on that check, so it cannot fail once the wait returns.
        AppHost.await(type.getSimpleName(), () -> type.isInstance(shown()));
        return (T) shown();
    }

    /** The record tile of the signed-in main page, and the loaded list of tickets. */
    private ReceptionFragment openTickets() {
        // The tile click only posts a fragment change. awaitShown then waits for
        // ReceptionFragment, and awaitRows for its rows, so callers get a list that has already
        // loaded.
        activity.findViewById(R.id.main_page_with_userdata_recording).performClick();
        ReceptionFragment tickets = awaitShown(ReceptionFragment.class);
        awaitRows(tickets);
        return tickets;
    }

    private static RecyclerView awaitRows(Fragment fragment) {
        // The list is found once, before waiting. The wait below then rereads its adapter on each
        // poll, because the adapter can be set or replaced after the request answers.
        RecyclerView list = findRecycler(fragment.getView());
        AppHost.await("rows of " + fragment.getClass().getSimpleName(),
                () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Depth-first search that returns the first RecyclerView under the view, the view itself
     * included. It returns null when there is none, for example for a view that is not a
     * ViewGroup.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the screen's list that shows the text. */
    private static void tapRow(Fragment fragment, String text) {
        RecyclerView list = awaitRows(fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.viewWithText(list.getChildAt(i), text) != null) {
                list.getChildAt(i).performClick();
                AppHost.idle();
                return;
            }
        }
        // The failure message lists the texts the rows showed, so a missing or renamed row can be
        // seen in the test output.
        throw new AssertionError("no row " + text + " in " + AppHost.shownTexts(list));
    }

    private static String alertText() {
        // The latest dialog is read through ShadowDialog, so this finds an alert even if another
        // screen has replaced it. Null means no dialog has been shown yet, which the await calls
        // use as the not-yet state.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null
                : ((TextView) dialog.findViewById(R.id.custom_alert_view_message)).getText().toString();
    }

    private String storedTickets() {
        // The app keeps its tickets as one string under this key. Tests search it with contains or
        // a regex rather than parsing it, and read null as nothing stored.
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("ru.welderex.mydoc.stored_reception_tickets", null);
    }

    /** From the tickets list through place and service, up to the screen that follows the service. */
    private void chooseService(ReceptionFragment tickets, String place, String service) {
        // The record button opens the place list. idle lets that fragment transaction run before
        // awaitShown starts polling for it.
        tickets.getView().findViewById(R.id.reception_record_btn).performClick();
        AppHost.idle();
        tapRow(awaitShown(SelectReceptionPlaceFragment.class), place);
        tapRow(awaitShown(SelectReceptionServiceByPlaceFragment.class), service);
    }

    /** Books the service's first free time at the place: the time, confirm, then the form's button. */
    private void bookFirstFree(ReceptionFragment tickets, String place, String service) {
        chooseService(tickets, place, service);
        // Only services that go straight to the time screen suit this helper, because it expects
        // SelectTimeslot right after the service row.
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        // Only a free time can be chosen, and the confirm button appears only after a time is
        // chosen, so the click order here is required.
        firstFree(awaitSlots(timeslot)).performClick();
        timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn).performClick();
        awaitShown(CreateReceptionFragment.class).getView()
                .findViewById(R.id.create_reception_fragment_create_reception_btn).performClick();
    }

    /** The shown time buttons of the timeslot screen, once loaded. */
    private static List<ToggleButton> awaitSlots(SelectTimeslot timeslot) {
        // The holder stays the same view while its buttons are rebuilt. Each poll therefore clears
        // the list and collects the buttons again, so the result holds the current buttons and not
        // the earlier ones.
        ViewGroup holder = timeslot.getView().findViewById(R.id.select_specialist_fragment_time_buttons);
        List<ToggleButton> slots = new ArrayList<>();
        AppHost.await("time slots", () -> {
            slots.clear();
            collectToggles(holder, slots);
            return !slots.isEmpty();
        });
        return slots;
    }

    private static void collectToggles(View view, List<ToggleButton> into) {
        // Hidden buttons are skipped, so list indexes match what the user sees. In the Kostroma
        // test index 7 is the eighth shown button, 12:30.
        if (view instanceof ToggleButton && view.getVisibility() == View.VISIBLE) {
            into.add((ToggleButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectToggles(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Taps the day on the calendar and returns its time slots once they replaced the shown ones. */
    private static List<ToggleButton> pickDay(SelectTimeslot timeslot, LocalDate day) {
        MaterialCalendarView calendar = timeslot.getView().findViewById(R.id.select_specialist_fragment_calendar);
        // The first slot button of the current day. Picking another day builds new button objects,
        // so an identity change shows that the new slots have arrived.
        ToggleButton before = awaitSlots(timeslot).get(0);
        View tile = dayTile(calendar, day);
        // Weekend or unavailable days are disabled tiles, so a pick of such a day fails here
        // rather than hanging in the wait below.
        assertTrue(tile.isEnabled());
        tile.performClick();
        List<ToggleButton> slots = new ArrayList<>();
        AppHost.await("the slots of " + day, () -> {
            slots.clear();
            slots.addAll(awaitSlots(timeslot));
            // The comparison is by reference, not by text. Two days can both start at 09:00 and
            // still count as different here, because their buttons are new objects.
            return slots.get(0) != before;
        });
        return slots;
    }

    private static ToggleButton firstFree(List<ToggleButton> slots) {
        for (ToggleButton slot : slots) {
            // An enabled button is a time still free. Taken times are disabled, as the test of the
            // booked visit's day checks.
            if (slot.isEnabled()) {
                return slot;
            }
        }
        throw new AssertionError("no free slot");
    }

    private static String field(Fragment fragment, String name) {
        // The form's fields carry tags built from "edit_" and the field name, for example
        // edit_phone. The matching labels use "view_", as the phone check of the required-field
        // test reads.
        EditText edit = fragment.getView().findViewWithTag("edit_" + name);
        return edit.getText().toString();
    }

    private static TextView label(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** Back presses until the signed-in main page shows again. */
    private void backToMainPage() {
        // At most ten presses, so a screen that never gives way ends in the assertion below
        // instead of looping forever.
        for (int i = 0; i < 10 && !(shown() instanceof MainPageWithUserDataFragment); i++) {
            activity.onBackPressed();
            AppHost.idle();
        }
        assertTrue(shown() instanceof MainPageWithUserDataFragment);
    }

    /** Settings → notifications on the signed-in main page; returns the notifications screen. */
    private NotificationsSettingsFragment openNotificationSettings() {
        activity.findViewById(R.id.main_page_with_userdata_settings_field).performClick();
        AppHost.idle();
        // The settings screen opens first, and its notifications row leads to the screen that is
        // returned.
        awaitShown(SettingsFragment.class).getView().findViewById(R.id.notificationsConstraintLayout).performClick();
        return awaitShown(NotificationsSettingsFragment.class);
    }

    private String leadTime() {
        // The lead time is stored as one of the preference keys that the tests compare with, such
        // as the one-day or three-hour key.
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("ru.welderex.mydoc.selected_notificate_time", null);
    }

    private ShadowAlarmManager alarms() {
        // The shadow of the system AlarmManager lets tests read the scheduled alarms and their
        // trigger times without waiting for them.
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm awaitAlarm() {
        ShadowAlarmManager alarms = alarms();
        // Reminder alarms are set after the ticket list loads, so the test polls for one to
        // appear. peekNextScheduledAlarm only reads the alarm and does not remove it.
        AppHost.await("an alarm", () -> alarms.peekNextScheduledAlarm() != null);
        return alarms.peekNextScheduledAlarm();
    }

    /** The tile of the day, paging the calendar to its month. */
    private static View dayTile(MaterialCalendarView calendar, LocalDate day) {
        // Calendar tiles are tagged with their CalendarDay, so the tile of the day is found by
        // this tag once its month is on screen.
        CalendarDay tag = CalendarDay.from(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        CalendarDay shown = calendar.getCurrentDate();
        // Months are compared as year times twelve plus month. For example, November 2024 gives
        // 24299 and January 2025 gives 24301. The target is later, so ">" is pressed twice until
        // the two values match.
        while (shown.getYear() * 12 + shown.getMonth() != day.getYear() * 12 + day.getMonthValue()) {
            boolean later = shown.getYear() * 12 + shown.getMonth() < day.getYear() * 12 + day.getMonthValue();
            // The paging arrows are found by their shown text, so the click is the same one a user
            // makes.
            AppHost.viewWithText(calendar, later ? ">" : "<").performClick();
            shown = calendar.getCurrentDate();
        }
        // Null is returned if the month has no tile with that tag, and the caller's isEnabled or
        // cast then fails.
        return calendar.findViewWithTag(tag);
    }

    /** Working-day slots of 30 minutes from 09:00 to 13:00: the first day with a slot still ahead. */
    private static LocalDate firstWorkingDayAhead() {
        LocalDate day = LocalDate.now();
        // The last slot of a day starts at 12:30. From 12:30 on, isBefore is false, so today has
        // no slot ahead and the search starts tomorrow.
        if (!LocalTime.now().isBefore(LocalTime.of(12, 30))) {
            day = day.plusDays(1);
        }
        // getValue is 6 for Saturday and 7 for Sunday. A Friday at 14:00 thus moves to Saturday,
        // then Sunday, and stops on Monday.
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        return day;
    }

    /** The day of ivanov's booked visit: three days ahead, on a working day. */
    private static LocalDate visitDay() {
        // Three days ahead, moved past a weekend. For example, a Thursday gives Sunday, which then
        // moves to Monday. The test data is expected to put the booked 10:00 visit on the same
        // day.
        LocalDate visit = LocalDate.now().plusDays(3);
        while (visit.getDayOfWeek().getValue() > 5) {
            visit = visit.plusDays(1);
        }
        return visit;
    }

    private static long millis(LocalDate day, String time) {
        // The local date and time are read in the JVM's default zone, which matches how the
        // reminder test turns the stored visit time into milliseconds.
        return LocalDateTime.of(day, LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void myTicketsAreLoadedStoredListedAndReloaded() throws Exception {
        signedIn(Regions.TAMBOV);
        ReceptionFragment tickets = openTickets();
        RecyclerView list = awaitRows(tickets);
        // The default login starts with exactly one booking, and after loading it is also saved
        // under the stored-tickets key.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> row = AppHost.shownTexts(list.getChildAt(0));
        assertEquals("Талон А-101", row.get(0));
        assertEquals("Консультация по мерам социальной поддержки", row.get(1));
        // Only the time ending is checked, because the date part of the text depends on the day
        // the test runs.
        assertTrue(row.get(2), row.get(2).endsWith("в 10:00"));
        assertTrue(storedTickets().contains("А-101"));

        // A reload sets a new adapter, so the old adapter's identity is kept. A change of identity
        // then proves that the pull-to-refresh loaded the list again.
        RecyclerView.Adapter<?> first = list.getAdapter();
        AppHost.pull(tickets.getView().findViewById(R.id.reception_record_fragment_swipe_refresh));
        AppHost.await("the list loaded again", () -> list.getAdapter() != first);
        assertEquals(1, awaitRows(tickets).getAdapter().getItemCount());
    }

    @Test
    public void bookingAVisitWithAChosenSpecialist() throws Exception {
        signedIn(Regions.TAMBOV);
        chooseService(openTickets(), "МФЦ Центральный (тест)", "Выдача паспорта гражданина РФ");
        SelectSpecialistFragment specialists = awaitShown(SelectSpecialistFragment.class);
        // This service lists three specialists, so the specialist screen comes between the service
        // and the time.
        assertEquals(3, awaitRows(specialists).getAdapter().getItemCount());
        tapRow(specialists, "Окно 2 — Сидоров Виктор Павлович");

        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        MaterialCalendarView calendar = timeslot.getView().findViewById(R.id.select_specialist_fragment_calendar);
        // The calendar opens with a day already selected, and that day must be one that can be
        // booked.
        assertNotNull(calendar.getSelectedDate());
        assertTrue(calendar.findViewWithTag(calendar.getSelectedDate()).isEnabled());
        View confirm = timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn);
        ToggleButton slot = firstFree(awaitSlots(timeslot));
        // The confirm button stays hidden until a time is chosen and shows after the click.
        assertEquals(View.GONE, confirm.getVisibility());
        slot.performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();

        CreateReceptionFragment create = awaitShown(CreateReceptionFragment.class);
        // The form is filled in from the signed-in user's data, so the user does not type the
        // names.
        assertEquals("Иванов", field(create, "lastname"));
        assertEquals("Иван", field(create, "firstname"));
        assertFalse(field(create, "phone").isEmpty());
        create.getView().findViewById(R.id.create_reception_fragment_create_reception_btn).performClick();

        TicketFragment ticket = awaitShown(TicketFragment.class);
        List<String> shownTicket = AppHost.shownTexts(ticket.getView());
        assertTrue(shownTicket.toString(), shownTicket.contains("Выдача паспорта гражданина РФ"));
        // The booked ticket shows the service and the chosen time, and the new ticket number is
        // added to the stored tickets.
        assertTrue(shownTicket.toString(), shownTicket.contains(slot.getText().toString()));
        assertTrue(storedTickets().contains("А-102"));

        activity.onBackPressed();
        ReceptionFragment tickets = awaitShown(ReceptionFragment.class);
        // After back, the list loads again with the old and the new ticket. The final
        // chooseService checks that the booking flow can be started again.
        AppHost.await("two tickets", () -> awaitRows(tickets).getAdapter().getItemCount() == 2);
        chooseService(tickets, "МФЦ Центральный (тест)", "Выдача паспорта гражданина РФ");
        awaitShown(SelectSpecialistFragment.class);
    }

    @Test
    public void aTicketOpensInTheRegionLayout() throws Exception {
        signedIn(Regions.TAMBOV);
        tapRow(openTickets(), "Талон А-101");
        TicketFragment ticket = awaitShown(TicketFragment.class);
        // The Tambov ticket layout has a pin-code label and no number label, which sets it apart
        // from the Kostroma layout checked later.
        assertNotNull(ticket.getView().findViewById(R.id.pincode_label));
        assertNull(ticket.getView().findViewById(R.id.number_label));
        assertEquals("Консультация по мерам социальной поддержки", label(ticket, R.id.service_label).getText().toString());
        assertEquals("МФЦ Центральный (тест)", label(ticket, R.id.place_label).getText().toString());
        assertEquals("10:00", label(ticket, R.id.time_label).getText().toString());
        LocalDate visit = visitDay();
        String[] weekdays = {"Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье"};
        // The date label is dd.MM.yyyy followed by the weekday name. getValue runs from 1 for
        // Monday to 7 for Sunday, so value minus one indexes the array. A Monday gives index 0.
        assertEquals(visit.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " " + weekdays[visit.getDayOfWeek().getValue() - 1],
                label(ticket, R.id.date_label).getText().toString());
        assertEquals(View.VISIBLE, ticket.getView().findViewById(R.id.cancel_reception_record_btn).getVisibility());
    }

    @Test
    public void cancellingATicketReturnsToTheListWithoutIt() throws Exception {
        signedIn(Regions.TAMBOV);
        tapRow(openTickets(), "Талон А-101");
        awaitShown(TicketFragment.class).getView().findViewById(R.id.cancel_reception_record_btn).performClick();
        AppHost.await("the cancel alert", () -> alertText() != null);
        // A successful cancel shows this alert, then returns to the list, which loads empty. The
        // stored tickets become an empty JSON array.
        assertEquals(activity.getString(R.string.success_cancel_ticket), alertText());
        ReceptionFragment tickets = awaitShown(ReceptionFragment.class);
        assertEquals(0, awaitRows(tickets).getAdapter().getItemCount());
        assertEquals("[]", storedTickets());
    }

    @Test
    public void aReminderFollowsTheLeadTimeAndOpensItsTicket() throws Exception {
        signedIn(Regions.TAMBOV);
        NotificationsSettingsFragment settings = openNotificationSettings();
        // Picking the one-day lead stores its key right away, before the user leaves the screen.
        settings.getView().findViewById(R.id.notification_settings_fragment_notificate_one_day).performClick();
        assertEquals("ru.welderex.mydoc.remind_for_one_day", leadTime());
        backToMainPage();
        openTickets();

        ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm();
        // The first ticketDateTime value in the stored JSON is taken as the visit's local date and
        // time.
        Matcher at = Pattern.compile("\"ticketDateTime\":\"([^\"]+)\"").matcher(storedTickets());
        assertTrue(at.find());
        long visit = LocalDateTime.parse(at.group(1)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The alarm is expected one day, 86,400,000 ms, before the visit. A two-second tolerance
        // covers the time between scheduling and this check.
        assertEquals(visit - 24 * 3600 * 1000L, alarm.getTriggerAtMs(), 2000);

        // The receiver is called directly with the intent held by the alarm's PendingIntent, as if
        // the alarm had fired. The notification it posts is then read from the shadow
        // NotificationManager.
        new AlarmCreator.AlarmBroadCastReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(String.valueOf(posted.get(0).extras.get(Notification.EXTRA_TEXT)).endsWith("Талон номер А-101"));

        // A new activity is built from the notification's content intent, as if the user had
        // tapped it. That intent must lead straight to the ticket screen.
        NewMainActivity opened = Robolectric.buildActivity(NewMainActivity.class,
                shadowOf(posted.get(0).contentIntent).getSavedIntent()).setup().get();
        AppHost.await("the ticket of the reminder", () -> MainScreenTest.shown(opened) instanceof TicketFragment);
        assertEquals("Консультация по мерам социальной поддержки",
                label(MainScreenTest.shown(opened), R.id.service_label).getText().toString());
    }

    @Test
    public void emptyRequiredFieldIsMarkedAndTheDeviceFieldGoesAlong() throws Exception {
        signedIn(Regions.TAMBOV);
        ReceptionFragment tickets = openTickets();
        tickets.getView().findViewById(R.id.reception_record_btn).performClick();
        AppHost.idle();
        SelectReceptionPlaceFragment places = awaitShown(SelectReceptionPlaceFragment.class);
        RecyclerView placeList = awaitRows(places);
        // The third place row shows the same name in both of its text views.
        assertEquals(List.of("МФЦ Заречный (тест)", "МФЦ Заречный (тест)"), AppHost.shownTexts(placeList.getChildAt(2)));
        tapRow(places, "ТОСП Северный (тест)");
        tapRow(awaitShown(SelectReceptionServiceByPlaceFragment.class), "Приём документов");
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        firstFree(awaitSlots(timeslot)).performClick();
        timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn).performClick();

        CreateReceptionFragment create = awaitShown(CreateReceptionFragment.class);
        EditText phone = create.getView().findViewWithTag("edit_phone");
        // Blank spaces count as an empty required field. A toast appears, the phone label turns
        // red, and the form stays on screen.
        phone.setText("  ");
        View book = create.getView().findViewById(R.id.create_reception_fragment_create_reception_btn);
        book.performClick();
        AppHost.idle();
        assertEquals("Заполните обязательные поля", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getColor(android.R.color.holo_red_light),
                ((TextView) create.getView().findViewWithTag("view_phone")).getCurrentTextColor());
        assertTrue(shown() instanceof CreateReceptionFragment);

        // With a phone filled in, the booking goes through. The stored ticket then carries the
        // phone and a deviceInfo field.
        phone.setText("+7(900)7654321");
        book.performClick();
        awaitShown(TicketFragment.class);
        assertTrue(storedTickets().contains("deviceInfo"));
        assertTrue(storedTickets().contains("+7(900)7654321"));
    }

    /** The device turned while the form books: the screens are built again and the old form's answer is dropped. */
    @Test
    public void turningTheDeviceWhileTheFormBooks() throws Exception {
        signedIn(Regions.TAMBOV);
        bookFirstFree(openTickets(), "ТОСП Северный (тест)", "Приём документов");
        // The booking request is still running when the activity is rebuilt. The test waits for
        // all requests to end before looking for the new activity.
        activity.recreate();
        AppHost.awaitRequests();
        NewMainActivity turned = null;
        // The rebuilt activity is a new object. The resumed NewMainActivity is taken from the
        // lifecycle registry, and the last match in the loop wins.
        for (Activity resumed : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            turned = resumed instanceof NewMainActivity ? (NewMainActivity) resumed : turned;
        }
        assertNotNull(MainScreenTest.shown(turned));
        // The booking made before the turn still reaches the stored tickets.
        assertTrue(storedTickets(), storedTickets().contains("А-102"));
    }

    /** Back from the form and another slot confirmed: one form again, and back shows the slots. */
    @Test
    public void anotherSlotConfirmedAfterBackOpensOneForm() throws Exception {
        signedIn(Regions.TAMBOV);
        chooseService(openTickets(), "ТОСП Северный (тест)", "Приём документов");
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        List<ToggleButton> slots = awaitSlots(timeslot);
        ToggleButton first = firstFree(slots);
        View confirm = timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn);
        first.performClick();
        confirm.performClick();
        awaitShown(CreateReceptionFragment.class);
        // Back from the form returns to the time screen, where the same slot buttons and confirm
        // button can be used again.
        activity.onBackPressed();
        AppHost.idle();
        assertTrue(shown() instanceof SelectTimeslot);

        // The search starts after the first chosen slot, so a different free time is confirmed
        // this time.
        firstFree(slots.subList(slots.indexOf(first) + 1, slots.size())).performClick();
        confirm.performClick();
        awaitShown(CreateReceptionFragment.class);
        AppHost.awaitRequests();
        activity.onBackPressed();
        AppHost.idle();
        // Only one form was opened, so a single back press shows the slots again.
        assertTrue(String.valueOf(shown()), shown() instanceof SelectTimeslot);
    }

    /** Back pressed while the service's specialists load: the app stays on the places. */
    @Test
    public void backWhileTheSpecialistsLoadStaysOnThePlaces() throws Exception {
        signedIn(Regions.TAMBOV);
        openTickets().getView().findViewById(R.id.reception_record_btn).performClick();
        AppHost.idle();
        tapRow(awaitShown(SelectReceptionPlaceFragment.class), "МФЦ Центральный (тест)");
        RecyclerView services = awaitRows(awaitShown(SelectReceptionServiceByPlaceFragment.class));
        // Консультация по мерам социальной поддержки: one specialist, so its slots would open.
        services.getChildAt(1).performClick();
        // Back is pressed at once, before the answer about the specialists arrives. When the
        // answer does arrive, it must not open the time screen over the places.
        activity.onBackPressed();
        AppHost.awaitRequests();
        assertTrue(String.valueOf(shown()), shown() instanceof SelectReceptionPlaceFragment);
    }

    /** A service with no reception days ahead: the no-records text, and no spinner left over. */
    @Test
    public void aServiceWithoutDaysShowsNoRecordsWithoutTheSpinner() throws Exception {
        signedIn(Regions.TAMBOV);
        chooseService(openTickets(), "МФЦ Заречный (тест)", "Выездной приём");
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        // With no days to book, the screen shows this text, and the loading spinner must be
        // hidden.
        assertNotNull(AppHost.viewWithText(timeslot.getView(), "Нет записи"));
        assertEquals(View.GONE, timeslot.getView().findViewById(R.id.select_specialist_throbber).getVisibility());
    }

    /** Cancelling the visit whose reminder is set leaves a visit within the lead time: no reminder stays. */
    @Test
    public void cancellingAVisitClearsItsReminder() throws Exception {
        signedIn(Regions.TAMBOV);
        // The three-hour lead is chosen, and the alarm for the existing ticket is awaited before
        // the second booking.
        openNotificationSettings().getView().findViewById(R.id.notification_settings_fragment_notificate_three_hours).performClick();
        assertEquals("ru.welderex.mydoc.remind_for_three_hours", leadTime());
        backToMainPage();
        ReceptionFragment tickets = openTickets();
        awaitAlarm();

        // A second visit at the first free slot of the round-the-clock service, within the hour.
        bookFirstFree(tickets, "МФЦ Центральный (тест)", "Круглосуточная консультация");
        awaitShown(TicketFragment.class);
        activity.onBackPressed();
        ReceptionFragment both = awaitShown(ReceptionFragment.class);
        AppHost.await("two tickets", () -> awaitRows(both).getAdapter().getItemCount() == 2);

        // The reminded ticket is cancelled, which leaves only the new visit within the hour. The
        // test expects no alarm at all to stay scheduled afterwards.
        tapRow(both, "Талон А-101");
        awaitShown(TicketFragment.class).getView().findViewById(R.id.cancel_reception_record_btn).performClick();
        AppHost.await("the cancel alert", () -> alertText() != null);
        assertEquals(1, awaitRows(awaitShown(ReceptionFragment.class)).getAdapter().getItemCount());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void kostromaFolderServiceWithoutCancelOffersTheMailLink() throws Exception {
        // The first start: the region is chosen in this process, then the user signs in.
        StubServer.start(URI.create(AppHost.server()).getPort());
        // The app is started without a chosen region. The region screen is clicked through, and
        // AppHost.follow returns the main activity it leads to.
        Activity choice = AppHost.launch();
        choice.findViewById(R.id.choose_state_costroma_state_btn).performClick();
        choice.findViewById(R.id.choose_state_confirm_btn).performClick();
        activity = (NewMainActivity) AppHost.follow(choice);
        AppHost.signIn(activity, "ivanov");
        chooseService(openTickets(), "МФЦ Центральный (тест)", "Регистрация недвижимости");
        // This service opens another list of sub-services before the time screen.
        tapRow(awaitShown(SelectReceptionServiceByPlaceAndServiceFragment.class), "Получение документов после регистрации");
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        // Index 7 of slots that start at 09:00 and run every 30 minutes is 09:00 plus 7 × 30
        // minutes, which is 12:30.
        ToggleButton lastSlot = awaitSlots(timeslot).get(7);
        assertEquals("12:30", lastSlot.getText().toString());
        lastSlot.performClick();
        CalendarDay day = ((MaterialCalendarView) timeslot.getView().findViewById(R.id.select_specialist_fragment_calendar)).getSelectedDate();
        timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn).performClick();
        CreateReceptionFragment create = awaitShown(CreateReceptionFragment.class);
        TextView when = create.getView().findViewWithTag("view_create_reception_fragment_date_and_time");
        // The form's date and time text ends with the year mark followed by the chosen time.
        assertTrue(when.getText().toString(), when.getText().toString().endsWith("г. в 12:30"));
        create.getView().findViewById(R.id.create_reception_fragment_create_reception_btn).performClick();

        TicketFragment booked = awaitShown(TicketFragment.class);
        // The ticket date starts with the day picked on the calendar, written as two-digit day and
        // month and the full year.
        assertTrue(label(booked, R.id.date_label).getText().toString().startsWith(
                String.format("%02d.%02d.%d ", day.getDay(), day.getMonth(), day.getYear())));
        assertEquals("А-102", label(booked, R.id.number_label).getText().toString());
        // The Kostroma ticket shows a number label and the slot as a range of start and end times,
        // 30 minutes apart. It has no cancel button, only a cancel message.
        assertEquals("12:30-13:00", label(booked, R.id.time_label).getText().toString());
        assertEquals(View.GONE, booked.getView().findViewById(R.id.cancel_reception_record_btn).getVisibility());
        assertEquals(View.VISIBLE, booked.getView().findViewById(R.id.cancel_message).getVisibility());

        activity.onBackPressed();
        ReceptionFragment tickets = awaitShown(ReceptionFragment.class);
        AppHost.await("two tickets", () -> awaitRows(tickets).getAdapter().getItemCount() == 2);
        tapRow(tickets, "Талон А-102");
        TicketFragment listed = awaitShown(TicketFragment.class);
        // Opening the ticket from the list builds a new fragment, not the one shown after booking.
        assertNotSame(booked, listed);
        TextView message = label(listed, R.id.cancel_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        // The cancel message has a link span. Its mailto URL must carry the time and the ticket
        // number of this visit.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
        assertTrue(links[0].getURL(), links[0].getURL().startsWith("mailto:mfc-kostroma-cancel@example.org"));
        assertTrue(links[0].getURL(), links[0].getURL().contains("в 12:30 талон № А-102"));
    }

    @Test
    public void belgorodTicketUsesTheBelgorodLayout() throws Exception {
        signedIn(Regions.BELGOROD);
        tapRow(openTickets(), "Талон А-101");
        TicketFragment ticket = awaitShown(TicketFragment.class);
        assertEquals("10:00", label(ticket, R.id.time_label).getText().toString());
        // The Belgorod layout, like Tambov's, has no number label.
        assertNull(ticket.getView().findViewById(R.id.number_label));
    }

    @Test
    public void calendarOffersWorkingDaysAndAPickedDayLoadsItsSlots() throws Exception {
        signedIn(Regions.TAMBOV);
        chooseService(openTickets(), "МФЦ Центральный (тест)", "Консультация по мерам социальной поддержки");
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        MaterialCalendarView calendar = timeslot.getView().findViewById(R.id.select_specialist_fragment_calendar);
        LocalDate first = firstWorkingDayAhead();
        CalendarDay selected = calendar.getSelectedDate();
        assertEquals(first, LocalDate.of(selected.getYear(), selected.getMonth(), selected.getDay()));
        TextView firstTile = (TextView) dayTile(calendar, first);
        // The first bookable day's tile text has exactly one dot span at its start, the calendar's
        // mark for a day with records.
        assertEquals(1, ((Spanned) firstTile.getText()).getSpans(0, 1, DotSpan.class).length);
        List<ToggleButton> firstSlots = awaitSlots(timeslot);
        assertEquals("09:00", firstSlots.get(0).getText().toString());

        // The next Saturday after the first working day lies in the same or a later month, and
        // dayTile pages to it if needed.
        LocalDate weekend = first.with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        assertFalse(dayTile(calendar, weekend).isEnabled());

        // A free slot shows the confirm button; another one takes its place; tapped again, none.
        View confirm = timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn);
        ToggleButton a = firstFree(firstSlots);
        ToggleButton b = firstFree(firstSlots.subList(firstSlots.indexOf(a) + 1, firstSlots.size()));
        a.performClick();
        b.performClick();
        // Time buttons act as a single choice: tapping b unchecks a, and tapping b again leaves
        // nothing chosen and hides confirm.
        assertFalse(a.isChecked());
        assertTrue(b.isChecked());
        assertEquals(View.VISIBLE, confirm.getVisibility());
        b.performClick();
        assertEquals(View.GONE, confirm.getVisibility());

        // The day of ivanov's booked visit: its 10:00 slot is taken.
        List<ToggleButton> visitSlots = pickDay(timeslot, visitDay());
        // Slots 09:00, 09:30 and 10:00 take indexes 0 to 2. So index 2 is the booked 10:00 time
        // and is disabled, and index 3, 10:30, is free.
        assertEquals("10:00", visitSlots.get(2).getText().toString());
        assertFalse(visitSlots.get(2).isEnabled());
        assertTrue(visitSlots.get(3).isEnabled());
    }

    @Test
    public void severalTicketsAtOnceTakeConsecutiveSlotsAndAreReminded() throws Exception {
        signedIn(Regions.TAMBOV, "petrova");
        Switch notifications = openNotificationSettings().getView()
                .findViewById(R.id.notification_settings_fragment_get_notifications_switch);
        // Turning notifications on selects the one-day lead by default. Reopening the screen
        // checks that both the switch and the one-day button remember it.
        notifications.performClick();
        assertEquals("ru.welderex.mydoc.remind_for_one_day", leadTime());
        backToMainPage();
        View reopened = openNotificationSettings().getView();
        assertTrue(((Switch) reopened.findViewById(R.id.notification_settings_fragment_get_notifications_switch)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.notification_settings_fragment_notificate_one_day)).isChecked());
        backToMainPage();

        ReceptionFragment tickets = openTickets();
        tickets.getView().findViewById(R.id.reception_record_btn).performClick();
        AppHost.idle();
        tapRow(awaitShown(SelectReceptionPlaceFragment.class), "МФЦ Центральный (тест)");
        SelectReceptionServiceByPlaceFragment services = awaitShown(SelectReceptionServiceByPlaceFragment.class);
        RecyclerView list = awaitRows(services);
        // The first service has no count button. The fourth service's button opens a menu of
        // counts.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selectMultiplier).getVisibility());
        Button multiplier = list.getChildAt(3).findViewById(R.id.selectMultiplier);
        multiplier.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(3, menu.getMenu().size());
        assertEquals("3", menu.getMenu().getItem(2).getTitle().toString());
        // The menu item with id 2 is clicked through the listener, as a tap would be, and the
        // button then shows 2 as the chosen count.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(2));
        assertEquals("2", multiplier.getText().toString());
        tapRow(services, "Подача заявлений на несколько человек");

        // The working day after the first one offered: all its slots are free.
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        CalendarDay first = ((MaterialCalendarView) timeslot.getView()
                .findViewById(R.id.select_specialist_fragment_calendar)).getSelectedDate();
        // The day after the calendar's first selected day, moved past a weekend. For example, a
        // first day on Friday gives Saturday, which moves to Monday.
        LocalDate day = LocalDate.of(first.getYear(), first.getMonth(), first.getDay()).plusDays(1);
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        ToggleButton nine = pickDay(timeslot, day).get(0);
        assertEquals("09:00", nine.getText().toString());
        nine.performClick();
        timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn).performClick();
        awaitShown(CreateReceptionFragment.class).getView()
                .findViewById(R.id.create_reception_fragment_create_reception_btn).performClick();
        TicketFragment ticket = awaitShown(TicketFragment.class);
        // Two tickets from 09:00 take consecutive slots. The stored data holds the 09:00-09:30
        // slot name.
        assertTrue(storedTickets(), storedTickets().contains("\"pName\":\"09:00-09:30\""));

        long visit = millis(day, "09:00");
        // The alarm goes one day before the visit, or now if that moment has passed. For a visit
        // tomorrow at 09:00 booked at 15:00, the visit minus one day is already behind, so the
        // expected trigger is the current time, within five seconds.
        long expected = Math.max(System.currentTimeMillis(), visit - 24 * 3600 * 1000L);
        assertEquals(expected, awaitAlarm().getTriggerAtMs(), 5000);

        // The ticket just booked can be cancelled at once.
        ticket.getView().findViewById(R.id.cancel_reception_record_btn).performClick();
        AppHost.await("the cancel alert", () -> alertText() != null);
        assertEquals(activity.getString(R.string.success_cancel_ticket), alertText());
        assertEquals(0, awaitRows(awaitShown(ReceptionFragment.class)).getAdapter().getItemCount());
    }

    /** The replacement server answers each tickets request with a server error from now on (a broken booking record). */
    private static void ticketsRequestFails() {
        // Reflection reaches the server's tickets map, and a null booking is added under the key
        // "broken". Every tickets request after this point fails.
        Map<String, Object> bookings = ReflectionHelpers.getField(AppHost.serverField("reception"), "tickets");
        bookings.put("broken", null);
    }

    /** The tickets request fails after a booking and in the list loaded with it: the stored tickets stay, the list says so. */
    @Test
    public void aFailedTicketsRequestKeepsTheStoredTickets() throws Exception {
        signedIn(Regions.TAMBOV);
        ReceptionFragment tickets = openTickets();
        ticketsRequestFails();
        // The booking itself succeeds. The list request that follows it fails, the error alert is
        // shown, and the earlier stored tickets are kept.
        bookFirstFree(tickets, "МФЦ Центральный (тест)", "Консультация по мерам социальной поддержки");
        awaitShown(TicketFragment.class);
        AppHost.await("the failed list's alert", () -> "Не удалось получить данные о талонах".equals(alertText()));
        assertTrue(storedTickets(), storedTickets().contains("А-101"));
    }

    /** The user goes back to the list while the ticket's cancel request runs: its answer puts no screen over the list. */
    @Test
    public void leavingATicketWhileItIsCancelledKeepsTheList() throws Exception {
        signedIn(Regions.TAMBOV);
        tapRow(openTickets(), "Талон А-101");
        awaitShown(TicketFragment.class).getView().findViewById(R.id.cancel_reception_record_btn).performClick();
        activity.onBackPressed();
        // The back transaction is carried out at once, so the list is already shown when the
        // cancel request answers.
        activity.getSupportFragmentManager().executePendingTransactions();
        ReceptionFragment list = awaitShown(ReceptionFragment.class);
        AppHost.awaitRequests();
        // The same list fragment stays shown after the answer, and no alert has been opened.
        assertSame(list, shown());
        assertNull(alertText());
    }

    /** The account was removed in the device's settings before the user confirms a time: the alert, and no spinner stays. */
    @Test
    public void confirmingATimeWithoutTheAccountLeavesNoSpinner() throws Exception {
        signedIn(Regions.TAMBOV);
        chooseService(openTickets(), "МФЦ Центральный (тест)", "Консультация по мерам социальной поддержки");
        SelectTimeslot timeslot = awaitShown(SelectTimeslot.class);
        firstFree(awaitSlots(timeslot)).performClick();
        AccountManager accounts = AccountManager.get(activity);
        // Every account of the app's account type is removed, as if the user had deleted it in the
        // device settings.
        for (Account account : accounts.getAccountsByType("ru.welderex.mydoc.account.esiaaccount")) {
            accounts.removeAccountExplicitly(account);
        }
        timeslot.getView().findViewById(R.id.select_specialist_fragment_confirm_btn).performClick();
        AppHost.await("the alert", () -> alertText() != null);
        assertEquals("Для записи на прием необходимо авторизоваться", alertText());
        // Confirming without an account shows the sign-in alert, and the spinner is hidden again.
        assertEquals(View.GONE, timeslot.getView().findViewById(R.id.select_specialist_throbber).getVisibility());
    }

    /** A place, a service and a day of a schedule, as the server sends them, come back whole from a Parcel. */
    @Test
    public void bookingChoicesKeepTheirDataThroughAParcel() {
        Gson gson = new Gson();
        // JSON as the server sends it goes through Gson and then a Parcel. Nested objects and
        // attribute maps must be read back whole.
        PlaceInfoModel place = parceled(gson.fromJson("{\"recId\":\"pl-1\",\"city\":{},\"attributes\":{\"code\":\"7\"}}",
                PlaceInfoModel.class), PlaceInfoModel.CREATOR);
        assertNotNull(place.getCity());
        assertEquals(Map.of("code", "7"), place.getAttributes());
        ServiceInfoModel service = parceled(gson.fromJson("{\"recId\":\"rs-14\",\"attributes\":{\"max_ticket_multiplier\":\"3\"}}",
                ServiceInfoModel.class), ServiceInfoModel.CREATOR);
        assertEquals(Map.of("max_ticket_multiplier", "3"), service.getAttributes());
        DateInfoModel day = parceled(gson.fromJson("{\"date\":\"2024-03-05T00:00:00\",\"timeFrom\":\"09:00\"}",
                DateInfoModel.class), DateInfoModel.CREATOR);
        // A field missing from the JSON stays null after the round trip, and it is not turned into
        // zero.
        assertNull(day.getTicketCount());
        assertEquals("09:00", day.getTimeFrom());
    }

    private static <T extends Parcelable> T parceled(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        // Writing leaves the parcel's position at the end, so the position is reset to 0 before
        // the creator reads the same bytes back.
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // The parcel goes back to the pool after the new object has been read, so the returned
        // value does not depend on it.
        parcel.recycle();
        return back;
    }
}
