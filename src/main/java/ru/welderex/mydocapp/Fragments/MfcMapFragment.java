/*
 * Shows service offices (TospModel items passed in the "tosps" argument) as markers on an embedded
 * Google map and lets the user pick one to see its details. Once the map is ready, every office
 * and its nested offices become markers, the camera fits their combined bounds, and a marker tap
 * fills a card below the map that can open a full department card. The user's saved coordinates,
 * read from shared preferences, draw a circle and enable a center button, and a preference
 * listener retries this when the coordinates change. The markers map links each marker back to its
 * model so the click handler and the id filter can find it.
 */
package ru.welderex.mydocapp.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.PageFragments.DepartmentCardFragment;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.AppPreferences;

/**
 * Forwards its own lifecycle calls to the MapView and tracks the marker bounds, the current zoom
 * and the single user circle across the map callbacks.
 */
public class MfcMapFragment extends Fragment implements OnMapReadyCallback {

    MapView mapView;
    GoogleMap mGoogleMap;
    /**
     * The four extremes start far outside any valid coordinate, so the first marker passed to
     * calculateMinMaxCoordinate replaces all of them.
     */
    private double minLat = Integer.MAX_VALUE;
    private double maxLat = Integer.MIN_VALUE;
    private double minLon = Integer.MAX_VALUE;
    private double maxLon = Integer.MIN_VALUE;
    ArrayList<TospModel> tospModels;
    /**
     * Zoom level used by setOnMapMarker; the zoom buttons and recentring reset it from the camera
     * or to defaultScale.
     */
    float currentScale = 14;
    float defaultScale = 14;
    /**
     * Keyed by the Marker returned from addMarker, so a tapped marker resolves straight to its
     * model; only offices that passed addMarker's checks appear here.
     */
    private HashMap<Marker, TospModel> markers = new HashMap<>();
    Button mapPlusScale;
    Button mapMinusScale;
    ImageButton mapCenter;
    SharedPreferences sp;
    NewMainActivity mainActivity;
    Bundle arguments;
    Context mContext;
    /**
     * Holds the circle currently on the map so it can be removed before a new one is drawn,
     * keeping at most one user circle.
     */
    Circle addedUserCircle;
    CircleOptions userCircle;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_map_fragment, container, false);

        // The preference store is read for the user's coordinates and watched for their changes.
        sp = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        mainActivity = (NewMainActivity) getActivity();
        arguments = getArguments();
        // The argument bundle is read without a null check, so the fragment must be created with
        // arguments holding the "tosps" list.
        tospModels = arguments.getParcelableArrayList("tosps");

        mapView = view.findViewById(R.id.googleMapView);
        // MapView must get onCreate with the saved state before any other lifecycle forwarding or
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapPlusScale = view.findViewById(R.id.mapScalePlus);
        mapMinusScale = view.findViewById(R.id.mapScaleMinus);
        mapCenter = view.findViewById(R.id.centerBtn);

        // The zoom and center buttons stay hidden until onMapReady or activateMyLocationFeature
        // enables them, so they cannot act on a null map.
        mapPlusScale.setVisibility(View.INVISIBLE);
        mapMinusScale.setVisibility(View.INVISIBLE);
        mapCenter.setVisibility(View.INVISIBLE);
        mContext = getContext();

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onMapReady arrives later, so anything touching mGoogleMap before then must check for
        // null, as activateMyLocationFeature does.
        mapView.getMapAsync(this);

        // Слушатель изменения координат пользователя
        preferenceChangeListener = (sharedPreferences, key) -> {
          // Мы следим только за изменением 2-х значений, изменение остальных нам не требуется
          if (key.equals(AppPreferences.LATITUDE.toString()) || key.equals(AppPreferences.LONGITUDE.toString())) {
            activateMyLocationFeature();
          }
        };
        // Registered here and unregistered in onDestroyView, so coordinate changes are only
        // handled while the view exists.
        sp.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Moves the camera to the office at defaultScale and replaces the contents of the information
     * container with one freshly inflated card; removing the old views first keeps only one card
     * shown at a time. The first coordinate string is latitude and the second longitude, as in
     * addMarker.
     */
    private void createInfoView(TospModel tospModel) {
        LinearLayout informationViewContainer = getView().findViewById(R.id.information_view);
        informationViewContainer.removeAllViews();

        ArrayList<String> coordinatesList = tospModel.getLocationCoord();
        LatLng departmentLatLng = new LatLng(Double.valueOf(coordinatesList.get(0)), Double.valueOf(coordinatesList.get(1)));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(departmentLatLng, defaultScale);
        currentScale = defaultScale;
        mGoogleMap.animateCamera(cameraUpdate);

        // Inflated against the fragment's root for layout parameters but not attached; it is added
        // to the container only at the end.
        View v = getLayoutInflater().inflate(R.layout.on_map_info_view, (ViewGroup)getView(), false);
        TextView mfcFullName = v.findViewById(R.id.mfcFullName);
        TextView mfcWorkHours = v.findViewById(R.id.mfcWorkHours);
        TextView mfcAddress = v.findViewById(R.id.mfcAddress);
        TextView mfcPhone = v.findViewById(R.id.mfcPhone);
        TextView departmentDistance = v.findViewById(R.id.departmentDistance);
        ConstraintLayout departmentDistanceLayout = v.findViewById(R.id.on_map_info_view_distance_layout);
        ConstraintLayout departmentCard = v.findViewById(R.id.departmentCard);

        // Each missing field shows a fixed placeholder text; work time, address and phone are
        // parsed as HTML after trimming.
        if (tospModel.getName() != null) {
            mfcFullName.setText(tospModel.getName().trim());
        } else mfcFullName.setText("Не указано полное наименование");

        if (tospModel.getWorkTime() != null) {
            mfcWorkHours.setText(Html.fromHtml(tospModel.getWorkTime().trim()));
        } else mfcWorkHours.setText("Не указан график работы");

        if (tospModel.getAddress() != null) {
            mfcAddress.setText(Html.fromHtml(tospModel.getAddress().trim()));
        } else mfcAddress.setText("Не указан адрес");

        if (tospModel.getPhone() != null) {
            mfcPhone.setText(Html.fromHtml(tospModel.getPhone().trim()));
        } else mfcPhone.setText("Не указан телефон");

        // A stored value of zero in either coordinate counts as no known location, so the circle
        // and the distance row are hidden in that case.
        Double userLongitude = Double.valueOf(sp.getFloat("longitude", 0));
        Double userLatitude = Double.valueOf(sp.getFloat("latitude", 0));
        if (userLongitude != 0 && userLatitude != 0) {
            departmentDistance.setVisibility(View.VISIBLE);
            departmentDistanceLayout.setVisibility(View.VISIBLE);
            LatLng userPosition = new LatLng(userLatitude, userLongitude);
            //Add Circle
            userCircle = new CircleOptions()
                    .center(userPosition)
                    .radius(100)
                    .strokeColor(Color.argb(70, 20, 20, 150))
                    .fillColor(Color.argb(70, 20, 20, 100));
            if (addedUserCircle != null) {
                addedUserCircle.remove();
            }
            addedUserCircle = mGoogleMap.addCircle(userCircle);

            Location startLocation = new Location("departmentLocation");
            Location endLocation = new Location("userLocation");
            startLocation.setLongitude(departmentLatLng.longitude);
            startLocation.setLatitude(departmentLatLng.latitude);

            endLocation.setLatitude(userPosition.latitude);
            endLocation.setLongitude(userPosition.longitude);

            // distanceTo returns metres; dividing by 1000 and formatting with one optional decimal
            // turns 1234 m into "1.2 Км" and 2000 m into "2 Км".
            Double distanceToDepartment = Double.valueOf(endLocation.distanceTo(startLocation));
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            String distance = decimalFormat.format(distanceToDepartment/1000) + " Км";
            departmentDistance.setText("Расстояние до отделения " + distance);
        } else {
            departmentDistance.setVisibility(View.GONE);
            departmentDistanceLayout.setVisibility(View.GONE);
        }

        // Opening the card hides whatever fragment sits in main_container and adds the department
        // card on top of it, so the map keeps its state underneath.
        departmentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment departmentCardFragment = new DepartmentCardFragment();
                Bundle args = new Bundle();
                // The card receives the same TospModel that was tapped, under the "dep_info" key.
                args.putParcelable("dep_info", tospModel);
                departmentCardFragment.setArguments(args);
                mainActivity.addDepartmentsNestedFragment(departmentCardFragment);
                FragmentManager fragmentManager = getFragmentManager();
                Fragment mapFragment = fragmentManager.findFragmentById(R.id.main_container);
                fragmentManager.beginTransaction()
                        .hide(mapFragment)
                        .add(R.id.main_container, departmentCardFragment)
                        .commit();
            }
        });
        informationViewContainer.addView(v);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // All map-dependent setup happens here: markers and their listeners only when a list was
        // passed, then the zoom buttons and the location feature.
        mGoogleMap = googleMap;
        mapView.onResume();

        if (tospModels != null) {
            displayTospModels(tospModels);

            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                  // Returning true consumes the tap, so the map skips its default marker handling
                  // and only the custom card is shown.
                  createInfoView(markers.get(marker));
                  return true;
                }
            });
            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                  // Tapping empty map space clears the card that a marker tap created.
                  LinearLayout informationViewContainer = getView().findViewById(R.id.information_view);
                  informationViewContainer.removeAllViews();
                }
            });
        }
        mapPlusScale.setVisibility(View.VISIBLE);
        mapMinusScale.setVisibility(View.VISIBLE);

        mapMinusScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reads the live zoom first, so pinch gestures are respected; for example
                // zoom 14 becomes 13.5, and the camera keeps its current target.
                currentScale = googleMap.getCameraPosition().zoom;
                currentScale -= 0.5;
                CameraUpdate newCameraPosition = CameraUpdateFactory.newLatLngZoom(mGoogleMap.getCameraPosition().target, currentScale);
                mGoogleMap.animateCamera(newCameraPosition);
            }
        });

        mapPlusScale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentScale = googleMap.getCameraPosition().zoom;
                currentScale += 0.5;
                CameraUpdate newCameraPosition = CameraUpdateFactory.newLatLngZoom(mGoogleMap.getCameraPosition().target, currentScale);
                mGoogleMap.animateCamera(newCameraPosition);
            }
        });

        activateMyLocationFeature();
    }

    /**
     * Runs once the map exists and both stored coordinates are non-zero; it draws the user circle
     * and shows the center button. The button's visibility serves as the activated flag, so once
     * it is shown later calls, including those from the preference listener, do nothing.
     */
    public void activateMyLocationFeature() {
        if (!isMyLocationActivated() && mGoogleMap != null) {
            double userLongitude = sp.getFloat("longitude", 0);
            double userLatitude = sp.getFloat("latitude", 0);
            if (userLongitude != 0 && userLatitude != 0) {
                LatLng userPosition = new LatLng(userLatitude, userLongitude);
                //Add Circle
                userCircle = new CircleOptions()
                        .center(userPosition)
                        .radius(100)
                        .strokeColor(Color.argb(70, 20, 20, 150))
                        .fillColor(Color.argb(70, 20, 20, 100));
                if (addedUserCircle != null) {
                    addedUserCircle.remove();
                }
                addedUserCircle = mGoogleMap.addCircle(userCircle);

                mapCenter.setVisibility(View.VISIBLE);
                mapCenter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured userPosition is the one read when the feature was
                        // activated, and recentring also resets currentScale to defaultScale.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(userPosition, defaultScale);
                        currentScale = defaultScale;
                        mGoogleMap.animateCamera(cameraUpdate);
                    }
                });
            }
        }
    }

    private boolean isMyLocationActivated() {
        return mapCenter.getVisibility() == View.VISIBLE;
    }

    /**
     * Nested offices are added before their parent, and every added marker widens the bounds used
     * for the final camera move.
     */
    public void displayTospModels(ArrayList<TospModel> tospModels){
        for (TospModel tempTospModel : tospModels) {
            for (TospModel tempChildTospModel : tempTospModel.getTospList()) {
                addMarker(tempChildTospModel, mGoogleMap);
            }
            addMarker(tempTospModel, mGoogleMap);
        }
        moveAndZoomMapInMarkersBounds();
    }

    /**
     * Fits the camera to the box of all added markers with 48 pixels of padding. If no marker was
     * added, the extremes keep their start values, building the bounds fails, and the exception is
     * caught and printed so the camera stays where it is.
     */
    public void moveAndZoomMapInMarkersBounds() {
        LatLngBounds boundsLatLng = null;
        try {
            boundsLatLng = new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsLatLng, 48);
            mGoogleMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMarker(TospModel tempTospModel, GoogleMap map ) {
        // Only offices with exactly two coordinate strings and a short name get a marker; others
        // are skipped and leave neither a map entry nor a bounds change.
        if (tempTospModel.getLocationCoord().size() == 2 && tempTospModel.getShortname() != null) {
            LatLng coordsToLatLng = new LatLng(Double.parseDouble(tempTospModel.getLocationCoord().get(0)), Double.parseDouble(tempTospModel.getLocationCoord().get(1)));
            calculateMinMaxCoordinate(coordsToLatLng);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(coordsToLatLng);
            markerOptions.title(tempTospModel.getShortname().trim());

            // The marker icon is tinted with the accent colour before being converted and applied
            // to the marker.
            Drawable mapMarker = ContextCompat.getDrawable(mContext, R.drawable.ic_map_marker_alt);
            DrawableCompat.setTint(mapMarker, ContextCompat.getColor(mContext, R.color.colorAccent));
            Marker tempMarker = map.addMarker(markerOptions);
            tempMarker.setIcon(Utilities.getMarkerIconFromDrawable(mapMarker, 30, 40));

            markers.put(tempMarker, tempTospModel);
        }
    }

    /**
     * Widens the running bounding box by one point; each extreme only grows outward.
     */
    private void calculateMinMaxCoordinate(LatLng coordsToLatLng) {
        maxLat = Math.max(coordsToLatLng.latitude, maxLat);
        minLat = Math.min(coordsToLatLng.latitude, minLat);
        maxLon = Math.max(coordsToLatLng.longitude, maxLon);
        minLon = Math.min(coordsToLatLng.longitude, minLon);
    }

    /**
     * Filters marker visibility by office id: null shows every marker. Otherwise, markers whose
     * model has that id are kept, along with the markers of its nested offices matched by id,
     * skipping ones already collected.
     */
    public void setOnMapMarker(String id) {
        if (id == null) {
            for (Map.Entry<Marker, TospModel> entry : markers.entrySet()) {
                entry.getKey().setVisible(true);
            }
        } else {
            List<Marker> markerList = new ArrayList<>();
            for (Map.Entry<Marker, TospModel> entry : markers.entrySet()) {
                if (entry.getValue().getId().equals(id)) {
                    markerList.add(entry.getKey());
                    if (entry.getValue().getTospList().size() > 0) {
                        for (TospModel tempTosp : entry.getValue().getTospList()) {
                            for (Map.Entry<Marker, TospModel> entryForTosp : markers.entrySet()) {
                                if (entryForTosp.getValue().getId().equals(tempTosp.getId()) && markerList.indexOf(entryForTosp.getKey()) == -1) {
                                    markerList.add(entryForTosp.getKey());
                                }
                            }
                        }
                    }
                }
            }
            // The camera goes to the first collected marker at currentScale; since the map is a
            // HashMap, which matching entry comes first depends on its iteration order.
            if (markerList.size() > 0) {
                CameraUpdate newCameraPosition = CameraUpdateFactory.newLatLngZoom(markerList.get(0).getPosition(), currentScale);
                mGoogleMap.animateCamera(newCameraPosition);

                // All markers are hidden first and then only the collected ones shown, so markers
                // from a previous filter do not stay visible.
                for (Map.Entry<Marker, TospModel> entry : markers.entrySet()) {
                    entry.getKey().setVisible(false);
                }
                for (Marker tempMarker : markerList) {
                    tempMarker.setVisible(true);
                }
            } else {
                // An id that matches no marker shows every marker again instead of leaving the map
                // empty.
                for (Map.Entry<Marker, TospModel> entry : markers.entrySet()) {
                    entry.getKey().setVisible(true);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in onViewCreated, so coordinate changes no longer touch
        // views that are gone.
        sp.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
