/*
 * Shows the user's active reception tickets in a list, loaded off the main thread, and leads on to
 * booking and to each ticket's details. Once the view is created, an ActiveTicketsAsyncLoader
 * checks connectivity and gets an auth token from the first account of the app's account type,
 * refreshing the token if the stored one is not valid. It exchanges the token for an ncfa value,
 * fetches the active tickets, caches them as JSON in default shared preferences and creates
 * notifications. Its result map is handled on the main thread, which either fills the RecyclerView
 * through processTickets or shows an alert. Pull-to-refresh starts a new loader only after the
 * previous one has been marked cancelled.
 */
package ru.welderex.mydocapp.PageFragments;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.ReceptionTicketClickListener;
import ru.welderex.mydocapp.RecyclerAdapters.ReceptionTicketsRecyclerAdapter;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.ToolBarView;

public class ReceptionFragment extends Fragment {

    Button recordBtn;
    RecyclerView receptionRecordsRecycler;
    /**
     * Handler on the main looper, so code running on a worker thread, such as getTickets, can post
     * throbber and alert changes to the UI thread.
     */
    Handler mainLoopHandler;
    /**
     * Context captured in onCreateView; the loader and the adapter use it after the view exists.
     */
    Context mContext;
    ProgressBar throbber;
    /**
     * The current loader; it is replaced on refresh, and its cancelled flag decides whether a
     * refresh may start a new one.
     */
    ActiveTicketsAsyncLoader getActiveTicketsAsyncTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.reception_record_fragment, container, false);
        recordBtn = view.findViewById(R.id.reception_record_btn);
        receptionRecordsRecycler = view.findViewById(R.id.reception_record_recyclerview);
        throbber = view.findViewById(R.id.reception_record_fragment_throbber);
        mainLoopHandler = new Handler(Looper.getMainLooper());
        mContext = getContext();

        ToolBarView.setBackButtonClickListener(view, getActivity());

        return view;
    }

    /**
     * Makes a click on the given view act like the system back button; a null view is ignored.
     */
    private void setBackButtonListener(View view) {
        if (view == null)
            return;

        view.setOnClickListener((v) -> {
            getActivity().onBackPressed();
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the fragment now in main_container rather than replacing it, so its state
                // is kept; the back stack entry lets Back remove the added fragment and show the
                // hidden one again.
                FragmentManager fragmentManager = getFragmentManager();
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_container);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(currentFragment);

                // The booking flow receives this fragment's own arguments unchanged.
                Bundle args = getArguments();

                SelectReceptionPlaceFragment selectPlaceFragment = new SelectReceptionPlaceFragment();
                selectPlaceFragment.setArguments(args);
                fragmentTransaction.add(R.id.main_container, selectPlaceFragment)
                        .addToBackStack(null)
                        .commit();

                ((NewMainActivity) getActivity()).addMainNestedFragments(selectPlaceFragment);
            }
        });

        //получение данных
        getActiveTicketsAsyncTask = new ActiveTicketsAsyncLoader(mContext, throbber);
        // The thread pool executor runs this load alongside other AsyncTasks instead of queuing it
        // behind them on the default serial executor.
        getActiveTicketsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.reception_record_fragment_swipe_refresh);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A loader counts as cancelled both when onPreExecute stopped it for lack
                        // of connection and after onPostExecute has run, because that method ends
                        // with cancel(false). A load still in progress is left alone, so repeated
                        // swipes start no overlapping loads.
                        if (getActiveTicketsAsyncTask.isCancelled()) {
                            getActiveTicketsAsyncTask = new ActiveTicketsAsyncLoader(mContext, throbber);
                            getActiveTicketsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        // The layout's own spinner is cleared at once, whether or not a new load
                        // was started.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Does the same work as the loader in one call and sends its UI changes through
     * mainLoopHandler, so it can be called from a worker thread. It returns the ticket list, or
     * null when the token or ncfa could not be obtained or the ticket request gave null.
     */
    private List<ResultItemInfoModel> getTickets() {

        AccountManager am = AccountManager.get(mContext);
        AccountHelper accountHelper = new AccountHelper(am, mContext);
        Account[] accounts = am.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
        boolean isAccessTokenValid = accountHelper.getTokenStatus();

        String token = null;
        String ncfa;

        if (isAccessTokenValid) {
            // Assumes at least one account of this type exists; with none, accounts[0] throws
            // ArrayIndexOutOfBoundsException.
            token = accountHelper.getAccountStoredKey(accounts[0], "ru.welderex.mydoc.account.auth_token", getActivity());
        } else {
            // The token is read again after the refresh; if the read gives null, the
            // authorisation-data alert branch below runs.
            accountHelper.refreshToken(accounts[0]);
            token = accountHelper.getAccountStoredKey(accounts[0], "ru.welderex.mydoc.account.auth_token", getActivity());
        }

        if (token != null) {
            // The token is exchanged for an ncfa value, with "3600" as the last argument; the
            // ticket request takes ncfa, not the token.
            ncfa = AppointmentApiCalls.GetNCFA(mContext, token, "3600");

            if (ncfa != null) {

                List<ResultItemInfoModel> result = AppointmentApiCalls.GetActiveTickets(mContext, new Date(), ncfa);

                Gson gson = new Gson();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

                // Only a non-null list overwrites the cached JSON, so a failed request keeps the
                // previous cache.
                if (result != null) {
                    prefs.edit().putString("ru.welderex.mydoc.stored_reception_tickets", gson.toJson(result)).apply();
                }

                mainLoopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        throbber.setVisibility(View.GONE);
                    }
                });

                return result;
            } else {
                mainLoopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        throbber.setVisibility(View.GONE);
                        Utilities.showSingleOkAlert("Не удалось получить токен авторизации", mContext);
                    }
                });
            }
        } else {
            mainLoopHandler.post(new Runnable() {
                @Override
                public void run() {
                    throbber.setVisibility(View.GONE);
                    Utilities.showSingleOkAlert("Не удалось получить авторизационные данные", mContext);
                }
            });
            return null;
        }

        return null;
    }

    /**
     * Runs on the main thread, called from onPostExecute, and replaces the list adapter with one
     * over items. Each row click hides the current fragment in main_container and adds a
     * TicketFragment. Its arguments carry the clicked item as JSON, a type tag naming
     * ResultItemInfoModel, and the same ncfa.
     */
    private void processTickets(List<ResultItemInfoModel> items, final String ncfa) {

        final Gson gson = new Gson();

        ReceptionTicketClickListener clickListener = new ReceptionTicketClickListener() {
            @Override
            public void onClick(View v, int position, ResultItemInfoModel item) {

                NewMainActivity activity = ((NewMainActivity)getActivity());
                FragmentManager fragmentManager = getFragmentManager();
                Fragment currentFragment = fragmentManager.findFragmentById(R.id.main_container);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(currentFragment);

                TicketFragment ticketFragment = new TicketFragment();

                Bundle args = new Bundle();
                args.putString("ru.welderex.mydoc.reception_ticket_type_model", "ResultItemInfoModel");
                args.putString("ru.welderex.mydoc.reception_ticket_json_info", gson.toJson(item));
                args.putString("ncfa", ncfa);

                ticketFragment.setArguments(args);

                fragmentTransaction.add(R.id.main_container, ticketFragment);
                // Unlike the record button's transaction, this one is not added to the back stack.
                fragmentTransaction.commit();

                activity.addMainNestedFragments(ticketFragment);

            }
        };

        ReceptionTicketsRecyclerAdapter adapter = new ReceptionTicketsRecyclerAdapter(mContext, items, clickListener);
        receptionRecordsRecycler.setAdapter(adapter);

    }

    /**
     * Loads tickets on a worker thread and reports the outcome as a one-entry map whose key names
     * it: "no_token", "no_ncfa", or "OK" paired with the possibly null list. For example, a token
     * that reads as null yields {no_token=null}, and onPostExecute then hides the throbber and
     * shows the token alert.
     */
    private class ActiveTicketsAsyncLoader extends AsyncTask<Void, Void, Map<String, List<ResultItemInfoModel>>> {

        private Context context;
        private ProgressBar throbber;
        /**
         * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
         * row click handler receives the same ncfa.
         */
        private String ncfa;
        private AccountManager accountManager;
        private AccountHelper accountHelper;
        private Account[] accounts;

        ActiveTicketsAsyncLoader(Context context, ProgressBar throbber) {
            this.context = context;
            this.throbber = throbber;
            this.accountManager = AccountManager.get(context);
            this.accountHelper = new AccountHelper(this.accountManager, this.context);
            // Accounts are looked up when the loader is built, on the main thread; doInBackground
            // later uses the first one.
            this.accounts = this.accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Without a connection the task is cancelled before its work starts, and AsyncTask
            // does not call onPostExecute for a cancelled task; the cancelled flag then lets the
            // next swipe retry.
            if (!Utilities.checkConnectionWithThrobber(this.context, this.throbber)){
                this.cancel(true);
            }
        }

        @Override
        protected Map<String, List<ResultItemInfoModel>> doInBackground(Void... voids) {
            String token = null;

            boolean isAccessTokenValid = this.accountHelper.getTokenStatus();

            if (isAccessTokenValid) {
                // Same token lookup as getTickets, with the same need for at least one account.
                token = this.accountHelper.getAccountStoredKey(this.accounts[0], "ru.welderex.mydoc.account.auth_token", getActivity());
            } else {
                this.accountHelper.refreshToken(this.accounts[0]);
                token = this.accountHelper.getAccountStoredKey(this.accounts[0], "ru.welderex.mydoc.account.auth_token", getActivity());
            }

            if (token != null) {
                this.ncfa = AppointmentApiCalls.GetNCFA(this.context, token, "3600");

                if (this.ncfa != null) {

                    final List<ResultItemInfoModel> tickets = AppointmentApiCalls.GetActiveTickets(this.context, new Date(), this.ncfa);

                    // A failed load (null) keeps the cached tickets and leaves the reminders.
                    if (tickets != null) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
                        Gson gson = new Gson();
                        prefs.edit().putString("ru.welderex.mydoc.stored_reception_tickets", gson.toJson(tickets)).apply();

                        for(ResultItemInfoModel ticket : tickets){
                            Utilities.createNotification(getContext(),  ticket, false, true);
                        }
                    }

                    // Double-brace initialisation builds an anonymous HashMap subclass holding the
                    // single outcome entry; tickets is final so the initialiser can capture it.
                    return new HashMap<String, List<ResultItemInfoModel>>(){
                        {
                            put("OK", tickets);
                        }
                    };
                } else {
                    return new HashMap<String, List<ResultItemInfoModel>>(){
                        {
                            put("no_ncfa", null);
                        }
                    };
                }
            } else {
                return new HashMap<String, List<ResultItemInfoModel>>(){
                    {
                        put("no_token", null);
                    }
                };
            }
        }

        @Override
        protected void onPostExecute(Map<String, List<ResultItemInfoModel>> res) {
            super.onPostExecute(res);
            // Keys are checked in order, and a map with none of the known keys falls through to
            // the last branch and its generic ticket alert.
            if(res.containsKey("no_token")){
                this.throbber.setVisibility(View.GONE);
                Utilities.showSingleOkAlert("Не удалось получить токен авторизации", this.context);
            } else if (res.containsKey("no_ncfa")){
                this.throbber.setVisibility(View.GONE);
                Utilities.showSingleOkAlert("Не удалось авторизоваться", this.context);
            } else if (res.containsKey("OK")){
                List<ResultItemInfoModel> data = res.get("OK");

                // An OK result can still carry null when the ticket request failed; that case
                // shows the ticket alert and leaves the current list unchanged.
                if(data != null) {
                    processTickets(data, this.ncfa);

                    for(ResultItemInfoModel ticket : data){
                        Utilities.createNotification(this.context,  ticket, false, true);
                    }

                    this.throbber.setVisibility(View.GONE);

                } else {
                    this.throbber.setVisibility(View.GONE);
                    Utilities.showSingleOkAlert("Не удалось получить данные о талонах", this.context);
                }
            } else {
                this.throbber.setVisibility(View.GONE);
                Utilities.showSingleOkAlert("Не удалось получить данные о талонах", this.context);
            }

            // Marks the finished task as cancelled. The refresh listener tests isCancelled, so
            // without this call a completed loader would block every later refresh.
            this.cancel(false);
        }
    }

}
