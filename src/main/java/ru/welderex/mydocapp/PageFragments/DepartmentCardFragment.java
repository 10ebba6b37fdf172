/*
 * Shows one department's details, taken from a parcelable in the "dep_info" argument, together
 * with a map and a button leading to its service list. onCreateView binds the views and starts
 * ServicesAsyncLoader, which fetches the services page by page on a background thread and reveals
 * the services button once services arrive; the button opens ServicesListFragment in the main
 * container. onViewCreated fills the text fields and starts the MapView, whose onMapReady callback
 * places a marker and, when a saved user position exists in default shared preferences, shows the
 * distance to the department. The MapView is released in whichever of onDestroyView or onDetach
 * runs first.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.Utilities;

/**
 * Receives onMapReady through OnMapReadyCallback; the map is only requested when departmentInfo is
 * non-null, so that callback can dereference it.
 */
public class DepartmentCardFragment extends Fragment implements OnMapReadyCallback {
    TextView addressTxt;
    TextView depNameTxt;
    TextView phone;
    TextView workTime;
    TextView headName;
    TextView email;
    MapView mapView;
    Context mContext;
    TospModel departmentInfo;
    ConstraintLayout servicesBtn;
    NewMainActivity mainActivity;
    ProgressBar throbber;
    TextView distance;
    ConstraintLayout distanceLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        View v = inflater.inflate(R.layout.department_card_fragment, container, false);
        // The arguments bundle is required, and a missing bundle throws here; a bundle without
        // "dep_info" leaves departmentInfo null, which skips both the service load and the map.
        departmentInfo = getArguments().getParcelable("dep_info");
        // The cast requires the host to be NewMainActivity, because the services button later
        // registers nested fragments through it.
        mainActivity = (NewMainActivity) getActivity();
        addressTxt = v.findViewById(R.id.depCardAddress);
        depNameTxt = v.findViewById(R.id.depCardName);
        phone = v.findViewById(R.id.depCardPhone);
        workTime = v.findViewById(R.id.depCardWorktime);
        headName = v.findViewById(R.id.depCardHeadname);
        email = v.findViewById(R.id.depCardEmail);
        mapView = v.findViewById(R.id.depCardMapView);
        servicesBtn = v.findViewById(R.id.department_card_fragment_services);
        distance = v.findViewById(R.id.depCardDistance);
        distanceLayout = v.findViewById(R.id.department_card_fragment_tosp_distance);
        throbber = v.findViewById(R.id.departmentCardThrobber);
        // The spinner stays up and the button stays hidden until the loader's updateUI decides
        // whether any services exist.
        throbber.setVisibility(View.VISIBLE);
        servicesBtn.setVisibility(View.GONE);

