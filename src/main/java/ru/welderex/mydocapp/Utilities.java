/*
 * Shared static helpers for the app's screens. They hide the soft keyboard, show one-button and
 * OK/Cancel dialogs, turn drawables into map marker icons, and check connectivity while toggling a
 * progress bar. The main work is scheduling appointment reminders. Both createNotification
 * overloads compare the time left before the appointment with the lead time stored in default
 * SharedPreferences, then hand an AlarmCreator a delay in seconds, a fixed title and a message
 * built by getMessage. The second overload also parses the ticket's own timestamp and can cancel a
 * previously scheduled reminder first.
 */
package ru.welderex.mydocapp;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.ReceptionTicket;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;

public class Utilities {
    /**
     * Passing 0 as flags hides the keyboard whichever way it was opened. The view only supplies
     * the window token, so any view attached to the focused window works.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the custom_alert_view layout instead of the builder's own message area, so its look
     * comes from that layout. The OK image button cancels the dialog, and back or an outside touch
     * also closes it because it is cancelable.
     */
    public static void showSingleOkAlert(String message, Context context){

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        final AlertDialog alert = builderSingle.create();
        LayoutInflater factory = LayoutInflater.from(context);
        // attachToRoot is false, so the list view only supplies layout parameters and the inflated
        // view is placed into the dialog by setView.
        View view = factory.inflate(R.layout.custom_alert_view, alert.getListView(), false);
        alert.setView(view);

        TextView alert_message = view.findViewById(R.id.custom_alert_view_message);
        ImageButton okBtn = view.findViewById(R.id.custom_alert_view_ok_btn);

        alert_message.setText(message);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });



        alert.show();
    }

    /**
     * Same dialog as the two-argument overload, but the OK button runs the callback first and then
     * closes the dialog. Closing it with back or an outside touch skips the callback, since no
     * cancel listener is set.
     */
    public static void showSingleOkAlert(String message, Context context, Runnable callback){

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        final AlertDialog alert = builderSingle.create();
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.custom_alert_view, alert.getListView(), false);
        alert.setView(view);

        TextView alert_message = view.findViewById(R.id.custom_alert_view_message);
        ImageButton okBtn = view.findViewById(R.id.custom_alert_view_ok_btn);

        alert_message.setText(message);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.run();
                alert.cancel();
            }
        });



        alert.show();
    }
    /**
     * Every reminder scheduled below uses this fixed title.
     */
    private static String getTitle(){
        return "Запись на прием";
    }

    /**
     * The bitmap is the drawable's intrinsic size plus 20 px in width and 25 px in height. The
     * bounds are set to the same size, so the drawable is stretched to fill the whole bitmap
     * rather than padded. For example, a 40x50 drawable becomes a 60x75 icon.
     */
    public static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() + 20, drawable.getIntrinsicHeight() + 25, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 20, drawable.getIntrinsicHeight() + 25);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Same as the fixed-padding overload, but the caller picks the extra width and height. Passing
     * 0 and 0 gives an icon at the intrinsic size.
     */
    public static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable, int add_width, int add_height) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth() + add_width, drawable.getIntrinsicHeight() + add_height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + add_width, drawable.getIntrinsicHeight() + add_height);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Schedules one reminder for a reception whose time and display date string are already known.
     * The stored preference picks the lead time (1 day, 3 h, 1 h, 30 min or 15 min). If enough
     * time is left, the alarm delay is the seconds remaining minus that lead. Otherwise a reminder
     * with delay 0 is set only when allNotificationsEnabled is true. Past receptions, an empty
     * preference or an unknown value schedule nothing.
     */
    public static void createNotification(Context context, Date receptionTime, ReceptionTicket ticket, String receptionId, String dateString, boolean allNotificationsEnabled) {
        Date now = new Date();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        AlarmCreator alarmCreator = new AlarmCreator(context);
        // toSeconds truncates, so a gap of 10799.9 s counts as 10799 s and falls below the 3-hour
        // threshold.
        long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(receptionTime.getTime() - now.getTime());
        if (receptionTime.getTime() - now.getTime() > 0) {
            switch (preferences.getString("ru.welderex.mydoc.selected_notificate_time", "")) {
                case "ru.welderex.mydoc.remind_for_one_day":
                    if (diffInSeconds >= 24 * 60 * 60) {
                        alarmCreator.setAlarm(diffInSeconds - (24 * 60 * 60), getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                    } else {
                        if (allNotificationsEnabled) {
                            alarmCreator.setAlarm(0, getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                        }
                    }
                    break;
                case "ru.welderex.mydoc.remind_for_three_hours":
                    // For example, a reception 5 hours away gives 18000 s, which passes the check,
                    // so the alarm is set 18000 − 10800 = 7200 s from now. At 2 hours away, 7200 s
                    // fails the check and only the immediate branch can run.
                    if (diffInSeconds >= 3 * 60 * 60) {
                        alarmCreator.setAlarm(diffInSeconds - (3 * 60 * 60), getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                    } else {
                        if (allNotificationsEnabled) {
                            alarmCreator.setAlarm(0, getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                        }
                    }
                    break;
                case "ru.welderex.mydoc.remind_for_one_hour":
                    if (diffInSeconds >= 1 * 60 * 60) {
                        alarmCreator.setAlarm(diffInSeconds - (1 * 60 * 60), getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                    } else {
                        if (allNotificationsEnabled) {
                            alarmCreator.setAlarm(0, getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                        }
                    }
                    break;
                case "ru.welderex.mydoc.remind_for_thirty_minutes":
                    if (diffInSeconds >= 30 * 60) {
                        alarmCreator.setAlarm(diffInSeconds - (30 * 60), getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                    } else {
                        if (allNotificationsEnabled) {
                            alarmCreator.setAlarm(0, getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                        }
                    }
                    break;
                case "ru.welderex.mydoc.remind_for_fiveteen_minutes":
                    if (diffInSeconds >= 15 * 60) {
                        alarmCreator.setAlarm(diffInSeconds - (15 * 60), getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                    } else {
                        if (allNotificationsEnabled) {
                            alarmCreator.setAlarm(0, getTitle(), getMessage(dateString, ticket.getTicketNumber()), ticket.getRecid(), receptionId);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Tickets without a number produce just the formatted date; otherwise the Russian
     * ticket-number suffix is appended after a space.
     */
    private static String getMessage(String dateString, String ticketNumber){
        if (ticketNumber == null){
            return dateString;
        }else{
            return dateString + " Талон номер " + ticketNumber;
        }
    }

    /**
     * Variant for a ticket returned by the active-tickets query. It derives the reception time
     * from the ticket's timestamp string and uses the time slot id where the other overload takes
     * a reception id. The lead-time rules are the same as in the other overload.
     */
    public static void createNotification(Context context, ResultItemInfoModel ticket, boolean allNotificationsEnabled, boolean clearPrevious) {

        // The timestamp is parsed without a zone, so it is read in the device's default time zone.
        // A string that does not match throws ParseException, and the catch below only logs it, so
        // nothing is cancelled or scheduled.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date ticketDate = null;
        try {
            ticketDate = dateFormatter.parse(ticket.getTicketDateTime());
            // Only ASCII letters are pattern letters, so the Cyrillic characters are copied
            // literally. The month name comes from the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyyг. в HH:mm");
            String date = dateFormat.format(ticketDate);
            Date now = new Date();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            AlarmCreator alarmCreator = new AlarmCreator(context);
            // The cancel runs before the future-time check, so the earlier reminder is cleared
            // even for a ticket that is already past. AlarmManager cancels only an alarm whose
            // intent has the same action and receiver class and whose request code is the same
            // 228. A reminder registered any other way stays in place.
            if (clearPrevious){
                Intent alarm = new Intent(context, AlarmCreator.AlarmBroadCastReceiver.class);
                alarm.setAction("ru.welderex.mydoc.broadcast_view_notification_action");
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 228, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
            long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(ticketDate.getTime() - now.getTime());
            if (ticketDate.getTime() - now.getTime() > 0) {
                switch (preferences.getString("ru.welderex.mydoc.selected_notificate_time", "")) {
                    case "ru.welderex.mydoc.remind_for_one_day":
                        if (diffInSeconds >= 24 * 60 * 60) {
                            alarmCreator.setAlarm(diffInSeconds - (24 * 60 * 60), getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                        } else {
                            if (allNotificationsEnabled) {
                                alarmCreator.setAlarm(0, getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                            }
                        }
                        break;
                    case "ru.welderex.mydoc.remind_for_three_hours":
                        if (diffInSeconds >= 3 * 60 * 60) {
                            alarmCreator.setAlarm(diffInSeconds - (3 * 60 * 60), getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                        } else {
                            if (allNotificationsEnabled) {
                                alarmCreator.setAlarm(0, getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                            }
                        }
                        break;
                    case "ru.welderex.mydoc.remind_for_one_hour":
                        if (diffInSeconds >= 1 * 60 * 60) {
                            alarmCreator.setAlarm(diffInSeconds - (1 * 60 * 60), getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                        } else {
                            if (allNotificationsEnabled) {
                                alarmCreator.setAlarm(0, getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                            }
                        }
                        break;
                    case "ru.welderex.mydoc.remind_for_thirty_minutes":
                        if (diffInSeconds >= 30 * 60) {
                            alarmCreator.setAlarm(diffInSeconds - (30 * 60), getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                        } else {
                            if (allNotificationsEnabled) {
                                alarmCreator.setAlarm(0, getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                            }
                        }
                        break;
                    case "ru.welderex.mydoc.remind_for_fiveteen_minutes":
                        if (diffInSeconds >= 15 * 60) {
                            alarmCreator.setAlarm(diffInSeconds - (15 * 60), getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                        } else {
                            if (allNotificationsEnabled) {
                                alarmCreator.setAlarm(0, getTitle(), getMessage(date, ticket.getTicketNumber()), ticket.getRecid(), ticket.getTimeSlotId());
                            }
                        }
                        break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns whether a connection is available and shows the throbber when it is. When offline,
     * it shows an alert and hides the throbber. The visibility changes are posted to the main
     * looper, so they happen after this method returns rather than immediately.
     */
    public static boolean checkConnectionWithThrobber(Context context, ProgressBar throbber){
        if (CheckConnection.isConnected(context)){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throbber.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }else{
            Utilities.showSingleOkAlert("Нет подключения к интернету", context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throbber.setVisibility(View.GONE);
                }
            });
            return false;
        }
    }

    /**
     * The Cancel button gets onDismissListener. Back or an outside touch closes the dialog without
     * calling either listener, because it is cancelable and no cancel listener is set.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onPositiveListener, DialogInterface.OnClickListener onDismissListener){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, onPositiveListener);
        alertDialogBuilder.setNegativeButton(android.R.string.cancel,
                onDismissListener);
        alertDialogBuilder.show();
    }
}
