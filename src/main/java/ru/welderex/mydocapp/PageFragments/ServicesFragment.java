/*
 * Builds the services page: it fetches the list of centres, offers them in a drop-down, and fills
 * three collapsible plates with services for the chosen centre. MfcDataAsyncLoader fills the
 * spinner and attaches the selection listener. Each selection runs updateServicesForSelectedTosp,
 * which creates one ServicesInfoAsyncLoader per sort key and hands them to a LoadersAwaiter that
 * runs them one by one. The fields dataAsyncLoader, awaiter and loaders hold the running tasks so
 * a swipe refresh or a new selection can cancel them first. A preference listener re-selects the
 * centre when the profile value changes, and onDestroyView removes it.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.ServiceItemClickListener;
import ru.welderex.mydocapp.RecyclerAdapters.ServicesRecycleAdapter;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.SearchEditView;

/**
 * Класс описывающий фрагмент страницы "Услуги"
 * @see Fragment
 */
public class ServicesFragment extends Fragment {
    ConstraintLayout enlargableItemsHolder;
    LinearLayout departmentsLayout;
    LinearLayout lifeSituationsLayout;
    LinearLayout serviceCategoriesLayout;
    Spinner mfcDropDown;
    Context activityContext;
    LayoutInflater mInflater;
    ProgressBar servicesPageThrobber;
    Context fragContext;
    Context mContext;
    SearchEditView searchingTxt;
    private SwipeRefreshLayout refreshLayout;
    /**
     * These task fields are kept only so that cancelBackgroundTasks and the selection listener can
     * cancel work still in flight.
     */
    private MfcDataAsyncLoader dataAsyncLoader;
    private LoadersAwaiter awaiter;
    private List<ServicesInfoAsyncLoader> loaders;
    private SharedPreferences sp;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    /**
     * Written on the worker thread of MfcDataAsyncLoader, even when the fetch fails; doRefresh
     * treats a non-null value as "centre list already known".
     */
    private ArrayList<TospModel> tospModels;
    /**
     * The list order is the order in which the awaiter runs the loaders, and each value must match
     * a case in ServicesInfoAsyncLoader.onPostExecute or its result is shown nowhere.
     */
    List<String> sortTypesKeys = Arrays.asList("CatalogSection", "LifeSituation", "Department");