        // The department id travels to the background task in a one-entry map under "depId"; the
        // thread pool executor lets this load run alongside other AsyncTasks instead of queuing
        // behind them.
        if (departmentInfo != null){
            //Получаем список услуг данного отделения
            new ServicesAsyncLoader(mContext, throbber, servicesBtn).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HashMap<String, String>(){{put("depId", departmentInfo.getId());}});
        }
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (departmentInfo != null) {
            if (departmentInfo.getAddress() != null){
                // Html.fromHtml renders any markup in the trimmed value; each missing field shows
                // the literal text "null" instead of being hidden.
                addressTxt.setText(Html.fromHtml(departmentInfo.getAddress().trim()));
            } else {
                addressTxt.setText("null");
            }

            if (departmentInfo.getName() != null){
                depNameTxt.setText(Html.fromHtml(departmentInfo.getName().trim()));
            } else {
                depNameTxt.setText("null");
            }
            if (departmentInfo.getPhone() != null){
                phone.setText(Html.fromHtml(departmentInfo.getPhone().trim()));
            } else {
                phone.setText("null");
            }
            if (departmentInfo.getWorkTime() != null){
                workTime.setText(Html.fromHtml(departmentInfo.getWorkTime().trim()));
            } else {
                workTime.setText("null");
            }
            if (departmentInfo.getHeadName() != null){
                headName.setText(Html.fromHtml(departmentInfo.getHeadName().trim()));
            } else {
                headName.setText("null");
            }

            if (departmentInfo.getEmail() != null){
                email.setText(Html.fromHtml(departmentInfo.getEmail().trim()));
            } else {
                email.setText("null");
            }

            // MapView needs its lifecycle forwarded by hand: onCreate first, then getMapAsync,
            // which later calls onMapReady, and onResume so the map starts drawing right away.
            mapView.onCreate(savedInstanceState);
            mapView.getMapAsync(this);
            mapView.onResume();
        }
    }

    /**
     * Parameter, progress and result types: a map of request parameters in, and the same growing
     * list of services for both progress and result.
     */
    private class ServicesAsyncLoader extends AsyncTask<Map<String, String>, ArrayList<ServiceModel>, ArrayList<ServiceModel>>{

        private ProgressBar throbber;
        private Context context;
        private ConstraintLayout servicesBtn;
        /**
         * This one list is filled on the background thread and handed, as the same object, to the
         * UI thread through publishProgress, so later additions are locked on it.
         */
        private ArrayList<ServiceModel> servicesList = new ArrayList<>();

        ServicesAsyncLoader(Context context, ProgressBar pb, ConstraintLayout servicesBtn){
            this.throbber = pb;
            this.context = context;
            this.servicesBtn = servicesBtn;
        }

        @Override
        protected ArrayList<ServiceModel> doInBackground(Map<String, String>... params) {
            Map<String, String> parameters = params[0];
            // Page 0 is fetched first; its count decides how many further pages follow. A null
            // result ends the task with null, which updateUI treats as no services.
            ServicesListResultModel result = ApiCalls.getServicesList("", parameters.get("depId"), 0, "Всего", context);

            if (result != null){

                // No lock is taken here because the list has not yet been shared with the UI
                // thread.
                servicesList.addAll(result.getServiceModels());

                // The extra page count is derived from the reported total divided by 31, and pages
                // 1 through that number are requested in order after page 0.
                double page = Math.ceil(result.getCount() / 31);
                for (int i = 1; i <= page; i++){
                    ServicesListResultModel res = ApiCalls.getServicesList("",parameters.get("depId"), i, "Всего", context);
                    // A failed page is skipped rather than ending the load, so the list may miss
                    // that page's services.
                    if (res != null){
                        synchronized (servicesList) {
                            servicesList.addAll(res.getServiceModels());
                        }
                        // Each successful page pushes the whole accumulated list, not just the new
                        // page, to onProgressUpdate.
                        publishProgress(servicesList);
                    }
                }
                return servicesList;
            } else return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<ServiceModel>... values) {
            super.onProgressUpdate(values);
            if (values[0] != null){
                updateUI(values[0]);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            throbber.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(ArrayList<ServiceModel> services) {
            super.onPostExecute(services);
            updateUI(services);
        }

        /**
         * Three outcomes: a non-empty list wires and shows the button; an empty or null list keeps
         * it hidden; in every case the spinner is removed.
         */
        private void updateUI(ArrayList<ServiceModel> services){
            if (services != null){
                if (services.size() > 0){
                    servicesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Fragment servicesListFragment = new ServicesListFragment();
                            Bundle bundle = new Bundle();
                            // The click listener holds the same list object that doInBackground
                            // keeps filling, so it hands over a copy taken under the list's lock.
                            synchronized (services) {
                                bundle.putParcelableArrayList("service", new ArrayList<>(services));
                            }
                            bundle.putString("title", departmentInfo.getShortname());
                            servicesListFragment.setArguments(bundle);

                            // The new fragment is registered with the activity, then the current
                            // fragment in main_container is hidden rather than replaced, so it
                            // keeps its state.
                            mainActivity.addDepartmentsNestedFragment(servicesListFragment);
                            FragmentManager fragmentManager = getFragmentManager();
                            Fragment currentFragmentInContainer = fragmentManager.findFragmentById(R.id.main_container);
                            fragmentManager
                                    .beginTransaction()
                                    .hide(currentFragmentInContainer)
                                    .add(R.id.main_container, servicesListFragment)
                                    .commit();
                        }
                    });
                    servicesBtn.setVisibility(View.VISIBLE);
                    throbber.setVisibility(View.GONE);
                } else {
                    servicesBtn.setVisibility(View.GONE);
                    throbber.setVisibility(View.GONE);
                }
            } else {
                servicesBtn.setVisibility(View.GONE);
                throbber.setVisibility(View.GONE);
            }
            // cancel(false) marks the task cancelled without interrupting the background thread.
            // Under AsyncTask rules, once cancelled, later progress updates and onPostExecute are
            // not delivered, so the first call here settles the UI, while the captured list still
            // grows as doInBackground adds later pages.
            cancel(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(mContext);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The user position is read as floats with 0 as the default, and a stored 0 is later
        // treated as no saved position.
        Double longitude = (double) prefs.getFloat("longitude", 0);
        Double latitude = (double) prefs.getFloat("latitude", 0);
        LatLng dLocation = new LatLng(0,0);
        // Index 0 is taken as latitude and index 1 as longitude; any other list size leaves the
        // point at 0,0.
        if (departmentInfo.getLocationCoord().size() == 2){
            dLocation = new LatLng(Double.parseDouble(departmentInfo.getLocationCoord().get(0)),Double.parseDouble(departmentInfo.getLocationCoord().get(1)));
        }
        // Either coordinate being exactly 0 counts as unknown, so the whole map is hidden and no
        // distance is shown.
        if (dLocation.longitude == 0 || dLocation.latitude == 0){
            mapView.setVisibility(View.GONE);
        } else {
            // Zoom level 13 centres the camera on the department; the camera moves only after the
            // marker is placed.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(dLocation, 13);
            MarkerOptions deparmentLocationMarkerOptions = new MarkerOptions();
            deparmentLocationMarkerOptions.position(dLocation);
            if (departmentInfo.getShortname() != null){
                deparmentLocationMarkerOptions.title(departmentInfo.getShortname().trim());
            } else {
                deparmentLocationMarkerOptions.title("Не указано");
            }
            Marker departmentLocationMarker = googleMap.addMarker(deparmentLocationMarkerOptions);

            Drawable markerDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_map_marker_alt);
            // The marker drawable is tinted with the accent color before being turned into a
            // bitmap icon of size 30 by 40 through Utilities.
            DrawableCompat.setTint(markerDrawable,  ContextCompat.getColor(mContext, R.color.colorAccent));
            BitmapDescriptor markerIcon = Utilities.getMarkerIconFromDrawable(markerDrawable, 30, 40);
            departmentLocationMarker.setIcon(markerIcon);

            googleMap.moveCamera(update);
            if (latitude != 0 && longitude != 0) {
                Location userLoc = new Location("userLocation");
                Location tospLoc = new Location("tospLocation");
                userLoc.setLongitude(longitude);
                userLoc.setLatitude(latitude);
                tospLoc.setLatitude(dLocation.latitude);
                tospLoc.setLongitude(dLocation.longitude);
                // distanceTo returns metres; dividing by 1000 and formatting with "#.#" keeps one
                // decimal, so 12345 m becomes 12.3 before the km suffix is added.
                double distanceInMeters = userLoc.distanceTo(tospLoc);
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                String finalDistance = decimalFormat.format(distanceInMeters / 1000);
                finalDistance = finalDistance + " Км";
                distance.setText("Расстояние до отделения " + finalDistance);
            } else {
                // Without a saved user position, both the distance text and its container are
                // hidden.
                distance.setVisibility(View.GONE);
                distanceLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        // Both teardown callbacks destroy the map, and nulling the field after the first call
        // keeps the second from calling onDestroy again.
        if(mapView != null){
            mapView.onDestroy();
            mapView = null;
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        if(mapView != null){
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

}
