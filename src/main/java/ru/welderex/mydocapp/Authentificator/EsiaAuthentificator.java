/*
 * Connects the ESIA account type to Android's account framework. Adding an account returns an
 * intent that opens NewMainActivity, and token requests are answered from tokens already stored in
 * AccountManager. editProperties, confirmCredentials, getAuthTokenLabel and updateCredentials
 * return null. Account removal is always allowed, and feature checks always report false.
 */
package ru.welderex.mydocapp.Authentificator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.welderex.mydocapp.NewMainActivity;

//Класс для реализации android аутентификации
public class EsiaAuthentificator extends AbstractAccountAuthenticator {
    /**
     * Obtained once from the constructor's context. getAuthToken peeks tokens through it,
     * including those stored by AccountHelper.addTokens.
     */
    private AccountManager accountManager;
    private Context context;

    public EsiaAuthentificator(Context context) {
        super(context);
        accountManager = AccountManager.get(context);
        this.context = context;
    }

    /**
     * Creates no account itself. The bundle holds only an intent for NewMainActivity, which
     * receives the account type, the token type, the adding flag and the response under the extra
     * keys set below.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
            throws NetworkErrorException {
        Intent intent = new Intent(this.context, NewMainActivity.class);
        intent.putExtra("ru.welderex.mydoc.account.esiaaccount", accountType);
        intent.putExtra("ru.welderex.mydoc.account.auth_code", authTokenType);
        intent.putExtra("is_adding_new_account", true);
        intent.putExtra("accountAuthenticatorResponse", response);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException {
        return null;
    }

    /**
     * Serves only tokens already cached for the account and never contacts the server. A null or
     * empty token returns a bundle without a token, and AccountHelper.getAccountStoredKey then
     * yields null.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {

        // peekAuthToken reads only the cache, so this method does no network or UI work.
        String authToken = accountManager.peekAuthToken(account, authTokenType);

        // No cached token of this type
        if (authToken == null || authToken.isEmpty()) {
            return new Bundle();
        }

        final Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);

        // Also stores the token under its own type name as the key, beside the standard
        // KEY_AUTHTOKEN entry.
        bundle.putString(authTokenType, authToken);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }

    /**
     * Reports every requested feature set as unsupported.
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) throws NetworkErrorException {
        final Bundle bundle = new Bundle();
        bundle.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return bundle;
    }

    /**
     * Always allows the account to be removed.
     */
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }
}
