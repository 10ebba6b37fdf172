/*
 * Shows the last step of booking an appointment. It decodes the place, service, date and time-slot
 * JSON strings from the fragment arguments into models. It then draws a label and an editor for
 * each field the server supplied, followed by read-only service, place and date-time rows, and
 * sends the booking when the button is pressed. ESIA user info is loaded synchronously before the
 * fields are drawn, and it gives each field a starting value, looked up by field name or else by
 * field text. Views are found again only through tags made of "view_" or "edit_" plus the field
 * name. Submission runs in a nested AsyncTask; when a ticket comes back, it swaps the screen for a
 * ticket view and may schedule a reminder.
 */
package ru.welderex.mydocapp.PageFragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.CreateReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.ReceptionTicket;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.DateInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.TimePositionModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.ToolBarView;
import ru.welderex.mydocapp.utils.Messages;
import ru.welderex.mydocapp.utils.UserHelper;

/**
 * level1, level3, level4 and service hold JSON that is decoded to PlaceInfoModel, DateInfoModel,
 * TimePositionModel and ServiceInfoModel. level2, level31 and ncfa are passed to the booking call
 * unchanged.
 */
public class CreateReceptionFragment extends Fragment {

    // data
    String level1, level2, level3, level31, level4, ncfa, service;
    Context mContext;
    ProgressBar createReceptionFragmentThrobber;

    // Esia data
    private EsiaUserInfoModel userInfo = null;
    EsiaUserInfoModel esiaUserInfoModel = null;

    // other
    TextView serviceName, placeName, dateAndTime;
    Button createReception;
    /**
     * After a successful booking, positionId is handed to Utilities.createNotification together
     * with the ticket.
     */
    String positionId, positionRecid;
    SharedPreferences sp;

    // fields for create reception
    private ArrayList<FieldModel> receptionFields;
    private LinearLayoutCompat receptionFieldsContainer;

    public CreateReceptionFragment() {
    }

