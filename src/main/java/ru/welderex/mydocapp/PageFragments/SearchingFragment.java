/*
 * Loads the list of services for one main MFC id taken from the fragment arguments and shows it in
 * a list that filters as the user types. A background task fetches page 0 from
 * ApiCalls.getServicesList, works out the page count from the reported total at 31 per page, then
 * fetches the remaining pages. Each batch goes to the adapter on the UI thread. Tapping an item
 * hides this fragment and adds a ServiceDetailsFragment in main_container, registered with the
 * host activity under the current bottom tab. The task reads mainMfcId and mContext from the
 * fragment and is cancelled when the view is destroyed.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.ServicesListRecyclerAdapter;
import ru.welderex.mydocapp.RecyclerAdapters.ServicesRecyclerClickIstener;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListResultModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.SearchEditView;

public class SearchingFragment extends Fragment {

    /**
     * Set in onCreateView, so it is filled before onViewCreated hands it to the loader;
     * doInBackground also uses it directly for every page after page 0.
     */
    Context mContext;
    /**
     * Assigned before loadAndView starts the loader, because doInBackground reads it on a worker
     * thread.
     */
    String mainMfcId;
    /**
     * Created in loadAndView; onDestroyView dereferences it, so it relies on onViewCreated having
     * run first.
     */
    ServicesAsyncLoader servicesAsyncLoader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        return  inflater.inflate(R.layout.searching_activity, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar firstLoadThrobber = view.findViewById(R.id.search_first_load_throbber);
        ProgressBar subThrobber = view.findViewById(R.id.search_sub_load_throbber);
        RecyclerView servicesRecycler = view.findViewById(R.id.searching_recycle);
        SearchEditView searchEditText = view.findViewById(R.id.searching_txt);


        // Both throbbers start hidden; onProgressUpdate and onPostExecute switch them as batches
        // arrive and loading ends.
        firstLoadThrobber.setVisibility(View.GONE);
        subThrobber.setVisibility(View.GONE);
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplication().getBaseContext());
        // getArguments() must be non-null, so the fragment has to be created with a Bundle; a
        // missing key gives "", which is passed on as the id for every page request.
        mainMfcId = getArguments().getString("ru.welderex.mydoc.main_mfc_name", "");
        loadAndView(firstLoadThrobber, subThrobber, servicesRecycler, searchEditText);
        addOnScrollListener(servicesRecycler);


    }


    /**
     * Hides the soft keyboard only when a drag starts, not on settling or idle states, so a fling
     * does not trigger it again.
     */
    public void addOnScrollListener(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) Utilities.hideKeyboardFrom(recyclerView.getContext(), recyclerView);
            }
        });
    }

    private void loadAndView(ProgressBar firstLoadThrobber, ProgressBar subThrobber, RecyclerView servicesRecycler, SearchEditView searchEditText) {

        // Starts empty and is filled only through adapter.addServices, so getItemCount() stays 0
        // until the first batch arrives; onProgressUpdate relies on that.
        ArrayList<ServiceModel> services = new ArrayList<>();
        ServicesRecyclerClickIstener servicesRecyclerClickIstener = new ServicesRecyclerClickIstener() {
            @Override
            public void onClick(View view, int position, ServiceModel item) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("service_model", item);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The current fragment is hidden, not replaced, so its view is kept, onDestroyView
                // is not called and the loader keeps running behind the details screen.
                transaction.hide(fm.findFragmentById(R.id.main_container));
                //Тут открываем новый фрагмент с деталями Услуги
                ServiceDetailsFragment serviceDetailsFragment  = new ServiceDetailsFragment();
                serviceDetailsFragment.setArguments(bundle);
                // The cast requires the host to be NewMainActivity; with any other tab selected,
                // neither nested list is updated, but the details fragment is still added below.
                NewMainActivity mainActivity = (NewMainActivity)getActivity();
                int currentSelected = mainActivity.getCurrentSelectedBottomNavbarItem();
                if (currentSelected == R.id.services) {
                    mainActivity.addServiceNestedFragment(serviceDetailsFragment);
                } else if (currentSelected == R.id.departments) {
                    mainActivity.addDepartmentsNestedFragment(serviceDetailsFragment);
                }
                transaction.add(R.id.main_container, serviceDetailsFragment, "details_in_search").commit();
                return;
            }
        };
        ServicesListRecyclerAdapter adapter = new ServicesListRecyclerAdapter(getActivity(), services, servicesRecyclerClickIstener);
        servicesRecycler.setAdapter(adapter);
        servicesRecycler.setItemAnimator(null);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes the full current text on every change, so the adapter always filters
                // against the whole pattern, not against the single edit.
                adapter.setFilterPattern(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Runs after the watcher is attached, so the adapter receives an empty pattern before any
        // data loads.
        searchEditText.setText("");

        //Запускаем загрузку данных из сети
        servicesAsyncLoader = new SearchingFragment.ServicesAsyncLoader( mContext, firstLoadThrobber, subThrobber, adapter);
        // Runs on the thread pool instead of the default serial executor, so other AsyncTasks in
        // the app are not queued behind this multi-page load.
        servicesAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(true) interrupts the worker, and after cancellation onPostExecute is not
        // delivered, so no alert or throbber change reaches the destroyed view.
        servicesAsyncLoader.cancel(true);
    }

    /**
     * The progress type is a batch of newly fetched services. The result is a one-entry map whose
     * key is the status: "OK", "OK One chunk" or "NotFounded".
     */
    private class ServicesAsyncLoader extends AsyncTask<Void, List<ServiceModel>, Map<String, List<ServiceModel>>>
    {
        private ServicesListRecyclerAdapter adapter;
        private Context context;
        private ProgressBar firstLoadThrobber;
        private ProgressBar subThrobber;
        /**
         * Collects every page on the worker thread; in the small-list case this same list object
         * is what gets published.
         */
        private List<ServiceModel> services;

        ServicesAsyncLoader(Context context, ProgressBar firstLoadThrobber, ProgressBar subThrobber, ServicesListRecyclerAdapter adapter){
            services = new ArrayList<>();
            this.context = context;
            this.firstLoadThrobber = firstLoadThrobber;
            this.adapter = adapter;
            this.subThrobber = subThrobber;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling here means onPostExecute is not called, so none of its alerts appear for
            // this run.
            if(!Utilities.checkConnectionWithThrobber(context, firstLoadThrobber)) {
                this.cancel(true);
            }
            subThrobber.setVisibility(View.GONE);
        }

        @Override
        protected Map<String, List<ServiceModel>> doInBackground(Void... voids) {

            ServicesListResultModel servicesPage = ApiCalls.getServicesList("", mainMfcId, 0,
                    "Всего", context);
            if(servicesPage != null){
                services.addAll(servicesPage.getServiceModels());
                /**
                 Порезка на каски всех Услуг (по 31 услуге)
                 Можно грузить первую каску все, а остальное "под капотом"
                 */
                double count = Math.ceil(servicesPage.getCount() / 31.0);

                /* Если Услуг меньше 4 (4*31=124) то элегантной пафосной загрузки не прокатит
                 и мы вообще не грузим услуги по чанкам а сразу все, что нашлось и передаем адаптеру*/
                // Т.е. если мало услуг, то грузим все за один раз
                if(count < 4){
                    // Example: a total of 70 gives ceil(70/31.0) = 3, so pages 1 and 2 are fetched
                    // here. A total of 31 or fewer gives at most 1, so the loop does not run. A
                    // null page is skipped without notice.
                    for(int i = 1; i < count; i++){
                        servicesPage = ApiCalls.getServicesList("", mainMfcId, i,
                                "Всего", mContext);
                        if(servicesPage != null){
                            services.addAll(servicesPage.getServiceModels());
                        }
                    }
                    // Publishes everything in one batch; the cast in onProgressUpdate works
                    // because this list was created as an ArrayList. A total of zero publishes an
                    // empty list and still ends as "OK One chunk", which shows no alert.
                    publishProgress(services);
                    // A double-brace anonymous HashMap subclass that holds exactly one entry.
                    return new HashMap<String, List<ServiceModel>>(){{
                        put("OK One chunk", services);
                    }};
                }
                else{ //Услуг много или не поместилось по размеру - грузим элегантно и пафосно, с спинером прогреса и списком
                    // Reached when count is 4 or more, for example 130 services giving
                    // ceil(130/31.0) = 5. Page 0, already loaded, is published first, then pages
                    // 1 to 3 one by one for the first display, and pages 4 up to count - 1 follow.
                    publishProgress(new ArrayList<>(services));
                    // Reused for every page, so each publish sends a fresh copy: delivery to the
                    // UI thread happens later, and the clear() for the next page would otherwise
                    // empty a batch not yet shown.
                    List<ServiceModel> addPortion = new ArrayList<>();
                    //А еще зацикливаем на 3 итерации все это дело для первой загрузки, дальше грузим "под капотом"
                    for(int i = 1; i < 4; i ++){
                        servicesPage = ApiCalls.getServicesList("", mainMfcId, i,
                                "Всего", mContext);
                        if(servicesPage != null){
                            services.addAll(servicesPage.getServiceModels());
                            //Создаем пользовательскую часть загруженных услуг и добавляем в коллекцию
                            addPortion.clear();
                            addPortion.addAll(servicesPage.getServiceModels());
                            //Проверить как это работает
                            publishProgress(new ArrayList<>(addPortion));
                        }
                    }
                    // Fetches the pages after the first four, up to page count - 1; with a count
                    // of exactly 4 this loop does not run.
                    for(int i = 4; i < count; i++){
                        servicesPage = ApiCalls.getServicesList("", mainMfcId, i,
                                "Всего", mContext);
                        if(servicesPage != null){
                            services.addAll(servicesPage.getServiceModels());
                            //Создаем пользовательскую часть загруженных услуг и добавляем в коллекцию
                            addPortion.clear();
                            addPortion.addAll(servicesPage.getServiceModels());
                            //Проверить как это работает
                            publishProgress(new ArrayList<>(addPortion));
                        }
                    }
                    return new HashMap<String, List<ServiceModel>>(){{
                        put("OK", services);
                    }};
                }
            }
            else return new HashMap<String, List<ServiceModel>>(){{  put("NotFounded", null); }};

        }


        @Override
        protected void onProgressUpdate(List<ServiceModel>... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes exactly one list, so only the first element is
            // read.
            List<ServiceModel> value = values[0];
            if(value != null){
                // The first batch that arrives while the adapter is empty swaps the large throbber
                // for the small one that shows more is loading. An empty page-0 batch also takes
                // this branch but adds nothing, so the next batch takes it again.
                if(adapter.getItemCount() <= 0){
                    firstLoadThrobber.setVisibility(View.GONE);
                    subThrobber.setVisibility(View.VISIBLE);
                    adapter.addServices((ArrayList<ServiceModel>) value);
                } else adapter.addServices((ArrayList<ServiceModel>) value);
            }
        }

        @Override
        protected void onPostExecute(Map<String, List<ServiceModel>> result) {
            super.onPostExecute(result);
            // Reached only when there were at least 4 pages. An empty adapter then means every
            // fetched page was empty, which shows the not-found alert.
            if(result.containsKey("OK")) {
                if (adapter.getItemCount() > 0) {
                    firstLoadThrobber.setVisibility(View.GONE);
                    subThrobber.setVisibility(View.GONE);
                    this.cancel(false);
                }
                else{
                    Utilities.showSingleOkAlert("Услуги для поиска не найдены", context);
                    firstLoadThrobber.setVisibility(View.GONE);
                    subThrobber.setVisibility(View.GONE);
                    return;
                }
            }
            else if(result.containsKey("NotFounded")){
                // Page 0 returned null, so no service was loaded; both throbbers are cleared so
                // the screen does not keep spinning.
                Utilities.showSingleOkAlert("Данные об услугах не получены", context);
                firstLoadThrobber.setVisibility(View.GONE);
                subThrobber.setVisibility(View.GONE);
                return;
            }
            else if(result.containsKey("OK One chunk")){
                // The single-batch path hides both throbbers whether or not any services were
                // found.
                firstLoadThrobber.setVisibility(View.GONE);
                subThrobber.setVisibility(View.GONE);
                this.cancel(false);
            }
        }
    }
}