    public ServicesFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.fragContext = getContext();
        View viewToSet = inflater.inflate(R.layout.service_group_fragment, container, false);
        activityContext = getActivity();
        mInflater = inflater;
        servicesPageThrobber = viewToSet.findViewById(R.id.servicesPageThrobber);
        // The plates, their holder and the throbber all start hidden; the awaiter reveals the
        // holder only after every loader returns data.
        servicesPageThrobber.setIndeterminate(true);
        servicesPageThrobber.setVisibility(View.GONE);
        mfcDropDown = viewToSet.findViewById(R.id.mfcDropDownList);
        searchingTxt = viewToSet.findViewById(R.id.service_group_search_txt);
        searchingTxt.setText("");
        // With TYPE_NULL the field opens no keyboard; touching it only opens SearchingFragment,
        // and only after a centre selection has attached that touch listener.
        searchingTxt.setInputType(InputType.TYPE_NULL);
        departmentsLayout = viewToSet.findViewById(R.id.service_group_fragment_tosps);
        lifeSituationsLayout = viewToSet.findViewById(R.id.service_group_fragment_life_situations);
        serviceCategoriesLayout = viewToSet.findViewById(R.id.service_group_fragment_service_categories);
        departmentsLayout.setVisibility(View.GONE);
        lifeSituationsLayout.setVisibility(View.GONE);
        serviceCategoriesLayout.setVisibility(View.GONE);
        enlargableItemsHolder = viewToSet.findViewById(R.id.service_group_fragment_enlargable_items_holder);
        enlargableItemsHolder.setVisibility(View.GONE);
        mContext = getContext();
        return viewToSet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // sp must be set before runLoad, because the loader's onPostExecute reads the stored
        // centre from it.
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        refreshLayout = view.findViewById(R.id.services_swipe_refresh);
        refreshLayout.setOnRefreshListener(() -> {
            // The swipe indicator is stopped at once, because progress is shown by
            // servicesPageThrobber; old tasks are cancelled before new ones start so their results
            // cannot overwrite the new ones.
            refreshLayout.setRefreshing(false);
            cancelBackgroundTasks();
            doRefresh();
        });
        runLoad();
    }

    /**
     * Отменяет запущенные задачи асинхронной загрузки данных
     */
    public void cancelBackgroundTasks(){
        cancelDataAsyncLoader();
        cancelAwaiterAsyncTask();
        cancelLoadersAsyncTasks();
    }

    private void cancelDataAsyncLoader(){
        // cancel(true) is sent only to a task that has not finished, and it may interrupt its
        // worker thread; a cancelled AsyncTask skips onPostExecute.
        if(dataAsyncLoader != null
                && dataAsyncLoader.getStatus() != AsyncTask.Status.FINISHED)
            dataAsyncLoader.cancel(true);
    }

    private void cancelAwaiterAsyncTask(){
        if(awaiter != null
                && awaiter.getStatus() != AsyncTask.Status.FINISHED)
            awaiter.cancel(true);
    }

    private void cancelLoadersAsyncTasks(){
        // loaders stays null until the first centre selection, so there is nothing to cancel yet.
        if(loaders == null)
            return;

        loaders.forEach(ldr -> {
            if(ldr != null && ldr.getStatus() != AsyncTask.Status.FINISHED)
                ldr.cancel(true);
        });
    }

    private void doRefresh(){
        // If the centre list is already known, only the services for the current spinner position
        // are reloaded; otherwise the whole chain restarts from the centre list.
        if(tospModels != null){
            updateServicesForSelectedTosp(mfcDropDown.getSelectedItemPosition(), tospModels);
        }
        else {
            runLoad();
        }
    }

    public void runLoad(){
        dataAsyncLoader = new MfcDataAsyncLoader();
        // The thread pool is used so this fetch does not queue behind the loaders, which run on
        // the shared serial executor.
        dataAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Класс для выполнения асинхронной загрузки данных для страницы услуг
     * Заранее загружает данные для будущего вывода в инфо-плашках по услугам
     */
    private class ServicesInfoAsyncLoader extends AsyncTask<Void, Void, ArrayList<ServicesListModel>>{
        Context context;
        ProgressBar progressBar;
        String sortType;
        /**
         * The spinner position, not a list index: position 0 is the placeholder, so position 3
         * means tospModels.get(2).
         */
        int selectedItemId;
        ArrayList<TospModel> tospModels;
        /**
         * An empty id is sent when the placeholder is selected, so the request carries no centre
         * filter.
         */
        String mfcId = "";

        ServicesInfoAsyncLoader(Context context, ProgressBar progressBar, String sortType,
                                ArrayList<TospModel> tospModels, int selectedItemId){
            this.context = context;
            this.progressBar = progressBar;
            this.sortType = sortType;
            this.selectedItemId = selectedItemId;
            this.tospModels = tospModels;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!Utilities.checkConnectionWithThrobber(context, progressBar)){
                // Cancelling before execution makes the awaiter's get() end with
                // CancellationException, so the whole page load counts as failed.
                cancel(true);
            }
            // This still runs after a cancel above; the minus one skips the placeholder entry.
            if(selectedItemId > 0)
                mfcId = tospModels.get(selectedItemId - 1).getId();
        }

        @Override
        protected ArrayList<ServicesListModel> doInBackground(Void... voids) {
            // A blocking network call; a null result means the request failed and an empty list
            // means no services were found.
            return ApiCalls.getServicesWithoutPage(sortType, mfcId, context);
        }

        @Override
        protected void onPostExecute(ArrayList<ServicesListModel> serviceModels) {
            super.onPostExecute(serviceModels);
            // Null and empty results get different alerts; for an empty list, confirming the alert
            // moves the spinner back to the placeholder position.
            if(serviceModels != null){
                if(serviceModels.size() > 0){
                    switch (sortType) {
                        case "Department":
                            fillServicePlate(departmentsLayout, serviceModels, "Органы власти");
                            break;
                        case "LifeSituation":
                            fillServicePlate(lifeSituationsLayout, serviceModels, "Жизненные ситуации");
                            break;
                        case "CatalogSection":
                            fillServicePlate(serviceCategoriesLayout, serviceModels, "Категории услуг");
                            break;
                    }
                } else {
                    Utilities.showSingleOkAlert("Не удалось найти данные об услугах", context, new Runnable() {
                        @Override
                        public void run() {
                            if(mfcDropDown.getCount() > 0)
                                mfcDropDown.setSelection(0);
                        }
                    });
                }
            } else {
                Utilities.showSingleOkAlert("Не удалось получить данные об услугах", context);
            }
        }
    }

    /**
     * Фнкция заполняет информационную плашку на странице услуг
     * Устанавливает ссылку на один из представленных форматов перехода на страницу услуг
     * @param plateLayout LinearLayout с элементами разметки, где заполняем информацию
     * @param serviceModels Список услуг для вывода в информационные плашки
     * @param tag Содержимое поля с заголовком плашки
     */
    private void fillServicePlate(LinearLayout plateLayout, ArrayList<ServicesListModel> serviceModels, String tag){
        // The same plate layout is reused on each refill, so every view here is looked up inside
        // the given plate and not in the fragment root.
        plateLayout.setVisibility(View.VISIBLE);
        TextView textview = plateLayout.findViewById(R.id.service_enlargable_item_service_name);
        textview.setText(tag);
        RecyclerView enlargableItemRecycler = plateLayout.findViewById(R.id.service_enlargable_item_recycler_view);
        ImageButton enlargableItemEnlargeBtn = plateLayout.findViewById(R.id.service_enlargable_item_enlarge_btn);
        Button enlargeField = plateLayout.findViewById(R.id.service_enlargable_item_enlarge_field);
        // One toggle is shared by the arrow button and the header field: it rotates the arrow to
        // 90 degrees and shows the recycler, or rotates it back to 0 and hides it; other
        // visibility values are ignored.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Float collapsedRotation = 0f;
                Float expandedRotation = 90f;
                switch (enlargableItemRecycler.getVisibility()){
                    case View.VISIBLE:
                        enlargableItemEnlargeBtn.animate()
                                .rotation(collapsedRotation)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        enlargableItemRecycler.setVisibility(View.GONE);
                        break;
                    case View.GONE:
                        enlargableItemEnlargeBtn.animate()
                                .rotation(expandedRotation)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        enlargableItemRecycler.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        enlargableItemEnlargeBtn.setOnClickListener(clickListener);
        enlargeField.setOnClickListener(clickListener);
        // When the plate was left expanded by an earlier fill, this collapses it, so every refill
        // starts collapsed.
        if(enlargableItemRecycler.getVisibility() == View.VISIBLE)
            enlargableItemEnlargeBtn.callOnClick();
        ServiceItemClickListener cl = new ServiceItemClickListener() {
            @Override
            public void onClick(View view, int pos, ServicesListModel model) {
                FragmentManager fm = getFragmentManager();
                Bundle bun = new Bundle();
                // The parcel comes from the list passed to this method at the tapped position, and
                // it is sent to the detail fragment under the key "service".
                bun.putParcelable("service", serviceModels.get(pos));
                ServicesListModelFragment fri = new ServicesListModelFragment();
                fri.setArguments(bun);
                ((NewMainActivity)getActivity()).addServiceNestedFragment(fri);
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(fm.findFragmentById(R.id.main_container));
                ft.add(R.id.main_container, fri, "services_list_in_services").commit();
            }
        };
        ServicesRecycleAdapter adapter = new ServicesRecycleAdapter(fragContext, serviceModels, cl);
        // Nested scrolling is turned off so the page's outer scroll container scrolls the plate
        // contents.
        enlargableItemRecycler.setNestedScrollingEnabled(false);
        enlargableItemRecycler.setAdapter(adapter);
    }

    /**
     * Класс для выполнения асинхронной загрузки данных о доступных МФЦ и установки их в выпадающем списке страницы услуг
     */
    private class MfcDataAsyncLoader extends AsyncTask<Void, Void, ArrayList<TospModel>>{

        /**
         * Position 0 is always the placeholder and each centre follows in list order, so spinner
         * position i matches list index i - 1.
         */
        ArrayList<String> mfcNameList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!Utilities.checkConnectionWithThrobber(mContext, servicesPageThrobber)){
                cancel(true);
            }
        }

        @Override
        protected ArrayList<TospModel> doInBackground(Void... voids) {
            // The list is cleared first, so a rerun of the loader does not append a second set of
            // names.
            mfcNameList.clear();
            mfcNameList.add("Выберите МФЦ");
            // The result is also stored in the fragment field so that doRefresh can reuse it
            // without another request.
            tospModels = ApiCalls.getTosps(mContext);
            return tospModels;
        }

        @Override
        protected void onPostExecute(ArrayList<TospModel> list) {
            super.onPostExecute(list);
            if(list != null){
                fillMfcDropDown(list);
                mfcDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Tasks for the previous selection are cancelled first, so a slow earlier
                        // load cannot reveal or fill plates for the wrong centre.
                        cancelLoadersAsyncTasks();
                        cancelAwaiterAsyncTask();
                        updateServicesForSelectedTosp(i, list);
                        updateSearchViewForSelectedTosp(i, list);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // The listener is attached before the selection is set, so selecting the profile's
                // centre also starts loading its services.
                selectUserSelectedOrDefaultMfcOnMfcDropDown(list);
                listenUserMfcSelection(list);
            } else {
                Utilities.showSingleOkAlert("Данные о доступных МФЦ не получены", mContext);
            }
        }

        private void fillMfcDropDown(ArrayList<TospModel> mfcList)
        {
            for (TospModel t :
                    mfcList) {
                if(t.getShortname() != null)
                {
                    this.mfcNameList.add(t.getShortname());
                } else {
                    // A blank name is still added for a missing short name, keeping spinner
                    // positions aligned with list indexes.
                    this.mfcNameList.add("");
                }
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activityContext, R.layout.spinner_layout, R.id.spinner_layout_title, this.mfcNameList);

            mfcDropDown.setAdapter(spinnerAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        servicesPageThrobber.setVisibility(View.GONE);
        if(preferenceChangeListener != null){
            // The listener registered through sp is unregistered here, so profile changes no
            // longer touch this fragment's views after they are gone.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            sp.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    /**
     * Запускает отслеживание изменения МФЦ, заданного пользователем в его профиле
     * Если пользователь изменил МФЦ, то он выбирается в выпадающем списке на этой странице
     * @param list Список МФЦ, доступных для выбора
     */
    private void listenUserMfcSelection(ArrayList<TospModel> list){
        preferenceChangeListener = (sharedPreferences, key) -> {
            // Only a change to the key that holds the profile's centre id triggers re-selection;
            // other preference changes are ignored.
            if(key.equals("ru.welderex.mydoc.main_mfc_name")){
                selectUserSelectedOrDefaultMfcOnMfcDropDown(list);
            }
        };
        sp.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    /**
     * Устанавливает в выпадающем списке тот МФЦ, что закреплён на текущий момент в настройках пользователя
     * Если на текущий момент времени МФЦ в настройках пользователя не установлен, то в выпадающем списке устанавливается стандартное значение
     * @param list Список МФЦ, доступных для выбора
     */
    private void selectUserSelectedOrDefaultMfcOnMfcDropDown(ArrayList<TospModel> list){
        // The stored value is compared with centre ids, not names; a match at list index 2 selects
        // position 3 because of the placeholder.
        String mfcUID = sp.getString("ru.welderex.mydoc.main_mfc_name", null);
        if(mfcUID != null){
            for(TospModel tm: list){
                // When no id matches, the spinner selection is left as it is.
                if(tm.getId().equals(mfcUID))
                    mfcDropDown.setSelection(list.indexOf(tm) + 1);
            }
        }
        else {
            mfcDropDown.setSelection(0);
        }
    }

    /**
     * Ожидает завершения загрузчиков данных об услугах
     */
    private class LoadersAwaiter extends AsyncTask<Void, Void, Boolean>{
        /**
         * This initial list is replaced by the one passed to the constructor.
         */
        List<ServicesInfoAsyncLoader> loaders = new ArrayList<>();
        ConstraintLayout itemsHolder;
        ProgressBar progressBar;
        Context context;
        LoadersAwaiter(Context context, List<ServicesInfoAsyncLoader> loaders, ConstraintLayout itemsHolder, ProgressBar progressBar){
            this.context = context;
            this.loaders = loaders;
            this.itemsHolder = itemsHolder;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The holder is hidden before any loader runs, so plates from a previous selection are
            // not shown while new data loads.
            itemsHolder.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean isEveryDataOfServicesRecieved = false;
            for(ServicesInfoAsyncLoader loader: loaders){
                try {
                    // Each loader is started from this worker thread and waited on with get();
                    // this works only because the awaiter itself runs on the thread pool and not
                    // on the serial executor the loaders queue on.
                    loader.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    ArrayList<ServicesListModel> listModels = loader.get();
                    // The first null or empty result stops the loop, so later loaders never start:
                    // if LifeSituation returns nothing, Department is not requested and the result
                    // is false.
                    if(listModels == null || listModels.size() <= 0){
                        isEveryDataOfServicesRecieved = false;
                        break;
                    }
                    else {
                        isEveryDataOfServicesRecieved = true;
                    }
                } catch (ExecutionException | CancellationException | InterruptedException e) {
                    e.printStackTrace();
                    isEveryDataOfServicesRecieved = false;
                    break;
                }
            }
            // True only if every loader ran and returned a non-empty list; a cancelled or failed
            // loader also yields false.
            return isEveryDataOfServicesRecieved;
        }

        @Override
        protected void onPostExecute(Boolean isEveryDataOfServicesRecieved) {
            super.onPostExecute(isEveryDataOfServicesRecieved);
            // On success the holder appears and the throbber is hidden; on failure the throbber
            // stays visible and the holder stays hidden.
            if(isEveryDataOfServicesRecieved){
                itemsHolder.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            else {
                progressBar.setVisibility(View.VISIBLE);
                cancel(true);
            }
        }
    }



    /**
     * Загружает услуги, относящиеся к МФЦ, выбранному пользователем, и устанавливает их в информационные плашки на странице
     * @param selectedItem Индекс элемента выбранного из выпадающего списка. отвечает за параметры фильтрации списка полученных услуг
     * @param list список доступных МФЦ для выбора
     */
    private void updateServicesForSelectedTosp(int selectedItem, ArrayList<TospModel> list){
        enlargableItemsHolder.setVisibility(View.GONE);
        servicesPageThrobber.setVisibility(View.VISIBLE);
        // A new list replaces the old one, so later cancellation reaches only the loaders for this
        // selection.
        loaders = new ArrayList<>();
        for(String key: sortTypesKeys){
            // Every loader gets the same spinner position and centre list; only the sort key
            // differs.
            ServicesInfoAsyncLoader loader = new ServicesInfoAsyncLoader(mContext, servicesPageThrobber, key, list, selectedItem);
            loaders.add(loader);
        }
        awaiter = new LoadersAwaiter(mContext, loaders, enlargableItemsHolder, servicesPageThrobber);
        // The awaiter must stay off the serial executor, because it blocks on loaders that run
        // there.
        awaiter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Устанвливает поведение сектора поиска по услугам относительно выбранного пользователем МФЦ
     * @param selectedItem Индекс элемента выбранного из выпадающего списка. отвечает за параметры фильтрации списка полученных услуг
     * @param list Список МФЦ доступных для выбора
     */
    private void updateSearchViewForSelectedTosp(int selectedItem, ArrayList<TospModel> list){
        // The touch listener is replaced on each selection, so it holds the centre of the latest
        // selected position.
        searchingTxt.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_UP:
                    FragmentManager fm = getFragmentManager();
                    String mfcUid = "";
                    if (selectedItem > 0)
                        mfcUid = list.get(selectedItem - 1).getId();
                    Bundle bun = new Bundle();
                    bun.putString("ru.welderex.mydoc.main_mfc_name", mfcUid);
                    SearchingFragment fri = new SearchingFragment();
                    fri.setArguments(bun);
                    FragmentTransaction ft = fm.beginTransaction();
                    ((NewMainActivity)(getActivity())).addServiceNestedFragment(fri);
                    ft.hide(fm.findFragmentById(R.id.main_container));
                    ft.add(R.id.main_container, fri, "search_in_services").commit();
                    break;
            }
            // Returning false leaves the touch event unconsumed, so the view still handles it as
            // usual.
            return false;
        });
    }
}
