/*
 * Lets the user look up an appeal's status either by typing its number or, once the camera
 * permission is granted, by opening GetStatusByBarcodeFragment. onViewCreated either requests the
 * camera permission with code 1001 or shows the barcode entry at once, and
 * onRequestPermissionsResult then shows or hides that entry. Pressing Done in the search field
 * hides the keyboard and starts an AppealStatusByDelonumberAsyncLoader with the upper-cased text.
 * Its onPostExecute validates the result, then either adds a GetStatusResultFragment over this
 * fragment or shows an alert.
 */
package ru.welderex.mydocapp.PageFragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.welderex.mydocapp.CheckConnection;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.GetAppealStatusModels.GetAppealStatusResult;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.ui.common.SearchEditView;
import ru.welderex.mydocapp.ui.common.ToolBarView;
import ru.welderex.mydocapp.utils.Messages;

public class GetStatusFragment extends Fragment {
    Context context;
    ImageView searchIcon;
    SearchEditView requestCodeTxt;
    ProgressBar throbber;
    ConstraintLayout findByBarcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.get_status_fragment, container, false);

        searchIcon = view.findViewById(R.id.searchIcon);
        requestCodeTxt = view.findViewById(R.id.get_status_fragment_number_field);
        findByBarcode = view.findViewById(R.id.get_status_fragment_find_by_barcode_layout);
        // The barcode entry stays hidden until the camera permission is known to be granted.
        findByBarcode.setVisibility(View.GONE);
        throbber = view.findViewById(R.id.get_status_fragment_throbber);
        throbber.setVisibility(View.GONE);

        context = getContext();

        ToolBarView.setBackButtonClickListener(view, getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            // Fragment.requestPermissions delivers the answer to this fragment's
            // onRequestPermissionsResult with request code 1001.
            requestPermissions(new String[]{Manifest.permission.CAMERA},1001);
        }
        else {
            findByBarcode.setVisibility(View.VISIBLE);
        }

        findByBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                // The current fragment is hidden while the scanner is added with a back-stack
                // entry. Back then pops the transaction, which removes the scanner and shows this
                // fragment again.
                Fragment getStatusFragment = fragmentManager.findFragmentById(R.id.main_container); // наш фрагмент, который надо будет скрыть
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(getStatusFragment); // скрываем текущий фрагмент

                GetStatusByBarcodeFragment getStatusByBarcodeFragment = new GetStatusByBarcodeFragment();

                fragmentTransaction.add(R.id.main_container, getStatusByBarcodeFragment).addToBackStack(null).commit();

                NewMainActivity mainActivity = (NewMainActivity)getActivity();
                // The cast requires the host activity to be NewMainActivity, which tracks the
                // added fragment.
                mainActivity.addMainNestedFragments(getStatusByBarcodeFragment);
            }
        });

        updateSearchView(view);
    }

    private void doSearch() {
        // текст в номере заявки
        String codeText = requestCodeTxt.getText().toString();

        // Empty input starts no request. Otherwise the text is upper-cased first, so "ab-12" is
        // sent as "AB-12".
        if (!codeText.isEmpty()) {
            throbber.setVisibility(View.VISIBLE);
            // The thread pool executor keeps this request from queuing behind other AsyncTasks.
            // onPreExecute shows or hides the throbber again depending on the connection.
            new AppealStatusByDelonumberAsyncLoader(context, throbber, codeText.toUpperCase()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    private void updateSearchView(View view) {
        SearchEditView editView = view.findViewById(R.id.get_status_fragment_number_field);
        editView.setOnEditorActionListener((textView, actionId, event) -> {
            // Only the Done action triggers a search. Returning false for any other action leaves
            // it to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Utilities.hideKeyboardFrom(getContext(), view);
                doSearch();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1001:{
                 // если разрешение получено
                if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED)
                    findByBarcode.setVisibility(View.VISIBLE);
                else {
                    findByBarcode.setVisibility(View.GONE);
                    Messages.showToast(getContext(), getString(R.string.check_status_permission_not_granted_toast), Toast.LENGTH_LONG);
                }
            }
        }
    }

    // класс для отправки запроса на получение данных по заявке id
    private class AppealStatusByDelonumberAsyncLoader extends AsyncTask<Void, Void, GetAppealStatusResult>
    {
        /**
         * The constructor copies its arguments into these fields; delonumber arrives already
         * upper-cased by doSearch.
         */
        Context context;
        ProgressBar throbber;
        String delonumber;

        AppealStatusByDelonumberAsyncLoader(Context context, ProgressBar throbber, String delonumber) {
            this.context = context;
            this.throbber = throbber;
            this.delonumber = delonumber;
        }

        @Override
        protected GetAppealStatusResult doInBackground(Void... voids) {
            // Runs on a pool thread using the context and number stored at construction. A null
            // return is reported in onPostExecute.
            return ApiCalls.GetAppealStatusByDelonumber(context, delonumber);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; the throbber is shown only when a
            // connection exists. Without one the task is cancelled, so no request is made.
            if(!CheckConnection.isConnected(context)) {
                throbber.setVisibility(View.GONE);
                // TODO: Пока хз как сделать красивые алерты, поэтому они пока что простые
                Utilities.showSingleOkAlert("Отсутствует подключение к интернету", context);
                cancel(true);
            }
            else {
                throbber.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(GetAppealStatusResult result) {
            // The result screen is reached only when the result is non-null, delo is non-null and
            // not "NOT_FOUND", and status is not -1. For example, delo "NOT_FOUND" or status -1
            // gives the "number not found" alert, and a null delo gives the "case not found"
            // alert.
            super.onPostExecute(result);
            // The screen was left while the request ran.
            if(!isAdded()) return;

            // хоть какой то результат, но вернулся
            if(result != null) {
                // но в результате будет ошибка результата, если все же не так.
                if(result.getDelo() != null)
                    if(!"NOT_FOUND".equals(result.getDelo()) && result.getStatus() != -1) {
                        // смотрим, чтоб результат был таки, хотя проверка наверное лишняя
                        if(result != null) {

                        Bundle bundle = new Bundle();
                        bundle.putString("delonumber", result.getDelo());
                        bundle.putInt("delostatus", result.getStatus());

                        FragmentManager fragmentManager = getFragmentManager();
                        // As with the barcode path, this fragment is hidden rather than removed,
                        // but the result fragment is added without a back-stack entry.
                        Fragment getStatusFragment = fragmentManager.findFragmentById(R.id.main_container); // наш фрагмент, который надо будет скрыть
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.hide(getStatusFragment); // скрываем текущий фрагмент

                        GetStatusResultFragment getStatusResultFragment = new GetStatusResultFragment();
                        getStatusResultFragment.setArguments(bundle);

                        fragmentTransaction.add(R.id.main_container, getStatusResultFragment).commit();

                        NewMainActivity mainActivity = (NewMainActivity) getActivity();
                        // The cast requires the host activity to be NewMainActivity, which keeps
                        // track of the added result fragment.
                        mainActivity.addMainNestedFragments(getStatusResultFragment); // добавили новый фрагмент в отслеживание
                        throbber.setVisibility(View.GONE);
                        }
                        else {
                            Utilities.showSingleOkAlert("Не удалось получить данные с сервера", context);
                            throbber.setVisibility(View.GONE);
                        }
                    }
                    else {
                        Utilities.showSingleOkAlert("Номер дела не найден в системе", context);
                        throbber.setVisibility(View.GONE);
                    }
                else {
                    Utilities.showSingleOkAlert("Дело не найдено в системе", context);
                    throbber.setVisibility(View.GONE);
                }
            }
            else {
                // A null result, which reaches this point only when the fragment is still added,
                // shows an alert and leaves the user on this screen to retry.
                Utilities.showSingleOkAlert("Сервис вернул пустой результат", context);
                throbber.setVisibility(View.GONE);
            }
            this.cancel(false);
        }
    }

}
