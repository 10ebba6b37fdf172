/*
 * Fetches an ncfa code for the appointment service on a background thread and hands it to a
 * callback. onPreExecute picks an account of the app's account type and checks the connection,
 * cancelling the task when either is missing, and shows the throbber. doInBackground gets an auth
 * token, calling refreshToken first when getTokenStatus is false, then asks AppointmentApiCalls
 * for the code. The outcome travels as a one-key map ("ok", "no_ncfa" or "no_auth") that
 * onPostExecute turns into either a callback call or an alert. The callback is held through a weak
 * reference, so the task does not keep it alive.
 */
package ru.welderex.mydocapp.Tasks;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.Utilities;

/**
 * Этот тип задач получает из сервиса записи на приём код доступа (ncfa) для пользователя
 */
public class GetNcfaAsyncTask extends AsyncTask<Void, Void, Map<String, String>> {

    private AccountManager accountManager;
    private Account account;
    private ProgressBar throbber;
    private AccountHelper accountHelper;
    private Context context;
    private WeakReference<TaskInformer> mCallBack;

    public GetNcfaAsyncTask(Context context, ProgressBar throbber, TaskInformer callBack){
        this.context = context;
        this.throbber = throbber;
        mCallBack = new WeakReference<>(callBack);
    }

    /**
     * Runs on the UI thread. A cancel here keeps doInBackground from running and onPostExecute
     * from being called; onCancelled hides the throbber instead.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        accountManager = AccountManager.get(context);
        accountHelper = new AccountHelper(accountManager, context);

        // With several accounts only the first one is used; with none the user is told to log in
        // and the task is cancelled.
        Account[] accounts = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
        if (accounts.length > 0) {
            account = accounts[0];
            if (!Utilities.checkConnectionWithThrobber(context, throbber)) {
                cancel(true);
            }
        }
        else {
            Utilities.showSingleOkAlert("Для записи на прием необходимо авторизоваться", context);
            cancel(true);
        }
        // Runs even after a cancel above; onCancelled is delivered after this method returns and
        // hides the throbber again.
        throbber.setVisibility(View.VISIBLE);
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        String accessToken;
        // Either way the token is read from the account's stored key afterwards, and a null token
        // yields the "no_auth" result.
        if (accountHelper.getTokenStatus()) {
            accessToken = accountHelper.getAccountStoredKey(account, "ru.welderex.mydoc.account.auth_token", null);
        }
        else {
            accountHelper.refreshToken(account);
            accessToken = accountHelper.getAccountStoredKey(account, "ru.welderex.mydoc.account.auth_token", null);
        }

        if (accessToken != null) {
            String ncfa = AppointmentApiCalls.GetNCFA(context, accessToken, "3600");
            if (ncfa != null) {
                return new HashMap<String, String>() {
                    {
                        put("ok", ncfa);
                    }
                };
            }
            else {
                return new HashMap<String, String>() {
                    {
                        put("no_ncfa", null);
                    }
                };
            }
        }
        else {
            return new HashMap<String, String>() {
                {
                    put("no_auth", null);
                }
            };
        }
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        super.onPostExecute(result);

        if (result.containsKey("ok")) {

            // The callback may already have been collected, in which case the code is dropped; the
            // throbber is not hidden on this path.
            TaskInformer callBack = mCallBack.get();

            Map<String, Object> resultMap = new HashMap();
            resultMap.put("ncfa", result.get("ok"));
            if (callBack != null) {
                callBack.onTaskDone(resultMap);
            }
            this.cancel(false);
        }
        else {
            // Both failure keys hide the throbber and show the same alert.
            if (result.containsKey("no_ncfa")) {
                throbber.setVisibility(View.GONE);
                Utilities.showSingleOkAlert("Не удалось авторизоваться в сервисе записи на прием", context);
                this.cancel(false);
            }
            else {
                if (result.containsKey("no_auth")) {
                    throbber.setVisibility(View.GONE);
                    Utilities.showSingleOkAlert("Не удалось авторизоваться в сервисе записи на прием", context);
                    this.cancel(false);
                }
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        throbber.setVisibility(View.GONE);
    }
}
