package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.SelectReceptionServiceRecyclerAdapter;
import ru.welderex.mydocapp.RecyclerAdapters.listeners.SelectReceptionServiceClickListenerImpl;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceList;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.ToolBarView;

/**
 * Lists the services at a place for an already chosen service. Both come from this fragment's
 * arguments.
 */
public class SelectReceptionServiceByPlaceAndServiceFragment extends Fragment {

    RecyclerView receptionServicesRecycler;
    ProgressBar receptionServiceThrobber;

    PlaceInfoModel place;
    ServiceInfoModel service;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.select_reception_service_layout, container, false);

        receptionServicesRecycler = view.findViewById(R.id.select_reception_service_recycler);
        receptionServiceThrobber = view.findViewById(R.id.select_reception_service_throbber);

        Bundle arguments = getArguments();
        // Same key that SelectReceptionPlaceFragment writes the chosen place under.
        place = arguments.getParcelable("ru.welderex.mydoc.select_reception_place_args");
        service = arguments.getParcelable("ru.welderex.mydoc.select_place_service");

        receptionServiceThrobber.setVisibility(View.GONE);

        ImageView backGroundImage = view.findViewById(R.id.select_reception_service_background_image);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String currentCity = preferences.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        if (currentCity.equals("ru.welderex.mydoc.current_selected_costroma_state")){
            backGroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ipathram));
        }else {
            backGroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_background));
        }

        ToolBarView.setBackButtonClickListener(view, getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If either argument is missing, nothing is loaded, and the list stays empty with the
        // throbber hidden.
        if (place == null || service == null)
            return;

        PlaceServicesAsyncLoader asyncLoader = new PlaceServicesAsyncLoader(mContext, receptionServiceThrobber, place, service, receptionServicesRecycler);
        asyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PlaceServicesAsyncLoader extends AsyncTask<Void,Void, List<ServiceInfoModel>>{

        private Context context;
        private ProgressBar throbber;
        private PlaceInfoModel place;
        private ServiceInfoModel service;
        private RecyclerView servicesList;

        PlaceServicesAsyncLoader(Context context, ProgressBar throbber, PlaceInfoModel place,
                                 ServiceInfoModel service, RecyclerView servicesList){
            this.context = context;
            this.throbber = throbber;
            this.place = place;
            this.service = service;
            this.servicesList = servicesList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boolean canContinue = Utilities.checkConnectionWithThrobber(context,throbber);
            // Cancelling before doInBackground means onCancelled runs instead of onPostExecute, so
            // no adapter is set.
            if (!canContinue)
                this.cancel(true);
        }

        @Override
        protected List<ServiceInfoModel> doInBackground(Void... voids) {
            // mContext is the outer fragment's field. It holds the same Context passed to this
            // loader as context.
            ServiceList serviceList = AppointmentApiCalls.GetPlaceServices(mContext,place.getRecid(), service.getRecId());
            if (serviceList != null){
                List<ServiceInfoModel> servicesInfoList = serviceList.getServiceList();
                if (servicesInfoList != null){
                    return servicesInfoList;
                }else{
                    return new ArrayList<>();
                }
            }
            // Every failure collapses to an empty list, so onPostExecute never gets null and
            // result.size() cannot throw.
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<ServiceInfoModel> result) {
            super.onPostExecute(result);

            SelectReceptionServiceClickListenerImpl clickListener = new SelectReceptionServiceClickListenerImpl(SelectReceptionServiceByPlaceAndServiceFragment.this);

            SelectReceptionServiceRecyclerAdapter serviceAdapter = new SelectReceptionServiceRecyclerAdapter(context, result, clickListener, throbber);

            // An adapter is set even for an empty result, so any earlier list is cleared.
            servicesList.setAdapter(serviceAdapter);

            throbber.setVisibility(View.GONE);
            // An empty list covers both "no services" and a failed request. Both show the same
            // alert.
            if (result.size() == 0)
                Utilities.showSingleOkAlert("Расписание отсутствует",context);
        }
    }
}
