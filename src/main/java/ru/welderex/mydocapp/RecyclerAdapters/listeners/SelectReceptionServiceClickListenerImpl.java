/*
 * Handles a tap on a service in the reception flow. A group folder service opens a nested service
 * screen at once. Any other service is saved in the host fragment's arguments with its ticket
 * multiplier, and a background task requests specialists for the chosen place over the next 21
 * days. When the reply arrives, one specialist leads straight to the timeslot screen, zero or
 * several lead to the specialist list, and a null result shows an alert. The host's argument
 * Bundle is the shared state, filled step by step and handed to each next screen.
 */
package ru.welderex.mydocapp.RecyclerAdapters.listeners;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.time.LocalDateTime;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.PageFragments.SelectReceptionServiceByPlaceAndServiceFragment;
import ru.welderex.mydocapp.PageFragments.SelectSpecialistFragment;
import ru.welderex.mydocapp.PageFragments.SelectTimeslot;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.SelectReceptionServiceClickListener;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsList;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsResultModel;
import ru.welderex.mydocapp.Utilities;

public class SelectReceptionServiceClickListenerImpl implements SelectReceptionServiceClickListener {

    private final Fragment hostFragment;
    ProgressBar selectSpecialistThrobber;
    private Context mContext;

    public SelectReceptionServiceClickListenerImpl(Fragment hostFragment){
        this.hostFragment = hostFragment;
    }

    @Override
    public void onClick(View view, int position, ServiceInfoModel service,
                        ProgressBar throbber, Context context) {
        Bundle args = hostFragment.getArguments();
        this.selectSpecialistThrobber = throbber;
        this.mContext = context;
        FragmentManager fragmentManager = hostFragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // This hide is committed only in the group folder branch; in the other branch the task
        // begins its own transaction when the result arrives.
        fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.main_container));
//    Checking the 'group_folder' attribute
        if(service.isGroupFolder()){
            args.putParcelable("ru.welderex.mydoc.select_place_service", service);
            Fragment selectServiceFragment = new SelectReceptionServiceByPlaceAndServiceFragment();
            ((NewMainActivity) hostFragment.getActivity()).addMainNestedFragments(selectServiceFragment);
            selectServiceFragment.setArguments(args);
            fragmentTransaction.add(R.id.main_container,
                    selectServiceFragment).addToBackStack(null).commit();
        }
        else {
            // The place comes from arguments written by an earlier screen. If the place or the
            // service is null, nothing is opened and the transaction above is never committed.
            PlaceInfoModel place = args.getParcelable("ru.welderex.mydoc.select_reception_place_args");
            args.putParcelable("ru.welderex.mydoc.select_nested_service", service);

            if (place != null && service != null) {
                // Defaults to 1. An attribute value of "3" gives 3; a value that is not a whole
                // number makes parseInt throw NumberFormatException.
                int maxMultiplier = 1;
                if(service.getAttributes().get("max_ticket_multiplier") != null){
                    maxMultiplier = Integer.parseInt(service.getAttributes().getOrDefault("max_ticket_multiplier", "1"));
                }
                args.putInt("ru.welderex.mydoc.select_multiplier_args", maxMultiplier);
                // The bar is shown before the request starts and hidden in onPostExecute once a
                // result arrives.
                selectSpecialistThrobber.setVisibility(View.VISIBLE);
                GetSpecialistsInfoAsync getSpecialistsInfoAsync = new GetSpecialistsInfoAsync(selectSpecialistThrobber, mContext,
                        place,service);
                // Runs on the thread pool executor so the task can run alongside other tasks
                // instead of waiting in the default serial queue.
                getSpecialistsInfoAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private class GetSpecialistsInfoAsync extends AsyncTask<Void, Void, SpecialistsResultModel>{
        private Gson gson = new Gson();
        private ServiceInfoModel selectedService;
        private final PlaceInfoModel selectedPlace;
        /**
         * The window is fixed when the task is created and runs from that moment to
         * PERIOD_FOR_RECEPTION days later. For example, a tap at 10:00 gives a range ending at
         * 10:00 twenty-one days on.
         */
        private final LocalDateTime dateFrom;
        private final LocalDateTime dateTo;
        private static final long PERIOD_FOR_RECEPTION = 21L;
        private ProgressBar throbber = null;
        private Context context;

        private GetSpecialistsInfoAsync(ProgressBar selectSpecialistThrobber,
                                        Context context, PlaceInfoModel selectedPlace, ServiceInfoModel service){
            throbber = selectSpecialistThrobber;
            this.context = context;
            this.selectedService = service;
            this.selectedPlace = selectedPlace;
            dateFrom = LocalDateTime.now();
            dateTo = dateFrom.plusDays(PERIOD_FOR_RECEPTION);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This check uses the outer class's bar, which is the same object passed to the
            // constructor. A cancelled task skips onPostExecute, so no screen is opened.
            if (!Utilities.checkConnectionWithThrobber(context,
                    selectSpecialistThrobber)) {
                cancel(true);
            }
        }

        @Override
        protected SpecialistsResultModel doInBackground(Void... voids) {
            // Place and service are sent as Gson JSON. A null reply, or a reply whose result is
            // null, reaches onPostExecute as null.
            SpecialistsList specialistsInfo = AppointmentApiCalls.GetSpecialists(context, gson.toJson(selectedPlace),
                    gson.toJson(selectedService), dateFrom, dateTo);
            if (specialistsInfo != null) {
                return specialistsInfo.getResult();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SpecialistsResultModel specialistsResult) {
            super.onPostExecute(specialistsResult);
            // The user has left the services screen meanwhile, so nothing is opened.
            if (!hostFragment.isAdded()) {
                return;
            }
            // Arguments are read again rather than kept from onClick, but they are the same host
            // Bundle that onClick filled.
            Bundle args = hostFragment.getArguments();
            throbber.setVisibility(View.GONE);
            mContext = context;
            FragmentManager fragmentManager = hostFragment.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.main_container));

            if (specialistsResult == null) {
                Utilities.showSingleOkAlert("Не найдено ни одного специалиста для заданного периода",
                        context);
                this.cancel(false);
            } else {
                // With exactly one entry the specialist list is skipped, and that entry is stored
                // under the same key the specialist row listener uses.
                if (specialistsResult.getSchedule().size() == 1) {
                    args.putParcelable("ru.welderex.mydoc.select_reception_specialist_args",
                            specialistsResult.getSchedule().get(0));
                    Fragment selectTimeslotFragment = new SelectTimeslot();
                    selectTimeslotFragment.setArguments(args);
                    ((NewMainActivity) hostFragment.getActivity()).addMainNestedFragments(selectTimeslotFragment);
                    fragmentTransaction.add(R.id.main_container, selectTimeslotFragment).addToBackStack(null).commit();
                    this.cancel(false);
                } else {
                    // With zero or several entries the whole result is stored, and the specialist
                    // row listener later reads it under this key to pick an entry by position.
                    Fragment selectSpecialistFragment = new SelectSpecialistFragment();
                    ((NewMainActivity) hostFragment.getActivity()).addMainNestedFragments(selectSpecialistFragment);
                    // The put after setArguments still reaches the new fragment because both refer
                    // to the same Bundle object.
                    selectSpecialistFragment.setArguments(args);
                    args.putParcelable("ru.welderex.mydoc.select_reception_schedule_args", specialistsResult);
                    fragmentTransaction.add(R.id.main_container, selectSpecialistFragment).addToBackStack(null).commit();
                    this.cancel(false);
                }
            }
        }
    }
}
