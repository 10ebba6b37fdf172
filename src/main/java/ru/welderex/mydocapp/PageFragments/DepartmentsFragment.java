/*
 * Shows TospModel entries from the network as a list page and a map page inside a two-page
 * ViewPager, with a hand-built tab strip and a spinner for picking one entry. onViewCreated starts
 * TospsAsyncLoader, and its result arrives on the UI thread. It fills the spinner, builds the
 * pager through setupViewPager and routes spinner choices to both child fragments. The spinner
 * also follows the saved main id in the default SharedPreferences, through a listener kept in a
 * field so that onDestroy can unregister it. setTabState repaints a tab as active or inactive
 * after each click or swipe.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.CheckConnection;
import ru.welderex.mydocapp.Fragments.MfcListFragment;
import ru.welderex.mydocapp.Fragments.MfcMapFragment;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ViewPagerAdapter;

public class DepartmentsFragment extends Fragment {

    /**
     * Set in onCreateView and used by the loader, setupViewPager, setTabState and onDestroy; it is
     * null until onCreateView has run.
     */
    Context mContext;

    private ViewPager viewPager; //Контейнер для страниц (фрагментов)
    private LinearLayout tabLayout; //Таб лейаут для связи контейнера с вкладками

    /**
     * Holds only the latest load, because each loadData call replaces it; cancelTospsAsyncLoader
     * acts on that one.
     */
    private TospsAsyncLoader tospsAsyncLoader; //Асинхрон получения ТОСПов

    ProgressBar departmentsPageThrobber; //Отобажение загрузки списка ТОСПов

    Spinner mfcSpinner; //Спинер с выбором конкретного ТОСПа, показываются все ТОСПы

    /**
     * Kept as a field so a later load and onDestroy can unregister the same instance, since
     * unregistering matches by identity.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.departments_fragment, container, false);

        //Инициализация пэйджера (его страниц), и таблейаута
        departmentsPageThrobber = v.findViewById(R.id.departmentsPageThrobber);
        viewPager = v.findViewById(R.id.departments_fragment_view_pager);
        tabLayout = v.findViewById(R.id.on_map_list_tablayout);
        mfcSpinner = v.findViewById(R.id.departments_fragment_mfc_spinner); //Инициализация спинера для выбора ТОСПа

        // Read here so it is set before onViewCreated starts the load that receives it.
        mContext = getContext();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, so a recreated view starts a fresh request.
        loadData(); //Загрузка данных о ТОСПах
    }

    //Загрузка данных о ТОСПах
    public void loadData(){
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        tospsAsyncLoader = new TospsAsyncLoader(mContext, departmentsPageThrobber);
        // THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queueing it behind
        // them on the default serial executor.
        tospsAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //Проверка на прекращение работы асинхрона по получению ТОСПов
    public void cancelTospsAsyncLoader(){
        // A finished task is left alone. A pending or running one is cancelled with interruption,
        // which means onCancelled is delivered instead of onPostExecute.
        if(tospsAsyncLoader != null && tospsAsyncLoader.getStatus() != AsyncTask.Status.FINISHED){
            tospsAsyncLoader.cancel(true);
        }
    }

    //Асинхрон получения всех ТОСПов
    private class TospsAsyncLoader extends AsyncTask<Void, Void, ArrayList<TospModel>>{

        private Context context;
        private ProgressBar throbber;

        /**
         * The default store: the main id is read from it and the change listener is registered on
         * it.
         */
        SharedPreferences sp;

        TospsAsyncLoader(Context context, ProgressBar throbber){
            this.context = context;
            this.throbber = throbber;

            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        protected ArrayList<TospModel> doInBackground(Void... voids) {
            // Runs off the UI thread; a null result is handled as a failed load in onPostExecute.
            return ApiCalls.getTosps(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //В случае, если соединение с Интернетом отсутствует - вывод ошибки
            if(!CheckConnection.isConnected(context)){
                Utilities.showSingleOkAlert("Подключение к Интернету отсутствует", context);
                // The throbber is hidden and the task cancelled, so neither doInBackground nor
                // onPostExecute runs.
                throbber.setVisibility(View.GONE);
                cancel(true);
            }else{
                throbber.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<TospModel> tospModels) {
            super.onPostExecute(tospModels);

            // A null list shows an alert and leaves the spinner and pager unset.
            if(tospModels != null){
                throbber.setVisibility(View.GONE);

                List<String> spinnerNames = new ArrayList<>();

                // The placeholder at position 0 shifts every model by one, so spinner position i
                // maps to tospModels index i - 1.
                spinnerNames.add("Выберите МФЦ");

                for (TospModel model: tospModels){
                    if(model.getShortname() != null) {
                        spinnerNames.add(model.getShortname());
                    }else{
                        // An empty entry keeps positions aligned when a short name is missing.
                        spinnerNames.add("");
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_layout, R.id.spinner_layout_title, spinnerNames);
                mfcSpinner.setAdapter(adapter);

                // Both children are created here and captured by the spinner listener, so
                // selections reach the same instances the pager shows.
                MfcListFragment listFragment = new MfcListFragment();
                MfcMapFragment mapFragment = new MfcMapFragment();

                setupViewPager(tospModels, tabLayout, mapFragment, listFragment);

                // The stored value is compared with model ids below, not with names.
                String mainMfcId = sp.getString("ru.welderex.mydoc.main_mfc_name", null);

                mfcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Example: position 3 sends the id of tospModels.get(2) to both children;
                        // position 0 sends null to clear the selection in both.
                        if(i != 0) {
                            mapFragment.setOnMapMarker(tospModels.get(i - 1).getId());
                            listFragment.selectOneMfc(tospModels.get(i - 1).getId());
                        }else{
                            listFragment.selectOneMfc(null);
                            mapFragment.setOnMapMarker(null);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // A matching id selects its index plus one, and setSelection then fires
                // onItemSelected, which passes that id to both children. The loop does not stop at
                // a match, so the last matching model wins. With no match the spinner stays on the
                // placeholder.
                if(mainMfcId != null) {
                    for (TospModel model : tospModels) {
                        if (model.getId().equals(mainMfcId))
                            mfcSpinner.setSelection(tospModels.indexOf(model) + 1);
                    }
                }

                // Keeps the spinner in step with later changes of the saved id. A removed value
                // resets it to the placeholder. The listener of an earlier load is dropped first.
                if(preferenceChangeListener != null){
                    sp.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
                }
                preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                        // Changes to other keys in the same store are ignored.
                        if("ru.welderex.mydoc.main_mfc_name".equals(key)){
                            String id = sp.getString("ru.welderex.mydoc.main_mfc_name", null);

                            if(id != null) {
                                for (TospModel model : tospModels) {
                                    if (model.getId().equals(id))
                                        mfcSpinner.setSelection(tospModels.indexOf(model) + 1);
                                }
                            }else{
                                mfcSpinner.setSelection(0);
                            }
                        }
                    }
                };

                // Stays registered until onDestroy or the next load. If the data never loads,
                // preferenceChangeListener stays null and nothing is unregistered.
                sp.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
            }else{
                // Hides the throbber only after the alert is raised, so the pager stays empty.
                Utilities.showSingleOkAlert("Данные о ТОСПах не получены", context);
                throbber.setVisibility(View.GONE);
            }

            cancel(false);
        }
    }

    //Настройка контейнера для списка ТОСПов и карты с ТОСПами
    private void setupViewPager(ArrayList<TospModel> tospList, LinearLayout tabLayout, Fragment mapFragment, Fragment listFragment){

        //Удаляем все вьюхи из таблейаута с вкладками
        tabLayout.removeAllViews();

        //Создаём новые вьюхи из лейаута вкладки
        ConstraintLayout fragmentListTab =
                (ConstraintLayout) getLayoutInflater().inflate(R.layout.departments_tab_layout_item, tabLayout, false);
        // Both tabs are inflated from the same item layout without being attached; they are handed
        // to ViewPagerAdapter together with tabLayout below.
        ConstraintLayout fragmentOnMapTab = (ConstraintLayout) getLayoutInflater().inflate(R.layout.departments_tab_layout_item, tabLayout, false);

        //Для неактивных вкладок - светло-зелёный бэкграунд, для активных - ярко-зелёный
        //Устанавливаем скруглённый бэкграунд на вкладки
        fragmentListTab.setBackground(mContext.getDrawable(R.drawable.unselected_departments_tab_drawable));
        fragmentOnMapTab.setBackground(mContext.getDrawable(R.drawable.unselected_departments_tab_drawable));

        //Инициализируем айтемы вкладок
        TextView fragmentListTabTitle = fragmentListTab.findViewById(R.id.departments_tab_layout_item_title);
        ImageView fragmentListTabImage = fragmentListTab.findViewById(R.id.departments_tab_layout_item_image);

        TextView fragmentOnMapTabTitle = fragmentOnMapTab.findViewById(R.id.departments_tab_layout_item_title);
        ImageView fragmentOnMapTabImage = fragmentOnMapTab.findViewById(R.id.departments_tab_layout_item_image);

        fragmentListTabTitle.setText("Списком");
        Drawable listIcon = mContext.getDrawable(R.drawable.ic_list_ul);
        // Both tabs start inactive; the click at the end of setup turns the list tab active.
        setTabState(fragmentListTabTitle, fragmentListTabImage, fragmentListTab, listIcon, false);

        fragmentOnMapTabTitle.setText("На карте");
        Drawable mapIcon = mContext.getDrawable(R.drawable.ic_map_marker_alt);
        setTabState(fragmentOnMapTabTitle, fragmentOnMapTabImage, fragmentOnMapTab, mapIcon, false);

        // Clicking a tab moves the pager and repaints both tabs so that exactly one looks active.
        View.OnClickListener listTabListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
                setTabState(fragmentListTabTitle, fragmentListTabImage, fragmentListTab, listIcon, true);
                setTabState(fragmentOnMapTabTitle, fragmentOnMapTabImage, fragmentOnMapTab, mapIcon, false);
            }
        };

        fragmentListTab.setOnClickListener(listTabListener);

        fragmentOnMapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 1 is the map page because it is the second fragment added to the adapter.
                viewPager.setCurrentItem(1);
                setTabState(fragmentListTabTitle, fragmentListTabImage, fragmentListTab, listIcon, false);
                setTabState(fragmentOnMapTabTitle, fragmentOnMapTabImage, fragmentOnMapTab, mapIcon, true);
            }
        });

        // Keeps the tabs in step with swipes. Index 0 activates the list tab and any other index
        // activates the map tab; setCurrentItem is given the page that is already current.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(i == 0){
                    viewPager.setCurrentItem(0);
                    setTabState(fragmentListTabTitle, fragmentListTabImage, fragmentListTab, listIcon, true);
                    setTabState(fragmentOnMapTabTitle, fragmentOnMapTabImage, fragmentOnMapTab, mapIcon, false);
                }else{
                    viewPager.setCurrentItem(1);
                    setTabState(fragmentListTabTitle, fragmentListTabImage, fragmentListTab, listIcon, false);
                    setTabState(fragmentOnMapTabTitle, fragmentOnMapTabImage, fragmentOnMapTab, mapIcon, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Sets the list tab as the starting active tab, which matches page 0 that the pager shows
        // first once the adapter is attached.
        fragmentListTab.callOnClick();

        Bundle tospBundle = new Bundle();
        // The whole list is stored under "tosps" in one bundle, and both children get that same
        // bundle as arguments.
        tospBundle.putParcelableArrayList("tosps", tospList);

        listFragment.setArguments(tospBundle);
        mapFragment.setArguments(tospBundle);

        // The pages go through the fragment manager this fragment belongs to, not its child
        // manager; onDestroy removes them from that same manager.
        ViewPagerAdapter departmentsViewPagerAdapter = new ViewPagerAdapter(getFragmentManager(), tabLayout);
        departmentsViewPagerAdapter.addFragment(listFragment, fragmentListTab);
        departmentsViewPagerAdapter.addFragment(mapFragment, fragmentOnMapTab);

        viewPager.setAdapter(departmentsViewPagerAdapter);
    }

    //Установка состояния айтема вкладки
    private void setTabState(TextView title, ImageView imageView, ConstraintLayout itemLayout, Drawable image, boolean active){
        // The same Drawable object is tinted and set again on every call, so the icon colour
        // always follows the last state applied.
        if(active){
            title.setTextColor(ContextCompat.getColor(mContext, R.color.bg_white));
            DrawableCompat.setTint(image, ContextCompat.getColor(mContext, R.color.bg_white));
            imageView.setImageDrawable(image);
            itemLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.selected_departments_tab_drawable));
        }else{
            title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            DrawableCompat.setTint(image, ContextCompat.getColor(mContext, R.color.colorPrimary));
            imageView.setImageDrawable(image);
            itemLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.unselected_departments_tab_drawable));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs only when an adapter was set, which happens only after a successful load.
        if(viewPager != null && viewPager.getAdapter() != null) {
            //Удаление фрагментов с вкладок
            List<Fragment> fragmentLists = ((ViewPagerAdapter) viewPager.getAdapter()).getmFragmentList();
            List<Fragment> fragmentsToRemove = getFragmentManager().getFragments();

            for (Fragment fragment : fragmentLists) {
                // indexOf gives -1 when a page fragment is not in the manager's list;
                // canDoFragmentTransaction then skips it, as it also does when the activity is
                // null or destroyed.
                int position = fragmentsToRemove.indexOf(fragment);

                if (canDoFragmentTransaction(position)) {
                    getFragmentManager().beginTransaction().remove(fragmentsToRemove.get(position)).commit();
                }
            }
        }

        if(preferenceChangeListener != null){
            // The same default store the loader registered on.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    public boolean canDoFragmentTransaction(int position){
        if(position == -1 || getActivity() == null || getActivity().isDestroyed()){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
