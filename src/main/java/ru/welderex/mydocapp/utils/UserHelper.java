/*
 * Fetches the user's ESIA profile with email and phone and reports the outcome as a single-entry
 * map whose key names the status. It checks connectivity, then reads the account's stored identity
 * token and parses it for the subject id. Next it either calls the user-info and contacts
 * endpoints with the auth token or, when the token status check fails, tries a token refresh so
 * the caller can retry.
 */
package ru.welderex.mydocapp.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.CheckConnection;
import ru.welderex.mydocapp.Esia.ApiCalls.EsiaApiCalls;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaContactsElement;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaContactsInfoResult;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaJWTIdentityTokenData;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.JWTTokenUtils;

public class UserHelper {
    private SharedPreferences privateSp;

    /**
     * Returns {NoConnection: null}, {OK: model} or {TokenRefreshed: null}. Every other failure
     * returns null itself, including missing tokens, a missing stored timestamp or lifetime,
     * failed API calls and a failed refresh, so callers must null-check the map before reading its
     * key.
     */
    public Map<String, EsiaUserInfoModel> getUserInfo(Context context, Account account, Activity activity) {
        // The preferences are reopened on every call and hold the token timestamp and lifetime
        // read below.
        privateSp = context.getSharedPreferences("privateSP", Context.MODE_PRIVATE);

        if (!CheckConnection.isConnected(context)) {
            return new HashMap<String, EsiaUserInfoModel>() {{
                put("NoConnection", null);
            }};
        }

        AccountManager am = AccountManager.get(context);
        AccountHelper accountHelper = new AccountHelper(am, context);
        String id_token = accountHelper.getAccountStoredKey(account,
                "ru.welderex.mydoc.account.id_token", activity);
        if (id_token == null)
            return null;
        //Распарсить токен
        EsiaJWTIdentityTokenData tokenData = JWTTokenUtils.getTokenPayload(id_token);
        if (tokenData == null)
            return null;

        String token_create_timestamp = privateSp.getString("ru.welderex.mydoc.account.token_create_timstamp", null);
        String token_lifetime = privateSp.getString("ru.welderex.mydoc.account.token_lifetime", null);
        // If either value was never stored, neither the API nor the refresh is tried, and null is
        // returned.
        if (token_create_timestamp != null && token_lifetime != null) {
            if (accountHelper.getTokenStatus()) {
                String auth_token = accountHelper.getAccountStoredKey(account,
                        "ru.welderex.mydoc.account.auth_token", activity);
                if (auth_token == null)
                    return null;
                EsiaUserInfoModel esiaUserInfoModel = EsiaApiCalls.GetUserInfo(auth_token,
                        tokenData.getSub().toString());

                EsiaContactsInfoResult contactsInfo = EsiaApiCalls.GetUserContactsInfo(auth_token,
                        tokenData.getSub().toString());
                if (esiaUserInfoModel != null && contactsInfo != null) {
                    String email = "";
                    String mobileNumber = "";

                    // When several contacts share a type, the last one in the list wins, and a
                    // missing type leaves an empty string rather than null.
                    if (contactsInfo.getSize() > 0) {
                        // Разбить все контакты на типы
                        for (EsiaContactsElement element : contactsInfo.getElements()) {
                            if (element.getType().equals("EML")) {
                                email = element.getValue();
                            } else if (element.getType().equals("MBT")) {
                                mobileNumber = element.getValue();
                            }
                        }
                    }
                    esiaUserInfoModel.setEmail(email);
                    esiaUserInfoModel.setPhone(mobileNumber);

                    Map<String, EsiaUserInfoModel> result = new HashMap<>();
                    result.put("OK", esiaUserInfoModel);
                    return result;
                }
                return null;
            }
            // Reached only when the token status is false. A successful refresh returns no
            // profile, so the caller must call again.
            if (accountHelper.refreshToken(account)) {
                Map<String, EsiaUserInfoModel> result = new HashMap<>();
                result.put("TokenRefreshed", null);
                return result;
            }
        }

        return null;
    }

}
