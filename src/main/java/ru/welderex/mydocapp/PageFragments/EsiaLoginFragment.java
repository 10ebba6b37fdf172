/*
 * Shows a WebView login form. It requests the authorization URL with a random state value, loads
 * it, and watches page starts for a redirect to a regional site chosen from a saved preference.
 * When the redirect carries a code and the matching state, the code is exchanged for tokens, which
 * are stored on an app account through AccountHelper, and NewMainActivity is asked to recheck the
 * login. A missing code or a different state removes stored accounts of that type and marks the
 * user logged out. Any redirect to that site detaches the fragment in the main container, and
 * cookies are cleared when the view is destroyed.
 */
package ru.welderex.mydocapp.PageFragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ru.welderex.mydocapp.Authentificator.AccountHelper;
import ru.welderex.mydocapp.Constants;
import ru.welderex.mydocapp.Esia.ApiCalls.EsiaApiCalls;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaTokenModel;
import ru.welderex.mydocapp.Esia.RdevObjects.RdevGetAuthFormResultModel;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.Utilities;

public class EsiaLoginFragment extends Fragment {

    Context mContext;

    WebView loginWebView; //Веб вью для отображения страницы входа

    SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.esia_login_fragment, container, false);

        //Инициализация веб вью с формой для входа на госуслуги
        loginWebView = v.findViewById(R.id.esia_login_webview);
        // Clearing cache and history gives each login form a fresh start.
        loginWebView.clearCache(true);
        loginWebView.clearHistory();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mContext = getContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Captured by the WebViewClient below; the redirect must return this exact value. The
        // scope list is joined with single spaces: Arrays toString gives "[a, b]", which the
        // replaces turn into "a b".
        String stateParam = UUID.randomUUID().toString(); //Создание параметра state для запроса на авторизацию

        //Получение урла формы для входа на госуслуги
        RdevGetAuthFormResultModel authFormResultModel = EsiaApiCalls.GetAuthUrl(stateParam, Arrays.asList(Constants.esiaScopes).toString()
                .replace(", ", " ").replace("[", "").replace("]", ""), mContext);

        // A null model means no URL was obtained: only an alert is shown and no client is
        // attached.
        if(authFormResultModel != null) {
            Log.d("authUrlReady", authFormResultModel.getData());
            loginWebView.getSettings().setJavaScriptEnabled(true);
            loginWebView.loadUrl(authFormResultModel.getData());
            loginWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    //Предотвращение загрузки урла в конкретном приложении
                    view.loadUrl(request.getUrl().toString());

                    // Loading every requested URL in this same view and returning true keeps
                    // navigation inside the WebView, so onPageStarted sees the redirect.
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    String urlString; //URL, на который идёт переадресация после авторизации

                    // The empty default falls to the last branch, so any value other than the two
                    // recognised ones selects the third site.
                    String currentSelectedState = sharedPreferences.getString("ru.welderex.mydoc.current_selected_state_pref", "");
                    if(currentSelectedState.equals("ru.welderex.mydoc.current_selected_costroma_state")){
                        urlString = "https://mfc44.ru/";
                    }else if(currentSelectedState.equals("ru.welderex.mydoc.current_selected_belgorod_state")){
                        urlString = "https://www.mfc31.ru/";
                    }else{
                        urlString = "https://mfc.tmbreg.ru/";
                    }

                    NewMainActivity mainActivity = (NewMainActivity) getActivity();

                    AccountManager accountManager =  AccountManager.get(mainActivity.getApplicationContext());
                    Uri uriLink = Uri.parse(url);
                    Set<String> args = uriLink.getQueryParameterNames();
                    //Параметры запроса (в т.ч. код авторизации) в лог не пишутся
                    Log.i("nvx", "onPageStarted, url = " + uriLink.buildUpon().clearQuery().build());

                    // privateSP holds the login flags, apart from the default preferences read
                    // above.
                    SharedPreferences sp = getActivity().getSharedPreferences("privateSP", Context.MODE_PRIVATE);
                    AccountHelper accountHelper = new AccountHelper(accountManager, getActivity().getApplicationContext());

                    // An error parameter stops loading and blanks authToken; the fragment is not
                    // detached in this case.
                    if(args.contains("error")){
                        //При авторизации произошла ошибка
                        view.stopLoading();
                        String errorString = uriLink.getQueryParameter("error");
                        String errorDescriptionString = uriLink.getQueryParameter("error_description");
                        sp.edit().putString("authToken", "").apply();
                    }else{
                        // Only a URL that starts with the chosen site counts as the redirect; all
                        // other pages load normally.
                        if(url.startsWith(urlString)) {
                            view.stopLoading(); //Остановка загрузки ЕСИА СТРАНИЦЫ
                            if (args.contains("code")) {
                                String code = uriLink.getQueryParameter("code");
                                String stateString = uriLink.getQueryParameter("state");

                                // Tokens are requested only when the returned state equals
                                // stateParam.
                                if (stateParam.equals(stateString)) {

                                    //Получение токена аутентификации для ЕСИА
                                    Map<Integer, EsiaTokenModel> esiaTokenModelMap =
                                            EsiaApiCalls.GetEsiaAuthorizationToken(code, UUID.randomUUID().toString(),
                                                    "authorization_code", "code", mContext);

                                    // A null map, or one without a 200 entry, stores no account,
                                    // but the fragment is still detached below.
                                    if(esiaTokenModelMap != null){
                                        if(esiaTokenModelMap.containsKey(HttpURLConnection.HTTP_OK)) {
                                            //Сохранение аккаунта
                                            Account esiaAcc = new Account("Мои документы", "ru.welderex.mydoc.account.esiaaccount");

                                            accountManager.addAccountExplicitly(esiaAcc, null, null);

                                            // The code and each token field of the 200 entry go to
                                            // AccountHelper for this account.
                                            accountHelper.addTokens(esiaAcc, accountManager, code,
                                                    esiaTokenModelMap.get(HttpURLConnection.HTTP_OK).getAccess_token(),
                                                    esiaTokenModelMap.get(HttpURLConnection.HTTP_OK).getId_token(),
                                                    esiaTokenModelMap.get(HttpURLConnection.HTTP_OK).getRefresh_token(),
                                                    esiaTokenModelMap.get(HttpURLConnection.HTTP_OK).getExpires_in(), getActivity());

                                            accountManager.addAccountExplicitly(esiaAcc, null, null);

                                            //Проверка на наличие токена
                                            mainActivity.checkEsiaAuth();
                                        }
                                    }
                                } else {
                                    //CSRF - удаление закэшированных акков ЕСИА
                                    sp.edit().putBoolean("user_is_logged", false).apply();

                                    // Removes every account of this type, not only the one this
                                    // login would have created.
                                    Account[] esiaAccounts = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
                                    for (Account account : esiaAccounts) {
                                        accountManager.removeAccountExplicitly(account);
                                    }
                                }
                            } else {
                                //Удаление закэшированных акков ЕСИА
                                sp.edit().putBoolean("user_is_logged", false).apply();

                                Account[] esiaAccounts = accountManager.getAccountsByType("ru.welderex.mydoc.account.esiaaccount");
                                for (Account account : esiaAccounts) {
                                    accountManager.removeAccountExplicitly(account);
                                }

                                Log.e("nvx", String.format("urlString '%1$s'" + " doesn't contain code param; can't extract authCode", url));
                            }

                            //Закрытие текущей формы для входа на госуслуги
                            FragmentManager fragmentManager = getFragmentManager();
                            // Detaches whatever fragment sits in main_container. This runs after
                            // every redirect to the chosen site, whether or not tokens were
                            // obtained.
                            Fragment fragment = fragmentManager.findFragmentById(R.id.main_container);
                            fragmentManager.beginTransaction().detach(fragment).commit();
                        }
                    }
                }
            });
        }else{
            Utilities.showSingleOkAlert("Ошибка авторизации, URL авторизации не получен", mContext);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the login pages' cookies when the view goes away, so the next form opens without
        // the old session; the callback only logs whether removal succeeded.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.d("nvx", "Cookie removed: " + value);
            }
        });
    }
}