    /**
     * receptionFields is set only by this constructor. With the no-argument constructor it stays
     * null, and the guard in onCreateView then draws no dynamic fields.
     */
    public CreateReceptionFragment(ArrayList<FieldModel> fields) {
        receptionFields = fields;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // ui
        View view = inflater.inflate(R.layout.create_reception_fragment, container, false);

        // data
        Bundle bundle = getArguments();
        Gson gson = new Gson();

        mContext = getContext();
        level1 = bundle.getString("level1");
        level2 = bundle.getString("level2");
        level3 = bundle.getString("level3");
        level31 = bundle.getString("level31");
        level4 = bundle.getString("level4");
        ncfa = bundle.getString("ncfa");
        service = bundle.getString("service");
        positionId = bundle.getString("positionId");
        positionRecid = bundle.getString("positionRecId");

        esiaUserInfoModel = bundle.getParcelable("ru.welderex.mydoc.argument.user_info");

        //throbber
        createReceptionFragmentThrobber = view.findViewById(R.id.create_reception_fragment_throbber);
        // The throbber is raised above its siblings so it shows over the form. It has to be looked
        // up before checkEsiaAuth runs, because that method toggles its visibility.
        createReceptionFragmentThrobber.bringToFront();
        createReceptionFragmentThrobber.setVisibility(View.GONE);

        // buttons
        createReception = view.findViewById(R.id.create_reception_fragment_create_reception_btn);

        //container
        receptionFieldsContainer = view.findViewById(R.id.receptionFieldsContainer);

        //get objects from that strings
        PlaceInfoModel placeInfoModel = gson.fromJson(level1, PlaceInfoModel.class);
        // Only the service model is also needed after booking, and onPostExecute decodes it again
        // from the service string to read the cancel flag.
        ServiceInfoModel serviceInfoModel = gson.fromJson(service, ServiceInfoModel.class);
        DateInfoModel dateInfoModel = gson.fromJson(level3, DateInfoModel.class);
        TimePositionModel timePositionModel = gson.fromJson(level4, TimePositionModel.class);

        //check ESIA for auto field
        checkEsiaAuth();

        //add dynamic fields here
        if (receptionFields != null && !receptionFields.isEmpty()) {
            // checkEsiaAuth has already run at this point, so userInfo is either loaded or null
            // for the whole loop.
            for (FieldModel item : receptionFields) {
                // Each field adds two views to the container: a label tagged "view_" plus the
                // name, then an editor tagged "edit_" plus the name. Validation and submission
                // look both up by these tags.
                TextView fieldText = createTextViewByField(mContext, item, ContextCompat.getColor(mContext, R.color.colorPrimary));
                receptionFieldsContainer.addView(fieldText);

                // set value for field
                if (userInfo != null) {
                    // search value by field name
                    String fieldValue = userInfo.getValueByFieldName(item.getName());
                    // if there is no such field in Esia`s info
                    if (fieldValue.isEmpty()) {
                        // search value by field text
                        fieldValue = userInfo.getValueByFieldText(item.getText());
                    }
                    // The value is written into the model before the editor is built, and
                    // createEditTextByField uses it as the editor's starting text. This is how
                    // ESIA data ends up prefilled on screen.
                    item.setValue(fieldValue);
                }

                EditText fieldValue = createEditTextByField(mContext, item, ContextCompat.getColor(mContext, R.color.colorDarkBrown));
                receptionFieldsContainer.addView(fieldValue);
            }
        }

        //add static fields here
        TextView serviceNameLabel = createTextView(mContext, "service_name_lbl", getString(R.string.create_reception_service_name), ContextCompat.getColor(mContext, R.color.colorPrimary));
        // The static rows are appended after the dynamic fields, so they appear below them in the
        // container. Their text is filled in further down, once the dates have been parsed.
        serviceName = createTextView(mContext, "create_reception_fragment_service_name", "", ContextCompat.getColor(mContext, R.color.colorDarkBrown));
        TextView placeLabel = createTextView(mContext, "place_lbl", getString(R.string.create_reception_place), ContextCompat.getColor(mContext, R.color.colorPrimary));
        placeName = createTextView(mContext, "create_reception_fragment_place", "", ContextCompat.getColor(mContext, R.color.colorDarkBrown));
        TextView dateTimeLabel = createTextView(mContext, "date_time_lbl", getString(R.string.create_reception_date_and_time), ContextCompat.getColor(mContext, R.color.colorPrimary));
        dateAndTime = createTextView(mContext, "create_reception_fragment_date_and_time", "", ContextCompat.getColor(mContext, R.color.colorDarkBrown));
        receptionFieldsContainer.addView(serviceNameLabel);
        receptionFieldsContainer.addView(serviceName);
        receptionFieldsContainer.addView(placeLabel);
        receptionFieldsContainer.addView(placeName);
        receptionFieldsContainer.addView(dateTimeLabel);
        receptionFieldsContainer.addView(dateAndTime);

        //create date and time vars
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        String dateStr = "";
        try {
            date1 = simpleDateFormat.parse(dateInfoModel.getDate());
            // The time comes from the first space-separated word of the slot name. For example,
            // "09:30 - 10:00" gives "09:30", which HH:mm parses as a time on the epoch day.
            date2 = new SimpleDateFormat("HH:mm").parse(timePositionModel.getName().split(" ")[0]);

            Calendar calendar1 = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();

            // combine the reception day with the time of the selected slot
            calendar1.setTime(date1);
            calendar2.setTime(date2);
            // calendar1 keeps the day from the date model and takes the hour and minute from the
            // parsed slot time. Seconds and milliseconds still come from calendar1's own value.
            calendar1.set(Calendar.HOUR_OF_DAY, calendar2.get(Calendar.HOUR_OF_DAY));
            calendar1.set(Calendar.HOUR, calendar2.get(Calendar.HOUR_OF_DAY));
            calendar1.set(Calendar.MINUTE, calendar2.get(Calendar.MINUTE));

            // The Cyrillic letters are not SimpleDateFormat pattern letters, so they are copied
            // literally. A slot at 09:30 therefore ends in "г. в 09:30", and the month name
            // follows the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy" + "г" + ". " + "в" + " HH:mm");
            date2 = calendar1.getTime();
            dateStr = dateFormat.format(date2);

            dateAndTime.setText(dateStr);
        } catch (ParseException e) {
            // On a parse failure dateStr stays empty. onPostExecute treats that as the signal to
            // skip scheduling the reminder.
            e.printStackTrace();
            dateAndTime.setText("Не удалось обработать дату записи на прием");
        }

        //set texts to fields
        serviceName.setText(serviceInfoModel.getName().trim());
        placeName.setText(placeInfoModel.getName().trim());

        // Copies are needed because date2 is reassigned above, and the anonymous listener can only
        // capture effectively final locals. finalDate is null if the day failed to parse.
        Date finalDate = date2;
        String finalDateStr = dateStr;
        createReception.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validate fields

                if (!validateReceptionFields(receptionFields)) {
                    // Every empty required field has already been turned red by
                    // validateReceptionFields before this toast appears.
                    Messages.showToast(getContext(), "Заполните обязательные поля");
                    return;
                }

                //get all fields to array
                ArrayList<FieldModel> allFields = new ArrayList<>(); // full list of fields

                sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");

                // For this one engine id, an extra deviceInfo field with the value "Android" is
                // put first in the list sent to the server.
                if (placeInfoModel.getEngineId().equals("b4d00adf-356e-47c1-9390-d6235c3808e0")) {
                    //add device info field for this engine
                    FieldModel deviceInfoField = new FieldModel("deviceInfo", "Тип устройства", "Android", true, "string");

                    allFields.add(deviceInfoField);
                }

                for (FieldModel item : receptionFields) {
                    // Each value is read back from its tagged editor, so whatever the user typed
                    // replaces the ESIA prefill in the model.
                    EditText editTextField = Objects.requireNonNull(getView()).findViewWithTag("edit_" + item.getName());

                    item.setValue(editTextField.getText().toString());
                    allFields.add(item);
                }

                // create appointment
                Gson gson = new Gson();

                // create insides async class
                ReceptionCreatorAsync receptionCreatorAsync = new ReceptionCreatorAsync(
                        mContext, finalDate, finalDateStr, createReceptionFragmentThrobber);

                // These keys must match the ones doInBackground reads. The fields list is sent as
                // a single JSON string.
                HashMap<String, String> params = new HashMap<String, String>() {{
                    put("level1", level1);
                    put("level2", level2);
                    put("level3", level3);
                    put("level31", level31);
                    put("level4", level4);
                    put("ncfa", ncfa);
                    put("fields", gson.toJson(allFields));
                }};

                // The thread-pool executor lets this task run alongside other AsyncTasks instead
                // of waiting in the default serial queue.
                receptionCreatorAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        });

        // Tapping either the field container or the outer layout hides the soft keyboard.
        view.findViewById(R.id.receptionFieldsContainer).setOnClickListener(v -> {
            Utilities.hideKeyboardFrom(view.getContext(), view);
        });

        view.findViewById(R.id.layoutContainer).setOnClickListener(v -> {
            Utilities.hideKeyboardFrom(view.getContext(), view);
        });

        ToolBarView.setBackButtonClickListener(view, getActivity());

        return view;
    }

    /**
     * Attached to every dynamic editor. Pressing Done on the keyboard acts like pressing the
     * booking button, which runs validation first.
     */
    TextView.OnEditorActionListener listener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            createReception.callOnClick();
        }

        // Returning false leaves the action unconsumed, so the system's default Done handling
        // still happens.
        return false;
    };

    /**
     * This loads ESIA user info for the first ESIA account, synchronously on the calling thread.
     * After "TokenRefreshed" it asks again and keeps doing so until another outcome arrives. No
     * account, a null result or any other key leaves userInfo null, so no fields are prefilled.
     */
    private void checkEsiaAuth() {
        createReceptionFragmentThrobber.setVisibility(View.VISIBLE);
        AccountManager manager = AccountManager.get(getContext());
        Account[] accounts = manager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
        UserHelper userHelper = new UserHelper();
        final Map<String, EsiaUserInfoModel> result = accounts.length > 0 ? userHelper.getUserInfo(mContext, accounts[0], getActivity()) : null;
        if (result != null) {
            if (result.containsKey("OK")) {
                userInfo = result.get("OK");
            } else if (result.containsKey("TokenRefreshed")) {
                // token was refreshed, request user info again
                checkEsiaAuth();
            } else if (result.containsKey("NoConnection")) {
                // This is the only outcome that shows the user anything; userInfo stays null here
                // as well.
                Utilities.showSingleOkAlert("Нет подключения к интернету", mContext);
            }
        }
        createReceptionFragmentThrobber.setVisibility(View.GONE);
    }

    /**
     * The "view_" prefix is the same one used for field labels, so these static rows share the tag
     * scheme used by the lookups.
     */
    private TextView createTextView(Context ctx, String tag, String text, int color) {
        TextView newTextView = new TextView(ctx);
        newTextView.setTag("view_" + tag);
        newTextView.setText(text);
        newTextView.setTextColor(color);

        return newTextView;
    }

    private TextView createTextViewByField(Context ctx, FieldModel item, int color) {
        TextView newTextView = new TextView(ctx);
        newTextView.setTag("view_" + item.getName());
        newTextView.setText(item.getText());
        newTextView.setTextColor(color);

        return newTextView;
    }

    /**
     * The starting text is the model's value, which may already hold ESIA data set in
     * onCreateView.
     */
    private EditText createEditTextByField(Context ctx, FieldModel item, int color) {
        EditText newEditText = new EditText(ctx);
        newEditText.setTag("edit_" + item.getName());
        newEditText.setTextColor(color);
        newEditText.setText(item.getValue());
        newEditText.setOnEditorActionListener(listener);

        return newEditText;
    }

    /**
     * The task is a non-static inner class, so it reaches the fragment's isAdded, getString,
     * getArguments, ncfa, service and positionId directly.
     */
    private class ReceptionCreatorAsync extends AsyncTask<Map<String, String>, Void, CreateReception> {

        private final Gson gson = new Gson();
        private final Context context;
        private final Date receptionTime;
        private final String stringifyDate;

        ProgressBar throbber;

        ReceptionCreatorAsync(Context context, Date receptionTime, String stringifyDate, ProgressBar throbber) {
            this.receptionTime = receptionTime;
            this.stringifyDate = stringifyDate;
            this.context = context;
            this.throbber = throbber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            throbber.setVisibility(View.VISIBLE);
        }

        @Override
        protected CreateReception doInBackground(Map<String, String>... params) {
            // Only the first map passed to executeOnExecutor is used.
            Map<String, String> data = params[0];

            return AppointmentApiCalls.CreateReception(
                    context, data.get("level1"), data.get("level2"), data.get("level3"),
                    data.get("level31"), data.get("level4"),
                    data.get("fields"), data.get("ncfa"));
        }

        @Override
        protected void onPostExecute(CreateReception serverResult) {
            super.onPostExecute(serverResult);
            // The user has left this screen meanwhile, so there is nothing here to update.
            if (!isAdded()) {
                return;
            }
            // A failure is reported when there is no response, no result, or no ticket inside the
            // result.
            if (isInvalidResult(serverResult)) {
                throbber.setVisibility(View.GONE);
                Utilities.showSingleOkAlert(getString(R.string.cant_appoint_on_selected_datetime), context);
            } else {
                // On success the throbber is not hidden here, because the whole screen is replaced
                // by the transaction below.
                ReceptionTicket rt = serverResult.getResult().getReceptionTicket();
                FragmentManager fragmentManager = getFragmentManager();
                Fragment mainFragment = fragmentManager.findFragmentById(R.id.main_container);
                FragmentTransaction fragmentTransactionInner = fragmentManager.beginTransaction();

                ((NewMainActivity) getActivity()).toFirstMainPage();

                // Whatever currently fills main_container is hidden rather than removed.
                fragmentTransactionInner.hide(mainFragment);

                ReceptionFragment receptionFragment = new ReceptionFragment();
                // ReceptionFragment receives the same arguments this fragment got. It is added
                // hidden, so it sits behind the ticket and can be shown later.
                receptionFragment.setArguments(getArguments());
                fragmentTransactionInner.add(R.id.main_container, receptionFragment);
                // Both new fragments are also registered with the activity through
                // addMainNestedFragments.
                fragmentTransactionInner.hide(receptionFragment);
                ((NewMainActivity) getActivity()).addMainNestedFragments(receptionFragment);

                // Add ticketFragment
                TicketFragment ticketFragment = new TicketFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ru.welderex.mydoc.reception_ticket_type_model", "ReceptionTicket");
                bundle.putString("ru.welderex.mydoc.reception_ticket_json_info", gson.toJson(rt));
                bundle.putString("ncfa", ncfa);

                //get data for control of visibility for cancellation button
                ServiceInfoModel serviceInfoModel = gson.fromJson(service, ServiceInfoModel.class);
                boolean isTicketCancelable = serviceInfoModel.getCancelServiceExists();
                bundle.putBoolean("isTicketCancelable", isTicketCancelable);

                ticketFragment.setArguments(bundle);
                fragmentTransactionInner.add(R.id.main_container, ticketFragment);
                fragmentTransactionInner.commit();

                ((NewMainActivity) getActivity()).addMainNestedFragments(ticketFragment);
                // create notification
                if (receptionTime != null && !stringifyDate.isEmpty()) {
                    Utilities.createNotification(context, receptionTime, rt, positionId, stringifyDate, true);
                }
            }
        }

        private boolean isInvalidResult(CreateReception createReception) {
            // The checks go from outer to inner objects, so a missing outer object stops the check
            // before an inner getter is called.
            return createReception == null || createReception.getResult() == null || createReception.getResult().getReceptionTicket() == null;
        }
    }

    /**
     * The loop checks every field instead of stopping at the first empty one, so all missing
     * required fields are marked at once. Optional fields are never checked.
     */
    private boolean validateReceptionFields(ArrayList<FieldModel> fields) {
        boolean isValid = true;
        View v = getView();

        for (FieldModel item : fields) {
            if (item.getRequired()) {
                EditText editText = v.findViewWithTag("edit_" + item.getName());
                String value = editText.getText().toString();
                // A value made only of whitespace counts as empty. Its label, looked up through
                // its "view_" tag, turns red.
                if (value.trim().isEmpty()) {
                    TextView textView = v.findViewWithTag("view_" + item.getName());
                    textView.setTextColor(ContextCompat.getColor(mContext, android.R.color.holo_red_light));
                    isValid = false;
                }
            }
        }

        return isValid;
    }
}
