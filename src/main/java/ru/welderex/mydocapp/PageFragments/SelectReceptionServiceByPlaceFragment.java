package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
 * Lists the services offered at the place chosen in SelectReceptionPlaceFragment, which is read
 * from this fragment's arguments.
 */
public class SelectReceptionServiceByPlaceFragment extends Fragment {

    Handler mainLoopHandler;
    RecyclerView receptionServicesRecycler;
    ProgressBar receptionServiceThrobber;

    PlaceInfoModel place;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.select_reception_service_layout, container, false);

        receptionServicesRecycler = view.findViewById(R.id.select_reception_service_recycler);
        receptionServiceThrobber = view.findViewById(R.id.select_reception_service_throbber);

        Bundle arguments = getArguments();
        // Same key that SelectReceptionPlaceFragment writes the chosen place under. getArguments()
        // must not be null here.
        place = arguments.getParcelable("ru.welderex.mydoc.select_reception_place_args");


        mainLoopHandler = new Handler(Looper.getMainLooper());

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

        // Without a place, nothing is loaded and the throbber stays hidden.
        if (place == null)
            return;

        // Shown before the load. onPostExecute hides it, but it does not run if onPreExecute
        // cancels the task.
        receptionServiceThrobber.setVisibility(View.VISIBLE);

        PlacesAsyncLoader asyncLoader = new PlacesAsyncLoader(mContext, receptionServiceThrobber, place, receptionServicesRecycler);
        // THREAD_POOL_EXECUTOR runs this in parallel with other AsyncTasks instead of on the
        // default serial executor.
        asyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PlacesAsyncLoader extends AsyncTask<Void,Void, List<ServiceInfoModel>>{

        private Context context;
        private ProgressBar throbber;
        private PlaceInfoModel place;
        private RecyclerView servicesList;

        PlacesAsyncLoader(Context context,ProgressBar throbber,PlaceInfoModel place,RecyclerView servicesList){
            this.context = context;
            this.throbber = throbber;
            this.place = place;
            this.servicesList = servicesList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            boolean canContinue = Utilities.checkConnectionWithThrobber(context,throbber);
            if (!canContinue)
                this.cancel(true);
        }

        @Override
        protected List<ServiceInfoModel> doInBackground(Void... voids) {
            ServiceList serviceList = AppointmentApiCalls.GetPlaceServices(context,place.getRecid());
            if (serviceList != null){
                List<ServiceInfoModel> servicesInfoList = serviceList.getServiceList();
                if (servicesInfoList != null){
                    return servicesInfoList;
                }else{
                    return new ArrayList<>();
                }
            }
            // A null response or a null list both become an empty list, so onPostExecute can call
            // result.size() safely.
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<ServiceInfoModel> result) {
            super.onPostExecute(result);

            SelectReceptionServiceClickListenerImpl clickListener = new SelectReceptionServiceClickListenerImpl(SelectReceptionServiceByPlaceFragment.this);

            SelectReceptionServiceRecyclerAdapter serviceAdapter = new SelectReceptionServiceRecyclerAdapter(context, result, clickListener, throbber);

            servicesList.setAdapter(serviceAdapter);

            throbber.setVisibility(View.GONE);
            // A failed request and a place with no services both end here with the same alert.
            if (result.size() == 0)
                Utilities.showSingleOkAlert("Расписание отсутствует",context);
        }
    }

}
