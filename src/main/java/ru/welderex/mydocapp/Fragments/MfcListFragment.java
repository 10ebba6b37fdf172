/*
 * Shows a scrollable list of service providers (tosps) that arrive as a parcelable list in the
 * fragment arguments. After a 200 ms delay, fillList reads that list and a stored tosp id, then
 * calls selectOneMfc with that id or with null. selectOneMfc reads the stored user coordinates and
 * draws either the chosen tosp with its sub-entries or a flattened list of all of them. When both
 * coordinates are non-zero, rows are sorted by distance and labelled in km; otherwise they keep
 * their input order with no distance shown. Tapping a row opens DepartmentCardFragment when the
 * tosp has coordinates.
 */
package ru.welderex.mydocapp.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.PageFragments.DepartmentCardFragment;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.TospWithRange;
import ru.welderex.mydocapp.di.MyDocApp;

public class MfcListFragment extends Fragment {

    /**
     * Set in onViewCreated and read by selectOneMfc for SharedPreferences, so selectOneMfc relies
     * on onViewCreated having run first.
     */
    Context context;
    //списки поставщиков услуг, тоспов и департаментов
    ArrayList<TospModel> tospModels;
    /**
     * Shared user position, overwritten with the stored coordinates before each distance sort.
     */
    Location mLocation = new Location("");

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.on_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MyDocApp) getActivity().getApplication()).getDependencyContainer();
        Bundle myBundle= getArguments();
        context = getContext();
        // myBundle is captured now, but fillList runs 200 ms later on the main thread, by which
        // time the fragment may already be gone.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> fillList(myBundle), 200);
    }

    /**
     * Заполнение списка поставщиков услуг
     * @param myBundle - бандл, в котором хранится информация о поставщиках услуг
     */
    private void fillList(Bundle myBundle){
        String id;
        // Nothing is filled once the fragment has left its activity before the delayed call.
        if (myBundle != null && isAdded()) {
            // A missing "tosps" entry gives null, and then nothing is drawn.
            tospModels = myBundle.getParcelableArrayList("tosps");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication().getBaseContext());
            id = sharedPreferences.getString("ru.welderex.mydoc.main_mfc_name", null); //в шаред хранится id тосп
            if (tospModels != null) {
                if (id == null) {
                    //Отображаем все поставщики, если не выбран ни один основной поставщик услуг
                    selectOneMfc(null);
                } else {
                    //Если выбран основной поставщик услуг, то стандартно показываем его
                    boolean found = false;
                    // The loop does not stop at the first match, so a duplicated id calls
                    // selectOneMfc again; each redraw clears the list first, so only one set of
                    // rows remains.
                    for (TospModel tosp : tospModels) {
                        if (tosp.getId().equals(id)) {
                            selectOneMfc(tosp.getId());
                            found = true;
                        }
                    }
                    // A stored id that matches no loaded tosp lists every provider, as the
                    // spinner's placeholder does.
                    if (!found) selectOneMfc(null);
                }
            }
        }
    }

    /**
     * Выбор конкретного МФЦ и загрузка его отделов
     * @param id - id поставщика, можно null, если выбраны все
     */
    public void selectOneMfc(String id) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Coordinates are stored as floats, and a missing key reads as 0, which later counts as no
        // location. For example, if only latitude was saved, longitude is 0 and no distances are
        // shown.
        Double longitude = Double.valueOf(sharedPreferences.getFloat("longitude", 0));
        Double latitude = Double.valueOf(sharedPreferences.getFloat("latitude", 0));
        // getView() must be non-null here, so this method may only be called while the view
        // exists.
        getView().findViewById(R.id.mfcListPageThrobber).setVisibility(View.VISIBLE);

        // The drawing runs after the current main-thread message, and the getView() check stops it
        // if the view was destroyed in between.
        new android.os.Handler(Looper.getMainLooper()).post(() -> {
            if (getView() == null) return;
            // With a null tospModels neither branch draws anything, but the throbber is still
            // hidden.
            if (id != null && tospModels != null) {
                addDepartmentViewsForSelectedMfc(id, longitude, latitude);
            } else {
                if (id == null && tospModels != null) {
                    addAllDepartmensViews(longitude, latitude);
                }
            }
            getView().findViewById(R.id.mfcListPageThrobber).setVisibility(View.GONE);
        });
    }

    private void addDepartmentViewsForSelectedMfc(String id, Double longitude, Double latitude) {
        for (TospModel model : tospModels) {
            if (model.getId().equals(id)) {
                // The list starts with the chosen provider itself, followed by its sub-entries;
                // contains() relies on equals to skip entries that are already present.
                ArrayList<TospModel> mfc = new ArrayList<TospModel>() {{
                    add(model);
                }};
                // getTospList() must not be null here; only its emptiness is checked.
                if (model.getTospList().size() > 0) {
                    for (TospModel item : model.getTospList()) {
                        if (!mfc.contains(item)) {
                            mfc.add(item);
                        }
                    }
                }
                // Both coordinates must be non-zero. For example, lat 55.75 and lon 37.62 give
                // sorted rows with km labels, while lat 55.75 and lon 0 gives plain rows in list
                // order.
                if (latitude != 0 && longitude != 0) {
                    mLocation.setLatitude(latitude);
                    mLocation.setLongitude(longitude);
                    addTospsWithDistanceToView(mfc, getLayoutInflater(), getView());
                } else {
                    addTospsToView(mfc, getLayoutInflater(), getView());
                }
            }
        }
    }

    /**
     * Вывод вообще всех департаментов
     * @param longitude - долгота местоположения пользователя
     * @param latitude - широта местоположения пользователя
     */
    private void addAllDepartmensViews(Double longitude, Double latitude) {
        ArrayList<TospModel> flattenTosp = flattenTosps(tospModels);
        // Checked after flattening, so a fragment that has detached skips the view work.
        if (isDetached()) return;
        if (latitude != 0 && longitude != 0) {
            mLocation.setLatitude(latitude);
            mLocation.setLongitude(longitude);
            addTospsWithDistanceToView(flattenTosp, getLayoutInflater(), getView());
        } else {
            addTospsToView(flattenTosp, getLayoutInflater(), getView());
        }
    }

    /**
     * Вывод плоского списка поставщиков услуг со всеми их подотделениями
     * @param tosps - список тоспов
     */
    private ArrayList<TospModel> flattenTosps(ArrayList<TospModel> tosps) {
        // Top-level tosps are added without a duplicate check, but children are checked. So with A
        // having child B, followed by a top-level B, the result is A, B, B.
        ArrayList<TospModel> flattenTosps = new ArrayList<>();
        for (TospModel tosp : tosps) {
            flattenTosps.add(tosp);
            for (TospModel item : tosp.getTospList()) {
                if (!flattenTosps.contains(item)) {
                    flattenTosps.add(item);
                }
            }
        }
        return flattenTosps;
    }

    private void addTospsWithDistanceToView(ArrayList<TospModel> tosps, LayoutInflater layoutInflater, View view) {
        // The result holds the entries with coordinates, nearest first, followed by the entries
        // without coordinates, which carry range -1.
        ArrayList<TospWithRange> sorted = calculateDistancesAndSort(mLocation, tosps);
        ScrollView scrollView = view.findViewById(R.id.on_list_layout_scroll);
        LinearLayout linearLayout = scrollView.findViewById(R.id.linear_in_scroll);
        linearLayout.removeAllViews();
        for (TospWithRange tosp : sorted) {
            Float range = tosp.getRange();
            String distance;
            // Ranges from distanceTo are never negative, so > -1 separates the -1 marker. Metres
            // become km, and "#.#" keeps at most one decimal: 2345 m gives "2.3 Км" and 1000 m
            // gives "1 Км". The decimal separator follows the default locale.
            if (range > -1) {
                range = range / 1000;
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                distance = decimalFormat.format(range) + " Км";
            } else {
                distance = "Нет информации";
            }
            createView(layoutInflater, linearLayout, tosp.getTosp(), distance);
        }
    }

    private void addTospsToView(ArrayList<TospModel> tosps, LayoutInflater layoutInflater, View view) {

        ScrollView scrollView = view.findViewById(R.id.on_list_layout_scroll);
        LinearLayout linearLayout = scrollView.findViewById(R.id.linear_in_scroll);
        // Clearing first makes each render replace the previous rows instead of appending to them.
        linearLayout.removeAllViews();
        for (TospModel tosp : tosps) {
            // An empty distance string is what makes createView hide the distance block.
            createView(layoutInflater, linearLayout, tosp, "");
        }
    }

    /**
     * Создание вью поставщика услуг и добавление его в список
     * @param layoutInflater - layoutInflater фрагмента
     * @param layout - вью, в который будет помещён вью элемента
     * @param tosp - поставщик услуг
     * @param distance - расстояние
     */
    private void createView(LayoutInflater layoutInflater, LinearLayout layout, TospModel tosp, String distance) {
        // With a null parent, the root's layout_* attributes from the XML are not applied when the
        // row is added.
        LinearLayout tospLayout = (LinearLayout) layoutInflater.inflate(R.layout.tosp_view, null);

        ConstraintLayout noScrollingLayout = tospLayout.findViewById(R.id.tosp_layout);
        ConstraintLayout distanceLayout = tospLayout.findViewById(R.id.tosp_layout_linear_distance_layout);
        TextView fullName = noScrollingLayout.findViewById(R.id.mfc_name); //название поставщика
        TextView address = noScrollingLayout.findViewById(R.id.address); //адрес поставщика
        TextView phoneNumber = noScrollingLayout.findViewById(R.id.phone_number); //номер телефона
        TextView distanceToDepartment = noScrollingLayout.findViewById(R.id.distance); //расстояние до отделения
        fullName.setText(tosp.getShortname());

        if (tosp.getAddress() != null) {
            address.setText(tosp.getAddress().trim());
        } else {
            address.setText("Не указан адрес");
        }
        phoneNumber.setText(tosp.getPhone());
        distanceToDepartment.setText("Расстояние до отделения " + distance);

        //Скрываем расстояние до отделения, если оно не указано
        if (distance.isEmpty()) {
            // INVISIBLE keeps the block's space in the layout, so rows with and without a distance
            // keep the same height.
            distanceLayout.setVisibility(View.INVISIBLE);
        }

        tospLayout.setOnClickListener(createWidgetOnClickListener(tosp));
        layout.addView(tospLayout);
    }

    /**
     * Переход на страничку отделения при нажатии
     * @param tosp - информация об отделении
     * @return - возвращает OnClickListener, который будет загружать DepartmentCardFragment
     */
    private View.OnClickListener createWidgetOnClickListener(final TospModel tosp) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same two-coordinate test as calculateDistancesAndSort, so only
                // tosps that can be located open a card.
                if (tosp.getLocationCoord().size() == 2) {
                    Fragment nextFrag = new DepartmentCardFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("dep_info", tosp);
                    nextFrag.setArguments(bundle);
                    ((NewMainActivity) getActivity()).addDepartmentsNestedFragment(nextFrag);
                    FragmentManager fragMan = getFragmentManager();
                    Fragment currFrag = fragMan.findFragmentById(R.id.main_container);
                    // The current fragment is hidden rather than replaced, so the list keeps its
                    // views and state while the card is shown on top.
                    fragMan.beginTransaction().hide(currFrag).add(R.id.main_container, nextFrag).commit();
                } else {
                    Toast.makeText(getActivity().getApplication().getBaseContext(), "Нет информации о местоположении", Toast.LENGTH_SHORT).show();
                }
            }
        };
        return onClickListener;
    }

    /**
     * Сортировка списка поставщиков услуг по расстоянию до пользователя
     * @param userLocation - местоположение пользователя
     * @param tosps - список поставщиков услуг
     * @return - отсортированный список tosp'ов
     */
    private ArrayList<TospWithRange> calculateDistancesAndSort(Location userLocation, ArrayList<TospModel> tosps) {
        // Located and unlocated tosps are collected separately, so the sort only compares real
        // distances.
        ArrayList<TospWithRange> calculated = new ArrayList<>();
        ArrayList<TospWithRange> withoutLocation = new ArrayList<>();

        for (TospModel dep : tosps) {
            if (dep.getLocationCoord().size() == 2) {
                ArrayList<String> coords = dep.getLocationCoord();
                Location location = new Location("");
                // The first coordinate is read as latitude and the second as longitude; a
                // non-numeric string makes Double.valueOf throw NumberFormatException.
                location.setLatitude(Double.valueOf(coords.get(0)));
                location.setLongitude(Double.valueOf(coords.get(1)));
                float range = calculateRange(userLocation, location);
                calculated.add(new TospWithRange(dep, range));
            } else {
                withoutLocation.add(new TospWithRange(dep, -1.0F));
            }
        }
        // Sorts ascending by metres, nearest first. Collections.sort is stable, so equal distances
        // keep their input order.
        Collections.sort(calculated, new Comparator<TospWithRange>() {
            @Override
            public int compare(TospWithRange obj1, TospWithRange obj2) {
                return Float.valueOf(obj1.getRange()).compareTo(Float.valueOf(obj2.getRange()));
            }
        });
        // Unlocated tosps go last, in their input order, each with range -1.
        calculated.addAll(withoutLocation);
        return calculated;
    }

    /**
     * Расчет расстояния между пользователем и департаментом
     * @param userLocation - местоположение пользователя
     * @param depLocation - местоположение отделения
     * @return - расстояние
     */
    private float calculateRange(Location userLocation, Location depLocation) {
        // Android's Location.distanceTo returns the distance in metres as a float.
        return userLocation.distanceTo(depLocation);
    }
}
