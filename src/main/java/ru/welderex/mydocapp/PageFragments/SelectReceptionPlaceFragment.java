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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.ReceptionPlacesClickListener;
import ru.welderex.mydocapp.RecyclerAdapters.ReceptionPlacesRecyclerAdapter;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceList;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestResult;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.ToolBarView;

/**
 * Screen for choosing a reception place. It loads the places from the server, and a tap on one
 * opens the service selection for that place.
 */
public class SelectReceptionPlaceFragment extends Fragment {

    RecyclerView receptionPlacesRecycleView;
    ProgressBar selectReceptionPlaceThrobber;
    Context mContext;
    Handler mainLoopHandler;

    public SelectReceptionPlaceFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.reception_select_place_fragment, container, false);

        selectReceptionPlaceThrobber = view.findViewById(R.id.reception_select_place_throbber);
        selectReceptionPlaceThrobber.setVisibility(View.GONE);

        mainLoopHandler = new Handler(Looper.getMainLooper());

        receptionPlacesRecycleView = view.findViewById(R.id.reception_select_place_recycler_view);

        ImageView backGroundImage = view.findViewById(R.id.reception_select_place_background_image);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String currentCity = preferences.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        // An empty default never matches, so a missing region preference falls through to the
        // generic background.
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

        // Shown before the load starts. onPostExecute hides it on both the success and the failure
        // path.
        selectReceptionPlaceThrobber.setVisibility(View.VISIBLE);

        AppointmentPlacesAsyncLoader asyncLoader = new AppointmentPlacesAsyncLoader(mContext,selectReceptionPlaceThrobber,receptionPlacesRecycleView);
        // THREAD_POOL_EXECUTOR runs this in parallel with other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        asyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class AppointmentPlacesAsyncLoader extends AsyncTask<Void,Void, List<PlaceInfoModel>>{

        private ProgressBar throbber;
        private Context context;
        private RecyclerView placesList;

        AppointmentPlacesAsyncLoader(Context context, ProgressBar throbber, RecyclerView placesList){
            this.throbber = throbber;
            this.context = context;
            this.placesList = placesList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling here, before doInBackground starts, means onCancelled runs instead of
            // onPostExecute. Neither the list nor the alert is shown.
            boolean canContinue = Utilities.checkConnectionWithThrobber(context,throbber);
            if (!canContinue)
                this.cancel(true);
        }

        @Override
        protected List<PlaceInfoModel> doInBackground(Void... voids) {
            RequestResult<PlaceList> result = AppointmentApiCalls.GetPlaces(context);
            if (result != null){
                PlaceList placeList = result.getResult();
                if (placeList != null){
                    return placeList.getPlaceList();
                }
            }
            // Null means either the request or its place list was missing. onPostExecute treats it
            // as a failure.
            return null;
        }

        @Override
        protected void onPostExecute(List<PlaceInfoModel> placeList) {
            super.onPostExecute(placeList);

            if (placeList != null){
                ReceptionPlacesClickListener clickListener = new ReceptionPlacesClickListener() {
                    @Override
                    public void onClick(View view, int position, PlaceInfoModel place) {

                        //добавляем PlaceInfoModel в аргументы фрагмента
                        Bundle args = getArguments();
                        // This fragment must have an arguments Bundle. The same Bundle, with the
                        // chosen place added, becomes the next fragment's arguments.
                        args.putParcelable("ru.welderex.mydoc.select_reception_place_args", place);

                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        Fragment mainFragment = fragmentManager.findFragmentById(R.id.main_container);

                        // The current fragment is hidden, not replaced, so it keeps its state and
                        // reappears when the back stack is popped.
                        transaction.hide(mainFragment);

                        SelectReceptionServiceByPlaceFragment selectReceptionServiceByPlaceFragment = new SelectReceptionServiceByPlaceFragment();
                        NewMainActivity parent = ((NewMainActivity)getActivity());
                        parent.addMainNestedFragments(selectReceptionServiceByPlaceFragment);
                        selectReceptionServiceByPlaceFragment.setArguments(args);
                        // With addToBackStack, one back press undoes both the hide and the add.
                        transaction.add(R.id.main_container,selectReceptionServiceByPlaceFragment).addToBackStack(null).commit();
                    }
                };

                ReceptionPlacesRecyclerAdapter placesAdapter = new ReceptionPlacesRecyclerAdapter(context,placeList,clickListener);
                placesList.setAdapter(placesAdapter);
                throbber.setVisibility(View.GONE);
            }else{
                //не смогли получить список мест записи
                Utilities.showSingleOkAlert("Не удалось получить список мест",context);
                throbber.setVisibility(View.GONE);
                this.cancel(true);
            }


        }
    }
}
