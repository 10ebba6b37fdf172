/*
 * Wraps AccountManager to read, store and clear the tokens of ESIA accounts, and records in the
 * "privateSP" preferences when the current token was created and how long it lives.
 * getAccountStoredKey reads one token type by running the blocking AccountManager future on an
 * AsyncTask and waiting up to 10 seconds. addTokens writes the tokens along with the creation time
 * and lifetime, which getTokenStatus later compares with the clock. refreshToken chains these
 * steps: it reads the stored refresh and id tokens, exchanges the refresh token through
 * EsiaApiCalls, removes every ESIA account with logOut, then adds the account back and stores the
 * new tokens.
 */
package ru.welderex.mydocapp.Authentificator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.welderex.mydocapp.Esia.ApiCalls.EsiaApiCalls;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaTokenModel;

//Класс для упрощения работы с аккаунтами ESIA
public class AccountHelper {
    /**
     * Replaced by AccountManager.get(context) in refreshToken, so the instance passed to the
     * constructor is used only until a successful refresh.
     */
    AccountManager accountManager;
    Context context;

    SharedPreferences sp;

    /**
     * Uses the same pattern as the formatter in getTokenStatus. The two must stay equal, or
     * parsing the stored timestamp fails and the status becomes false.
     */
    DateFormat sdf = new SimpleDateFormat(
            "yyyy.MM.dd HH:mm:ss Z");

    public AccountHelper(AccountManager accountManager, Context cont) {
        this.accountManager = accountManager;
        context = cont;
        // getTokenStatus opens this same "privateSP" file by name, so both names must match.
        sp = context.getSharedPreferences("privateSP", Context.MODE_PRIVATE);
    }

    /**
     * Returns at once when keyTypes is null. Each key type costs one blocking lookup of up to 10
     * seconds, and each token it yields is passed on to invalidateAuthToken.
     */
    public void invalidateTokens(String type, Account acc, Activity activity,
                                 String[] keyTypes, AccountManager manager) {

        if (keyTypes == null)
            return;
        for (String keyType : keyTypes) {
            String key = getAccountStoredKey(acc, keyType, activity);
            if (key != null) {
                manager.invalidateAuthToken(type, key);
            }
        }

    }

