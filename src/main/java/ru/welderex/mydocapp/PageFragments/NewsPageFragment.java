/*
 * Shows a searchable, paged list of MFC news in a RecyclerView, with a drop-down of filials that
 * appears only when the stored region preference equals the Tambov state value. onViewCreated
 * calls update, which wires pull-to-refresh and calls loadOrUpdateNewsFragment. That method builds
 * a fresh NewsAdapter and starts NewsListAsyncLoader, plus MfcDataAsyncLoader when the drop-down
 * is needed. The news loader fetches pages in the background, pushes each page to the adapter
 * through publishProgress, then compares the result with the JSON snapshot under "storedNews" to
 * set the new-news badge. The filial loader fills the shared filials field and the drop-down;
 * picking an entry writes the MFC id preference and restarts loading, and a preference listener
 * keeps the drop-down in step with that id.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.NewsAdapter;
import ru.welderex.mydocapp.RecyclerAdapters.NewsRecyclerClickIstener;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFilialsMfcItemModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFromMfcItemModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.ui.common.SearchEditView;

public class NewsPageFragment extends Fragment {
    SharedPreferences sp;
    Spinner mfcDropDown;
    MfcDataAsyncLoader dataAsyncLoader;
    /**
     * Filial list written by MfcDataAsyncLoader on a background thread and read by
     * NewsListAsyncLoader to pick the default MFC id; it stays null until that load succeeds.
     */
    List<NewsFilialsMfcItemModel> filials;
    /**
     * Application context, used by MfcDataAsyncLoader for its alert and the drop-down adapter,
     * while fragContext holds the fragment's own context.
     */
    Context mContext;
    Context fragContext;
    ProgressBar newsPageThrobber;
    ProgressBar newsSubLoadThrobber;
    List<String> newsDatesString = new ArrayList<>();
    RecyclerView newsRecyclerView;
    SearchEditView newsSearchTxt;
    SwipeRefreshLayout refreshLayout;
    /**
     * The most recent NewsListAsyncLoader; the refresh listener checks its cancelled flag and
     * cancelLoadAsyncTask stops it.
     */
    AsyncTask loadAsyncTask;
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    /**
     * Set once in onCreateView from the region preference; it decides both the drop-down's
     * visibility and whether filials are loaded.
     */
    boolean isFilialChoiseNeed = false;
    private RegionHolder regionHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragContext = getContext();
        final View view = inflater.inflate(R.layout.news_page_fragment, container, false);
        mContext = getActivity().getApplication().getApplicationContext();
        newsPageThrobber = view.findViewById(R.id.newsPageThrobber);
        newsSubLoadThrobber = view.findViewById(R.id.news_sub_load_throbber);
        newsSearchTxt = view.findViewById(R.id.news_search_txt);
        newsPageThrobber.setVisibility(View.GONE);
        newsRecyclerView = view.findViewById(R.id.news_recycler_view);
        mfcDropDown = view.findViewById(R.id.mfcDropDownList);
        newsSubLoadThrobber.setVisibility(View.GONE);
        sp = PreferenceManager.getDefaultSharedPreferences(fragContext);
        // Only the Tambov region value turns the filial drop-down on; a missing preference reads
        // as an empty string and leaves it off.
        isFilialChoiseNeed = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "")
                .equals("ru.welderex.mydoc.current_selected_tambov_state");
        mfcDropDown.setVisibility(isFilialChoiseNeed ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        regionHolder = DependencyContainer.getDependencyContainer(getActivity())
                .getRegionHolder();
        update(view);
    }

    public void update(final View view) {
        newsPageThrobber.setVisibility(View.VISIBLE);
        refreshLayout = view.findViewById(R.id.news_swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader marks itself cancelled when onPreExecute finds no connection and
                // after onPostExecute stores a non-empty result, so a swipe restarts loading in
                // those cases and otherwise only dismisses the spinner; onViewCreated also
                // refetches the region holder.
                if (loadAsyncTask.isCancelled()) {
                    onViewCreated(view, null);
                }
                refreshLayout.setRefreshing(false);
            }
        });
        loadOrUpdateNewsFragment();
    }

    private NewsListAsyncLoader createLoadThread(NewsAdapter adapter) {
        return new NewsListAsyncLoader(fragContext, newsPageThrobber, newsSubLoadThrobber, adapter);
    }

    /**
     * Cancels with interruption only while the task is pending or running; when nothing has been
     * started yet, the null task is ignored.
     */
    public void cancelLoadAsyncTask() {
        if (loadAsyncTask != null) {
            if (loadAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadAsyncTask.cancel(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        newsPageThrobber.setVisibility(View.GONE);
        // The listener exists only after filials were loaded successfully, hence the null check.
        if (preferenceChangeListener != null) {
            sp.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newsPageThrobber.setVisibility(View.GONE);
    }

    public void loadOrUpdateNewsFragment() {
        NewsRecyclerClickIstener clickIstener = new NewsRecyclerClickIstener() {
            @Override
            public void onClick(View view, int positon, NewsFromMfcItemModel model) {
                Bundle bundle = new Bundle();
                bundle.putString("newsid", model.getId());
                // The details fragment is added over the current one in main_container, which is
                // hidden rather than removed, so the list and its loaded news stay in place behind
                // it.
                FragmentManager manager = getFragmentManager();
                Fragment savedFragment = manager.findFragmentById(R.id.main_container);
                NewsDetailsFragment detailsFragment = new NewsDetailsFragment();
                detailsFragment.setArguments(bundle);
                FragmentTransaction transaction = manager.beginTransaction();
                ((NewMainActivity) getActivity()).addNewsNestedFragments(detailsFragment);
                transaction.hide(savedFragment)
                        .add(R.id.main_container, detailsFragment)
                        .commit();
            }
        };

        // Each call starts from an empty adapter, so a reload after an MFC change replaces the
        // list rather than appending to it.
        NewsAdapter adapter = new NewsAdapter(fragContext, new ArrayList<>(), clickIstener);

        // A watcher is added on every call; each one forwards the typed text to the adapter's
        // filter.
        newsSearchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.setFilterPattern(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Clearing the field fires onTextChanged, which resets the filter pattern of the new
        // adapter.
        newsSearchTxt.setText("");
        newsRecyclerView.setAdapter(adapter);
        // The thread pool lets the news and filial loaders run in parallel, so the news loader may
        // read filials before it is filled and fall back to id 3.
        loadAsyncTask = createLoadThread(adapter);
        loadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        if (isFilialChoiseNeed) {
            dataAsyncLoader = new MfcDataAsyncLoader();
            dataAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void listenUserMfcSelection(List<NewsFilialsMfcItemModel> filials) {
        // Re-syncs the drop-down whenever the stored MFC id changes, such as when onItemSelected
        // writes it.
        preferenceChangeListener = (sharedPreferences, key) -> {
            if (key.equals("ru.welderex.mydoc.stored_news_mfc_id")) {
                selectUserSelectedOrDefaultMfcOnMfcDropDown(filials);
            }
        };
        sp.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    private void selectUserSelectedOrDefaultMfcOnMfcDropDown(List<NewsFilialsMfcItemModel> filials) {
        // A value of -1 means no MFC is saved; then the placeholder at position 0 is selected.
        int storedMfc = sp.getInt("ru.welderex.mydoc.stored_news_mfc_id", -1);
        if (storedMfc != -1) {
            for (NewsFilialsMfcItemModel filial : filials) {
                // For example, stored id 7 matching the filial at index 2 selects drop-down
                // position 3.
                if (filial.getIdBlockNews() == storedMfc) {
                    // position 0 of the drop down is the placeholder item
                    mfcDropDown.setSelection(filials.indexOf(filial) + 1);
                }
            }
            // If the stored id matches no filial, the current selection is left unchanged.
            return;
        }
        mfcDropDown.setSelection(0);
    }

    /**
     * Loads the news list in pages in the background, delivering each page to the adapter as it
     * arrives and, on completion, saving the list for the new-news badge.
     */
    private class NewsListAsyncLoader extends AsyncTask<Object, List<NewsFromMfcItemModel>, List<NewsFromMfcItemModel>> {

        /**
         * Kept as a double so allNewscont / batchSize yields a fractional page count for
         * Math.ceil.
         */
        private double batchSize = 10;
        private ProgressBar mainThrobber;
        private ProgressBar subThrobber;
        private Context context;
        private NewsAdapter adapter;
        /**
         * Accumulates every page fetched, so the whole set reaches onPostExecute.
         */
        private List<NewsFromMfcItemModel> loadedNews = new ArrayList<>();

        NewsListAsyncLoader(Context context, ProgressBar mainThrobber, ProgressBar subThrobber, NewsAdapter adapter) {
            this.mainThrobber = mainThrobber;
            this.subThrobber = subThrobber;
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        protected List<NewsFromMfcItemModel> doInBackground(Object... params) {
            String selectedState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
            // The total news count drives the paging below; zero or less skips all page requests
            // and returns an empty list.
            int allNewscont = ApiCalls.GetNewsCount(regionHolder);
            // Stays -1 outside the Tambov region and is passed to the page requests unchanged.
            int defaultMfcId = -1;
            List<NewsFromMfcItemModel> defaultMfcNews = null;

            if (selectedState.equals("ru.welderex.mydoc.current_selected_tambov_state")) {
                // Before the filial list has loaded, or when it names no default MFC, 3 is used as
                // the default MFC id.
                if (filials == null) {
                    defaultMfcId = 3;
                } else {
                    // The id comes from the filial whose name equals a fixed string, or 3 if no
                    // filial matches.
                    defaultMfcId = filials.stream().filter(fl -> "\u0422\u041e\u0413\u041a\u0423 \u201c\u041c\u0424\u0426\u201d".equals(fl.getName())).findAny().map(NewsFilialsMfcItemModel::getIdBlockNews).orElse(3);
                }
                // Fetched in one request sized by the total count, and skipped when the saved MFC
                // equals the default, whose news arrive through the pages below.
                int userSavedMfc = sp.getInt("ru.welderex.mydoc.stored_news_mfc_id", -1);
                // news of the MFC chosen by the user are loaded first
                if (userSavedMfc != -1 && defaultMfcId != userSavedMfc) {
                    defaultMfcNews = ApiCalls.GetMfcNews(regionHolder, "all", allNewscont, 1, userSavedMfc);

                    if (defaultMfcNews != null) {
                        publishProgress(defaultMfcNews);
                        loadedNews.addAll(defaultMfcNews);
                    }
                }
            }

            // Example: 23 news with batch size 10 give ceil(2.3) = 3 pages, page 1 fetched here
            // and pages 2 and 3 in the loop; 7 news take the else branch as one request of 7.
            if (allNewscont > 0 && allNewscont >= batchSize) {
                double pageCount = Math.ceil(allNewscont / batchSize);
                List<NewsFromMfcItemModel> models = ApiCalls.GetMfcNews(regionHolder, "all", (int) batchSize, 1, defaultMfcId);
                // If the first page comes back null, no later page is requested.
                if (models != null) {
                    publishProgress(models);
                    loadedNews.addAll(models);
                    for (int i = 2; i <= pageCount; i++) {
                        // A cancelled task returns an empty list, which onPostExecute treats as
                        // nothing to store.
                        if (isCancelled()) {
                            return new ArrayList<>();
                        }
                        models = ApiCalls.GetMfcNews(regionHolder, "all", (int) batchSize, i, defaultMfcId);
                        publishProgress(models);
                        if (models != null) {
                            loadedNews.addAll(models);
                        }
                    }
                }
            } else if (allNewscont > 0 && allNewscont < batchSize) {
                List<NewsFromMfcItemModel> newsModels = ApiCalls.GetMfcNews(regionHolder, "all", allNewscont, 1, defaultMfcId);
                if (newsModels != null) {
                    publishProgress(newsModels);
                    loadedNews.addAll(newsModels);
                }
            }
            return loadedNews;
        }

        @SafeVarargs
        @Override
        protected final void onProgressUpdate(List<NewsFromMfcItemModel>... models) {
            super.onProgressUpdate(models);
            List<NewsFromMfcItemModel> mfcNews = models[0];
            if (models != null) {
                // The first page to arrive swaps the full-screen throbber for the smaller one
                // shown while later pages load.
                if (adapter.getItemCount() <= 0) {
                    adapter.addNews(mfcNews);
                    newsPageThrobber.setVisibility(View.GONE);
                    newsSubLoadThrobber.setVisibility(View.VISIBLE);
                } else {
                    adapter.addNews(mfcNews);
                }
            }
        }

        @Override
        protected void onPostExecute(List<NewsFromMfcItemModel> models) {
            super.onPostExecute(models);
            mainThrobber.setVisibility(View.GONE);
            subThrobber.setVisibility(View.GONE);
            Gson gson = new Gson();
            // A null or empty result leaves the stored snapshot and the badge untouched and does
            // not mark the task cancelled.
            if (models != null && models.size() > 0) {
                String storedNewsStr = sp.getString("storedNews", "");
                if (!storedNewsStr.isEmpty()) {
                    Type type = new TypeToken<List<NewsFromMfcItemModel>>() {
                    }.getType();
                    List<NewsFromMfcItemModel> storedNews = gson.fromJson(storedNewsStr, type);
                    List<NewsFromMfcItemModel> currentNews = new ArrayList<>();
                    // An empty snapshot sets no badge but is still overwritten below.
                    if (storedNews.size() > 0) {
                        // count news already stored earlier, the rest is shown as new on the badge
                        int n = 0;
                        for (NewsFromMfcItemModel currentModel : models) {
                            boolean isSeen = false;
                            for (NewsFromMfcItemModel storedItem : storedNews) {
                                // News are matched by title only; for example, 12 loaded items of
                                // which 9 have titles found in the snapshot give a badge of 3.
                                if (currentModel.getTitle().equals(storedItem.getTitle())) {
                                    isSeen = true;
                                }
                            }
                            if (isSeen) {
                                n += 1;
                            }
                        }
                        int newItemsCount = 0;
                        if (n < models.size()) {
                            newItemsCount = models.size() - n;
                        } else {
                            newItemsCount = 0;
                        }
                        NewMainActivity act = (NewMainActivity) getActivity();
                        act.addNewNewsCountBadge(newItemsCount);
                    }
                    // The snapshot is replaced by the full current list, so the next load counts
                    // new items against it.
                    storedNewsStr = gson.toJson(models);
                    sp.edit().putString("storedNews", storedNewsStr).apply();
                } else {
                    storedNewsStr = gson.toJson(models);
                    sp.edit().putString("storedNews", storedNewsStr).apply();
                }
                // Marks the finished task cancelled so pull-to-refresh, which checks isCancelled,
                // can start a new load.
                cancel(false);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a connection the task is cancelled before doInBackground, so nothing is
            // fetched and the refresh check sees it as cancelled.
            if (!Utilities.checkConnectionWithThrobber(context, mainThrobber)) {
                cancel(true);
            }
        }
    }

    /**
     * Loads the filial list, fills the drop-down with a placeholder plus one name per filial, and
     * ties drop-down selection to the stored MFC id.
     */
    private class MfcDataAsyncLoader extends AsyncTask<Void, Void, List<NewsFilialsMfcItemModel>> {

        ArrayList<String> mfcNameList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!Utilities.checkConnectionWithThrobber(mContext, newsPageThrobber)) {
                cancel(true);
            }
        }

        @Override
        protected List<NewsFilialsMfcItemModel> doInBackground(Void... voids) {
            // Cleared and refilled so position 0 is always the placeholder and filial k sits at
            // position k+1.
            mfcNameList.clear();
            mfcNameList.add("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u041c\u0424\u0426");
            String selectedState = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
            if (selectedState.equals("ru.welderex.mydoc.current_selected_tambov_state")) {
                // Outside the Tambov region, filials keeps whatever value it already had, possibly
                // null.
                filials = ApiCalls.GetNewsFilials(regionHolder);
            }
            return filials;
        }

        @Override
        protected void onPostExecute(List<NewsFilialsMfcItemModel> models) {
            super.onPostExecute(filials);
            if (filials == null) {
                // A null list shows an alert and leaves the drop-down without an adapter or
                // listener.
                Utilities.showSingleOkAlert("\u0414\u0430\u043d\u043d\u044b\u0435 \u043e \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u044b\u0445 \u041c\u0424\u0426 \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0435\u043d\u044b", mContext);
            } else {
                fillMfcDropDown(filials);
                mfcDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int userSavedMfc = sp.getInt("ru.welderex.mydoc.stored_news_mfc_id", -1);
                        int selectedItem = -1;
                        // Position 0 is the placeholder and maps to -1; for example, position 2
                        // maps to filials.get(1).
                        if (i > 0) {
                            selectedItem = filials.get(i - 1).getIdBlockNews();
                        }
                        // Restarting only when the choice differs from the stored id means a
                        // selection that matches the stored id, as set by
                        // selectUserSelectedOrDefaultMfcOnMfcDropDown, does not trigger a second
                        // load.
                        if (userSavedMfc != selectedItem) {
                            if (i > 0) {
                                sp.edit().putInt("ru.welderex.mydoc.stored_news_mfc_id", selectedItem).apply();
                            } else {
                                sp.edit().putInt("ru.welderex.mydoc.stored_news_mfc_id", -1).apply();
                            }
                            loadOrUpdateNewsFragment();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
                // Applies the stored choice after the listener is set; the listener then finds the
                // id unchanged and does not reload.
                selectUserSelectedOrDefaultMfcOnMfcDropDown(filials);
                listenUserMfcSelection(filials);
            }
        }

        private void fillMfcDropDown(List<NewsFilialsMfcItemModel> filials) {
            for (NewsFilialsMfcItemModel model : filials) {
                // A null name becomes an empty entry, so drop-down positions stay aligned with the
                // filials list.
                if (model.getName() != null) {
                    mfcNameList.add(model.getName());
                } else {
                    mfcNameList.add("");
                }
            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.spinner_layout, R.id.spinner_layout_title, mfcNameList);
            mfcDropDown.setAdapter(arrayAdapter);
        }
    }
}
