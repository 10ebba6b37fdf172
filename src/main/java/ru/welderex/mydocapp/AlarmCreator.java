/*
 * Schedules a one-shot wake-up alarm that later shows a notification, and handles that alarm when
 * it fires. Either setAlarm overload builds a broadcast aimed at the nested receiver with a title
 * and message; the five-argument form first looks up a stored reception ticket by time slot and
 * attaches it as JSON. The receiver turns the broadcast into a notification whose tap opens
 * NewMainActivity and passes the ticket JSON on. Both overloads use the same PendingIntent request
 * code and intent identity, so each call replaces whatever alarm either one set before.
 */
package ru.welderex.mydocapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;

public class AlarmCreator {
    /**
     * Held from construction and used to read preferences and build intents; the receiver uses the
     * context it is given instead.
     */
    Context context;
    AlarmManager alarmManager;
    /**
     * Kept from the last setAlarm call; it is written here but never read back in this class.
     */
    PendingIntent pendingIntent;

    public AlarmCreator(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * The ticket list comes from default shared preferences as a JSON array; when that key is
     * absent the method returns without scheduling anything.
     */
    public void setAlarm(long afterTimeLeftSeconds, String title, String message, String brandId, String timeSlotId) {

        ResultItemInfoModel targetReceptionTicket = null;
        Gson gson = new Gson();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String json = sharedPreferences.getString("ru.welderex.mydoc.stored_reception_tickets", null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<ResultItemInfoModel>>() {
            }.getType();
            ArrayList<ResultItemInfoModel> ticketInfoModels = gson.fromJson(json, type);
            // The last stored ticket with the given time slot is attached to the notification
            for (ResultItemInfoModel receptionTicket: ticketInfoModels) {
                // Tickets without a recid or time slot are skipped, and since the loop does not
                // break, a later match overwrites an earlier one.
                if (receptionTicket.getRecid() != null) {
                    if (receptionTicket.getTimeSlotId() != null) {
                        if (receptionTicket.getTimeSlotId().equals(timeSlotId)) {
                            targetReceptionTicket = receptionTicket;
                        }
                    }
                }

            }

            Intent intentAlarm = new Intent(context, AlarmBroadCastReceiver.class);
            intentAlarm.setAction("ru.welderex.mydoc.broadcast_view_notification_action");
            intentAlarm.putExtra("message", message);
            intentAlarm.putExtra("title", title);
            // When no ticket matched, Gson turns the null into the text "null", so this extra is
            // still present for the receiver.
            intentAlarm.putExtra("ru.welderex.mydoc.reception_ticket_json_info", new Gson().toJson(targetReceptionTicket));

            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its
            // extras, so the newest title, message and ticket win.
            pendingIntent = PendingIntent.getBroadcast(context, 228, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
            // The delay is in seconds and becomes an absolute wall-clock time, e.g. 90 s becomes
            // now plus 90000 ms; RTC_WAKEUP wakes the device when it is reached.
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + afterTimeLeftSeconds * DateUtils.SECOND_IN_MILLIS,
                    pendingIntent);
        }

    }

    /**
     * Same alarm as the ticket overload but with no ticket extra; because the request code and
     * intent match, it also drops any ticket attached by an earlier call.
     */
    public void setAlarm(long afterTimeLeftSeconds, String title, String message, String brandId) {
        Intent intentAlarm = new Intent(context, AlarmBroadCastReceiver.class);
        intentAlarm.setAction("ru.welderex.mydoc.broadcast_view_notification_action");
        intentAlarm.putExtra("message", message);
        intentAlarm.putExtra("title", title);

        pendingIntent = PendingIntent.getBroadcast(context, 228, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + afterTimeLeftSeconds * DateUtils.SECOND_IN_MILLIS,
                pendingIntent);
    }

    public static class AlarmBroadCastReceiver extends BroadcastReceiver {

        private static final String CHANNEL_ID = "my_channel_01";

        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");

            Intent notificationIntent = new Intent(context, NewMainActivity.class);

            if (intent.getStringExtra("ru.welderex.mydoc.reception_ticket_json_info") != null) {
                notificationIntent.putExtra("ru.welderex.mydoc.reception_ticket_json_info", intent.getStringExtra("ru.welderex.mydoc.reception_ticket_json_info"));
            }

            // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK
            // drops any existing task so the activity starts fresh.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later a notification must name a registered channel, so the
                // channel is registered on every delivery.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Уведомление о записи на прием", NotificationManager.IMPORTANCE_HIGH);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentIntent(pendingIntent)
                        .setChannelId(CHANNEL_ID)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_foreground));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
                // Notification ID 1 is fixed, so a new reminder replaces the one still shown.
                notificationManager.notify(1, builder.build());
            } else {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Below API 26 the channel ID passed here has no effect.
                Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.ic_launcher_foreground)
                        .setContentIntent(pendingIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_foreground))
                        .setChannelId(CHANNEL_ID).build();
                notificationManager.notify(1, notification);
            }
        }
    }
}