    /**
     * Returns the KEY_AUTHTOKEN string of the result bundle, or null.
     * EsiaAuthentificator.getAuthToken answers only from cached tokens, so an absent token gives
     * null. So do any failure inside the future, a 10-second timeout and an interruption.
     */
    public String getAccountStoredKey(Account acc, String keyType, Activity activity) {
        final AccountManagerFuture<Bundle> future = accountManager
                .getAuthToken(acc, keyType, null, activity, null, null);

        // getResult blocks, so it runs in doInBackground. Any exception there is swallowed and
        // becomes null.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                try {
                    Bundle bnd = future.getResult();

                    return bnd.getString(AccountManager.KEY_AUTHTOKEN);
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

        };
        String result = null;
        AsyncTask<Void, Void, String> newTask = task.execute();
        try {
            try {
                // On timeout the task is cancelled with interruption and result stays null.
                result = newTask.get(10, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                e.printStackTrace();
                newTask.cancel(true);
            }
        } catch (ExecutionException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * True only when both values are stored and the whole seconds since creation do not exceed the
     * lifetime. Example: created at 12:00:00 with lifetime "3600", a check at 12:59:59 gives 3599
     * and true, while one at 13:00:01 gives 3601 and false. A missing value or an unparsable
     * timestamp gives false.
     */
    public boolean getTokenStatus() {
        SharedPreferences sp = context.getSharedPreferences("privateSP", Context.MODE_PRIVATE);
        // These keys must match the ones written by both addTokens overloads.
        String tokenCreateTimestamp = sp.getString("ru.welderex.mydoc.account.token_create_timstamp", null);
        String tokenSecondsLifeTime = sp.getString("ru.welderex.mydoc.account.token_lifetime", null);
        if (tokenCreateTimestamp != null && tokenSecondsLifeTime != null) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy.MM.dd HH:mm:ss Z");
            Date d1 = null;
            Date d2 = null;
            long diffSeconds = 0;
            int lifeTime = 0;
            try {
                d1 = format.parse(tokenCreateTimestamp);
                d2 = new Date();
                long diff = d2.getTime() - d1.getTime();
                diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                lifeTime = Integer.valueOf(tokenSecondsLifeTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }

            return diffSeconds <= lifeTime;
        } else return false;
    }


    /**
     * Returns true only when the exchange answers HTTP 200. A missing refresh token, a null map or
     * any other code leaves the accounts as they were and returns false. Both tokens are read
     * before logOut, which invalidates every stored token type. The old id token is stored again,
     * because the id token in the exchange result is not used.
     */
    public boolean refreshToken(Account account) {
        String refreshToken = getAccountStoredKey(account,
                "ru.welderex.mydoc.account.refresh_token", null);
        String idToken = getAccountStoredKey(account,
                "ru.welderex.mydoc.account.id_token", null);
        if (refreshToken == null) {
            return false;
        }
        // The refresh token is passed as the code, with a random UUID as state and "refresh_token"
        // as both grant type and returned token type.
        Map<Integer, EsiaTokenModel> results =
                EsiaApiCalls.GetEsiaAuthorizationToken(refreshToken, UUID.randomUUID().toString(),
                        "refresh_token", "refresh_token", context);
        if (results == null)
            return false;
        if (results.containsKey(HttpURLConnection.HTTP_OK)) {
            accountManager = AccountManager.get(context);
            // logOut removes every ESIA account, this one included, so the account is added back
            // before the new tokens are set on it.
            logOut();
            accountManager.addAccountExplicitly(account, null, null);
            accountManager = addTokens(account, accountManager, "",
                    results.get(HttpURLConnection.HTTP_OK).getAccess_token(), idToken,
                    results.get(HttpURLConnection.HTTP_OK).getRefresh_token(), results.get(HttpURLConnection.HTTP_OK).getExpires_in(), null);
            accountManager.addAccountExplicitly(account, null, null);
            Map<String, Object> bundle = new HashMap<>();
            bundle.put("TokenRefreshed", null);
            return true;
        }
        return false;
    }

    /**
     * Each account costs four token lookups of up to 10 seconds each, so clearing one account can
     * take up to 40 seconds before it is removed.
     */
    public void logOut() {
        Account[] accounts = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
        for (Account acc : accounts) {
            invalidateTokens("ru.welderex.mydoc.account.esiaaccount", acc, null, new String[]{"ru.welderex.mydoc.account.auth_code",
                    "ru.welderex.mydoc.account.refresh_token", "ru.welderex.mydoc.account.auth_token", "ru.welderex.mydoc.account.id_token"}, accountManager);
            accountManager.removeAccountExplicitly(acc);
        }
    }

    /**
     * Invalidates the four given token strings, stores them under their types, records the current
     * time and lifetime, sets user_is_logged and starts confirmCredentials for the account.
     * Returns the same AccountManager it received.
     */
    public AccountManager addTokens(Account account, AccountManager acm, String auth_code, String auth_token,
                                    String id_token, String refresh_token, String tokenLifeTime, Activity activity) {

        acm.invalidateAuthToken(account.type, auth_code);
        acm.invalidateAuthToken(account.type, auth_token);
        acm.invalidateAuthToken(account.type, id_token);
        acm.invalidateAuthToken(account.type, refresh_token);
        acm.setAuthToken(account, "ru.welderex.mydoc.account.auth_code", auth_code);
        acm.setAuthToken(account, "ru.welderex.mydoc.account.auth_token", auth_token);
        acm.setAuthToken(account, "ru.welderex.mydoc.account.id_token", id_token);
        acm.setAuthToken(account, "ru.welderex.mydoc.account.refresh_token", refresh_token);
        String currDate = sdf.format(
                new Date());
        sp.edit().putString("ru.welderex.mydoc.account.token_create_timstamp", currDate).apply();
        sp.edit().putString("ru.welderex.mydoc.account.token_lifetime", tokenLifeTime).apply();
        sp.edit().putBoolean("user_is_logged", true).apply();
        acm.confirmCredentials(account, null, activity, null, null);
        return acm;
    }

    /**
     * Works like the eight-argument overload but leaves the auth code as it is, invalidates
     * nothing and skips confirmCredentials.
     */
    public AccountManager addTokens(Account account, AccountManager acm, String auth_token,
                                    String id_token, String refresh_token, String tokenLifeTime) {

        acm.setAuthToken(account, "ru.welderex.mydoc.account.auth_token", auth_token);
        acm.setAuthToken(account, "ru.welderex.mydoc.account.id_token", id_token);
        acm.setAuthToken(account, "ru.welderex.mydoc.account.refresh_token", refresh_token);

        String currDate = sdf.format(
                new Date());
        sp.edit().putString("ru.welderex.mydoc.account.token_create_timstamp", currDate).apply();
        sp.edit().putString("ru.welderex.mydoc.account.token_lifetime", tokenLifeTime).apply();
        sp.edit().putBoolean("user_is_logged", true).apply();
        return acm;
    }


}
