/*
 * Lets the user pick a reception day and time slot for the specialist passed in the fragment
 * arguments, then gathers what is needed to create the reception. onViewCreated reads the place,
 * nested service and schedule. It marks days that have an id as available, selects the first one
 * and loads its slots through GetPositionsModelAsync; tapping another day repeats that request.
 * The slot task builds a grid of toggle buttons whose clicks store the chosen date, specialist and
 * position in shared fields and show the confirm button. Confirming starts two tasks whose results
 * meet in onTaskDone, which opens CreateReceptionFragment once both have arrived.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.FieldModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.DateInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.ScheduleInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.PositionsModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetTimeSlots.TimePositionModel;
import ru.welderex.mydocapp.Tasks.GetNcfaAsyncTask;
import ru.welderex.mydocapp.Tasks.GetReceptionFieldsAsync;
import ru.welderex.mydocapp.Tasks.TaskInformer;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.ReceptionAvailableDecorator;
import ru.welderex.mydocapp.ui.ReceptionDisabledDaysDecorator;
import ru.welderex.mydocapp.ui.common.ToolBarView;

public class SelectTimeslot extends Fragment implements TaskInformer {
    MaterialCalendarView calendarView;
    ProgressBar selectSpecialistThrobber;
    Context mContext;

    PlaceInfoModel place;
    ServiceInfoModel service;
    ServiceInfoModel nestedService;
    ScheduleInfoModel specialist;

    LinearLayout timeButtonsHolder;
    Button confirmReception;

    /**
     * These three are set together when a time button is checked and cleared together when it is
     * unchecked. onTaskDone reads them when building the reception, so they always reflect the
     * last button toggled.
     */
    String selectedDateStr;
    String selectedSpecialistStr;
    TimePositionModel selectedPosition;
    
    private Gson gson = new Gson();
    /**
     * An empty string means no ncfa has arrived yet; onTaskDone resets it to empty after each
     * reception it creates.
     */
    private String ncfa = "";
    private boolean isReceptionFieldsReceived = false;
    private ArrayList<FieldModel> receptionFields;
    public static final String REQUIRED_DEFAULT_NULL = "null";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View v = inflater.inflate(R.layout.select_specialist_fragment, container, false);
        selectSpecialistThrobber = v.findViewById(R.id.select_specialist_throbber);
        calendarView = v.findViewById(R.id.select_specialist_fragment_calendar);
        timeButtonsHolder = v.findViewById(R.id.select_specialist_fragment_time_buttons);
        confirmReception = v.findViewById(R.id.select_specialist_fragment_confirm_btn);
        // Stays hidden until a time slot is checked in the grid.
        confirmReception.setVisibility(View.GONE);
        confirmReception.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpecialistThrobber.setVisibility(View.VISIBLE);
                //Все же получаем поля ответ на которые необходим для создания записи
                GetNcfaAsyncTask getNcfaAsyncTask = new GetNcfaAsyncTask(mContext,
                        selectSpecialistThrobber, SelectTimeslot.this);
                // Both tasks go to the thread pool, so they run concurrently and may finish in
                // either order; onTaskDone waits for both.
                getNcfaAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                GetReceptionFieldsAsync receptionFieldsAsync = new GetReceptionFieldsAsync(mContext,
                        selectSpecialistThrobber, SelectTimeslot.this);

                // The place and nested service travel as JSON under level1 and level2, the same
                // keys later handed to CreateReceptionFragment.
                Map<String, String> params = new HashMap<String, String>() {{
                    put("level1", gson.toJson(place));
                    put("level2", gson.toJson(nestedService));
                }};
                receptionFieldsAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        });

        ToolBarView.setBackButtonClickListener(v, getActivity());

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looked up again from the view passed here, the same layout inflated in onCreateView.
        selectSpecialistThrobber = view.findViewById(R.id.select_specialist_throbber);
        Bundle args = getArguments();
        place = args.getParcelable("ru.welderex.mydoc.select_reception_place_args");

        service = args.getParcelable("ru.welderex.mydoc.select_place_service");
        
        //Получаем услугу 2-го уровня и используем её в качестве сервиса при дальнейших запросах
        nestedService = args.getParcelable("ru.welderex.mydoc.select_nested_service");

        specialist = args.getParcelable("ru.welderex.mydoc.select_reception_specialist_args");

        selectSpecialistThrobber.setVisibility(View.GONE);

        // Without a specialist no decorators, date listener or slot grid are set up; the throbber
        // is only hidden.
        if (specialist != null) {
            processSpecialistsInfo(specialist);
        }
        selectSpecialistThrobber.setVisibility(View.GONE);
    }

    private void processSpecialistsInfo(ScheduleInfoModel specialist) {
        // Used both to build the map keys and for the lookups in doRequestTimeSlots, so a key is
        // the epoch millis of local midnight for that day. parse reads only the leading
        // yyyy-MM-dd, so any time part after it is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Map<Long, DateInfoModel> receptionDates = new HashMap<>();
            // "null" is the text Gson writes for a null value, so the slot request gets the same
            // JSON whether or not the specialist is set.
            String specialistInfoStr = "null";
            if (specialist.getSpecialist() != null) {
                specialistInfoStr = new Gson().toJson(specialist.getSpecialist());
            }
            final String specialistInfoStrFinal = specialistInfoStr;
            //LinkedHashSet сохраняет порядок дат из списка, поэтому первым выбирается первый доступный день
            Collection<CalendarDay> availableDays = new LinkedHashSet<>();
            List<DateInfoModel> dateInfoModelList = specialist.getDateList();
            // Every date goes into the lookup map, but only dates with a non-null id become
            // available days. LocalDate.parse with ISO_DATE_TIME needs the string to carry a time
            // part as well.
            for (DateInfoModel model : dateInfoModelList) {
                receptionDates.put(formatter.parse(model.getDate()).getTime(), model);
                if (model.getId() != null) {
                    availableDays.add(CalendarDay.from(LocalDate.parse(model.getDate(), DateTimeFormatter.ISO_DATE_TIME)));
                }
            }
            // Decorators are added before the first day is selected, so the initial selection
            // already shows the styling.
            updateCalendarDays(availableDays);
            updateTimeSlots(formatter, receptionDates, availableDays, specialistInfoStr);

            // Registered after the initial selection; each day the user picks triggers a fresh
            // slot request for that day.
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    doRequestTimeSlots(date, formatter, receptionDates, specialistInfoStrFinal);
                }
            });

        } catch (ParseException e) {
            // A date that fails to parse ends setup here, leaving the calendar without some or all
            // of its decorators, selection and date listener.
            e.printStackTrace();
        }
    }

    private void updateTimeSlots(SimpleDateFormat formatter, Map<Long, DateInfoModel> receptionDates, Collection<CalendarDay> availableDays, String specialistInfoStr) {
        // findFirst on the LinkedHashSet returns the earliest-listed available day; an empty set
        // takes the else branch.
        Optional<CalendarDay> firstAvailableDay = availableDays.stream().findFirst();
        if (firstAvailableDay.isPresent()) {
            // Clearing first keeps a single highlighted day, and setCurrentDate pages the calendar
            // to that day's month.
            calendarView.clearSelection();
            calendarView.setDateSelected(firstAvailableDay.get(), true);
            calendarView.setCurrentDate(firstAvailableDay.get());

            doRequestTimeSlots(firstAvailableDay.get(), formatter, receptionDates, specialistInfoStr);
        } else {
            addNoRecordsTxt(timeButtonsHolder);
        }
    }

    private void updateCalendarDays(Collection<CalendarDay> availableDays) {
        // Both decorators get the same set, so they agree on which days count as available.
        ReceptionAvailableDecorator availableDateDecorator = new ReceptionAvailableDecorator(availableDays);
        ReceptionDisabledDaysDecorator disabledDaysDecorator = new ReceptionDisabledDaysDecorator(availableDays);

        calendarView.addDecorators(availableDateDecorator, disabledDaysDecorator);
    }

    private void doRequestTimeSlots(CalendarDay date, SimpleDateFormat formatter, Map<Long, DateInfoModel> receptionDates, String specialistInfoStr) {

        // Rebuilds the yyyy-MM-dd text so parsing it gives the same millis key used in
        // processSpecialistsInfo; a day or month of 5 is padded to "05".
        String dateItem = String.format("%02d", date.getYear()) + "-" + String.format("%02d", date.getMonth()) + "-" + String.format("%02d", date.getDay());
        Date sdDate = null;
        try {
            sdDate = formatter.parse(dateItem);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A day missing from the schedule, or a missing place or nested service, leads to the
        // no-records text instead of a request.
        DateInfoModel dateInfoModel = receptionDates.get(sdDate.getTime());
        if (dateInfoModel != null && place != null && nestedService != null) {
            GetPositionsModelAsync getPositionsModelAsync = new GetPositionsModelAsync(mContext,
                    selectSpecialistThrobber,
                    place,
                    nestedService,
                    dateInfoModel,
                    specialistInfoStr,
                    confirmReception,
                    timeButtonsHolder);
            getPositionsModelAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            addNoRecordsTxt(timeButtonsHolder);
        }
    }

    /**
     * Empties the slot area and hides the confirm button so no selection from an earlier day stays
     * visible.
     */
    private void addNoRecordsTxt(LinearLayout timeButtonsHolder) {
        timeButtonsHolder.removeAllViews();
        timeButtonsHolder.setOrientation(LinearLayout.HORIZONTAL);
        timeButtonsHolder.setGravity(Gravity.CENTER_HORIZONTAL);
        confirmReception.setVisibility(View.GONE);

        TextView tv = new TextView(mContext);
        tv.setText("Нет записи");
        timeButtonsHolder.addView(tv);
    }
    private void addNoRecordsTxt(LinearLayout timeButtonsHolder, String text) {
        timeButtonsHolder.removeAllViews();
        timeButtonsHolder.setOrientation(LinearLayout.HORIZONTAL);
        timeButtonsHolder.setGravity(Gravity.CENTER_HORIZONTAL);
        confirmReception.setVisibility(View.GONE);

        TextView tv = new TextView(mContext);
        tv.setText(text);
        timeButtonsHolder.addView(tv);
    }

    private void createReception(String locationInfoStr, String serviceStr, String selectedDateStr, String selectedSpecialistStr, String timeButtonModelStr, TimePositionModel timeButtonModel, String ncfa, ArrayList<FieldModel> receptionFields) {
        Gson gson = new Gson();
        // The current fragment is hidden rather than removed, so going back returns to it with its
        // calendar state intact.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_container);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(currentFragment);

        // Writes into this fragment's own arguments bundle, so the keys also stay on it and the
        // next confirmation overwrites them.
        Bundle args = getArguments();
        args.putString("level1", locationInfoStr);
        args.putString("level2", serviceStr);
        args.putString("level3", selectedDateStr);
        args.putString("level31", selectedSpecialistStr);
        args.putString("level4", timeButtonModelStr);
        args.putString("ncfa", ncfa);
        // Besides the full position JSON in level4, its id and rec id are passed as separate
        // strings.
        args.putString("positionId", timeButtonModel.getId());
        args.putString("positionRecId", timeButtonModel.getRecId());
        args.putString("service", gson.toJson(nestedService));

        // The reception fields go through the constructor, not the bundle.
        CreateReceptionFragment createReceptionFragment = new CreateReceptionFragment(receptionFields);
        createReceptionFragment.setArguments(args);
        transaction.add(R.id.main_container, createReceptionFragment).addToBackStack(null).commit();
        ((NewMainActivity) this.getActivity()).addMainNestedFragments(createReceptionFragment);
    }

    @Override
    public void onTaskDone(Map<String, Object> resultMap) {
        // A result with an ncfa key is taken as ncfa; a receptionFields entry is read only when
        // there is no ncfa key.
        if(resultMap.containsKey("ncfa")) {
            ncfa = resultMap.get("ncfa").toString();
        } else if(resultMap.containsKey("receptionFields")) {
            // Unchecked cast: the sending task must put an ArrayList of FieldModel under this key.
            receptionFields = (ArrayList<FieldModel>) resultMap.get("receptionFields");
            isReceptionFieldsReceived = true;
        }

        // Both tasks started by the confirm button report here, in either order. The reception is
        // created only once ncfa is non-empty and the fields have arrived, so an empty ncfa keeps
        // it waiting. Both are then cleared, so the next confirmation waits for its own answers.
        if(!ncfa.isEmpty() && isReceptionFieldsReceived) {
            // The flag is cleared before createReception runs, and ncfa after it, so a late or
            // repeated callback cannot open a second reception screen.
            isReceptionFieldsReceived = false;
            selectSpecialistThrobber.setVisibility(View.GONE);
            createReception(gson.toJson(place),
                    gson.toJson(nestedService),
                    selectedDateStr,
                    selectedSpecialistStr,
                    gson.toJson(selectedPosition),
                    selectedPosition,
                    ncfa,
                    receptionFields);
            ncfa = "";
        }
    }

    /**
     * A non-static inner class, so it can read mContext, write the selection fields and call
     * addNoRecordsTxt on the fragment.
     */
    private class GetPositionsModelAsync extends AsyncTask<Void, Void, List<TimePositionModel>> {
        private Context context;
        private ProgressBar throbber;
        private String specInfoJson;
        private String placeInfoStr;
        private String serviceInfoStr;
        private String recordDateInfoStr;
        private LinearLayout buttonsLayout;
        private Button confirmReceptionBtn;

        private Gson gson = new Gson();

        GetPositionsModelAsync(Context context, ProgressBar throbber, PlaceInfoModel placeInfo, ServiceInfoModel serviceInfo,
                               DateInfoModel recordDateInfo, String specInfoJson, Button confirmReceptionBtn, LinearLayout buttonsLayout) {
            this.context = context;
            this.throbber = throbber;
            this.specInfoJson = specInfoJson;

            this.confirmReceptionBtn = confirmReceptionBtn;
            this.buttonsLayout = buttonsLayout;

            // The models are serialized here on the calling thread, so doInBackground works only
            // with JSON strings.
            this.placeInfoStr = gson.toJson(placeInfo);
            this.serviceInfoStr = gson.toJson(serviceInfo);
            this.recordDateInfoStr = gson.toJson(recordDateInfo);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The confirm button stays hidden while the slot buttons are replaced.
            confirmReceptionBtn.setVisibility(View.GONE);
            // If there is no connection the task is cancelled, and AsyncTask then calls
            // onCancelled instead of onPostExecute.
            if (!Utilities.checkConnectionWithThrobber(context, throbber)) {
                cancel(true);
            }
        }

        @Override
        protected List<TimePositionModel> doInBackground(Void... voids) {
            // Views may only be touched on the main thread, so showing the throbber is posted to
            // the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    throbber.setVisibility(View.VISIBLE);
                }
            });

            PositionsModel positionsModel = AppointmentApiCalls.GetTimeSlots(mContext,
                    placeInfoStr,
                    serviceInfoStr,
                    recordDateInfoStr,
                    specInfoJson);

            // A null model becomes a null result, which onPostExecute reports with an alert.
            if (positionsModel != null)
                return positionsModel.getPositions();

            return null;
        }

        @Override
        protected void onPostExecute(List<TimePositionModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                // An empty list falls to the else branch and shows the no-records text.
                if (result.size() > 0) {
                    throbber.setVisibility(View.GONE);

                    confirmReceptionBtn.setVisibility(View.GONE);

                    buttonsLayout.removeAllViews();
                    buttonsLayout.setOrientation(LinearLayout.VERTICAL);
                    buttonsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                    // Up to three buttons per row, with linesCount = ceil(size / 3.0). For
                    // example, 7 slots give ceil(2.33) = 3 rows of 9 cells, and the last 2 cells
                    // become placeholders.
                    int linesCount = 1;
                    int lineItemsCount = 3;
                    if (result.size() > lineItemsCount) {
                        linesCount = (int) Math.ceil(result.size() / (lineItemsCount * 1.0));
                    }

                    // Collects this grid's real buttons so a click can uncheck the others.
                    List<ToggleButton> buttons = new ArrayList<>();

                    for (int i = 0; i < linesCount; i++) {
                        LinearLayout btnLine = new LinearLayout(mContext);
                        btnLine.setOrientation(LinearLayout.HORIZONTAL);

                        for (int j = 0; j < lineItemsCount; j++) {
                            final ToggleButton button = new ToggleButton(new ContextThemeWrapper(mContext, R.style.selectReceptionTimeBtnStyle), null, 0);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(20, 20, 20, 20);
                            params.weight = 1;
                            // result is used as a queue: index 0 is taken here and removed below,
                            // so buttons fill rows left to right in list order. Once it is empty,
                            // the remaining cells get placeholders.
                            if (result.size() > 0) {
                                final TimePositionModel timeButtonModel = result.get(0);
                                button.setTextColor(Color.parseColor("#FFFFFF"));
                                button.setText(timeButtonModel.getName());
                                button.setTextOn(timeButtonModel.getName());
                                button.setTextOff(timeButtonModel.getName());

                                // Unavailable slots are shown but disabled, in gray.
                                button.setEnabled(timeButtonModel.getAvailable());
                                if (timeButtonModel.getAvailable()) {
                                    button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                                } else {
                                    button.setTextColor(ContextCompat.getColor(context, R.color.gray));
                                }

                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ToggleButton flips its state before onClick, so
                                        // isChecked means this tap selected it. Every collected
                                        // button, this one included, is unchecked and this one
                                        // re-checked, keeping a single selection.
                                        if (button.isChecked()) {
                                            for (ToggleButton item : buttons) {
                                                item.setChecked(false);
                                                if (item.isEnabled()) {
                                                    item.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                                                } else {
                                                    button.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                                                }
                                            }

                                            button.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
                                            button.setChecked(true);
                                            // recordDateInfoStr and specInfoJson belong to this
                                            // task, so the selection carries the day its slots
                                            // were loaded for.
                                            selectedDateStr = recordDateInfoStr;
                                            selectedSpecialistStr = specInfoJson;
                                            selectedPosition = timeButtonModel;

                                            confirmReceptionBtn.setVisibility(View.VISIBLE);
                                        } else {
                                            // Tapping the checked button again clears the
                                            // selection and hides the confirm button.
                                            button.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                                            selectedDateStr = null;
                                            selectedSpecialistStr = null;
                                            selectedPosition = null;

                                            confirmReceptionBtn.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                btnLine.addView(button, params);
                                buttons.add(button);
                                // remove(Object) drops the first equal element, which is the one
                                // at index 0 just used, so the next cell takes the next slot.
                                result.remove(timeButtonModel);
                            } else {
                                // INVISIBLE keeps the cell's space, so with weight 1 the buttons
                                // in the last row keep the same width as the rows above.
                                button.setVisibility(View.INVISIBLE);
                                btnLine.addView(button, params);
                            }
                        }
                        LinearLayout.LayoutParams params =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                        buttonsLayout.addView(btnLine, params);
                    }

                } else {
                    // No slots for this day: hides the throbber and shows the placeholder text.
                    selectSpecialistThrobber.setVisibility(View.GONE);
                    addNoRecordsTxt(buttonsLayout);
                }
            } else {
                throbber.setVisibility(View.GONE);
                // Reached when the request produced no positions model at all.
                Utilities.showSingleOkAlert("Позиции для записи не найдены", context);
            }
        }
    }
}
