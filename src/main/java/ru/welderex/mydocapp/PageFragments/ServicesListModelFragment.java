/*
 * Shows a filterable list of services taken from the fragment's arguments and opens a details
 * screen for the one tapped. onViewCreated unpacks the ServicesListModel and builds a
 * ServicesListRecyclerAdapter over its service list. It then wires two inputs to that adapter: a
 * click listener that pushes a ServiceDetailsFragment into the shared main_container, and a text
 * watcher that forwards each change of the search field to the adapter's filter. mContext, set in
 * onCreateView, is the context the adapter is built with, so the code relies on onCreateView
 * running before onViewCreated.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.ServicesListRecyclerAdapter;
import ru.welderex.mydocapp.RecyclerAdapters.ServicesRecyclerClickIstener;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListModel;
import ru.welderex.mydocapp.ui.common.SearchEditView;

public class ServicesListModelFragment extends Fragment {


    Context mContext; //Контекст фрагмента

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.services_list_fragment, container, false);
        // Stored here because onViewCreated, which the framework calls after this method returns,
        // passes it to the adapter constructor.
        mContext = getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Precondition: the fragment must be created with arguments holding a ServicesListModel
        // under the key "service"; with no arguments set, getArguments() returns null and this
        // line throws.
        ServicesListModel receivedModel = getArguments().getParcelable("service");
        ArrayList<ServiceModel> serviceModelList = receivedModel.getServiceModels();

        //Обработчик нажатий, отвечающий за обработку события выбора услуги из списка
        ServicesRecyclerClickIstener servicesRecyclerClickIstener;

        //Ссылка на поле фильтра
        SearchEditView searchEditText = view.findViewById(R.id.services_list_search);
        //Ссылка на RecyclerView, в котором будет содержаться список услуг
        RecyclerView recyclerView = view.findViewById(R.id.services_list_recycler);

        servicesRecyclerClickIstener = new ServicesRecyclerClickIstener() {
            @Override
            public void onClick(View view, int position, ServiceModel modelClass) {
                //При нажатии на конкретную услугу из списка, открывается фрагмент с подробной информацией об услуге
                //Получаем модель услуги, по которой был клик, и передаем в новый фрагмент
                Bundle args = new Bundle();
                args.putParcelable("service_model", modelClass);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Whatever fragment is currently found in main_container, normally this list, is
                // hidden rather than removed, so its views and the typed filter stay in place
                // underneath the details.
                transaction.hide(fragmentManager.findFragmentById(R.id.main_container));
                Fragment detailsFragment = new ServiceDetailsFragment();
                NewMainActivity newMainActivity = (NewMainActivity) getActivity();
                // The details fragment is registered with the activity's nested list for whichever
                // bottom tab is active; if neither departments nor services is selected, it is
                // still added to the container but recorded in neither list.
                switch (newMainActivity.getCurrentSelectedBottomNavbarItem()) {
                    case R.id.departments:
                        newMainActivity.addDepartmentsNestedFragment(detailsFragment);
                        break;
                    case R.id.services:
                        newMainActivity.addServiceNestedFragment(detailsFragment);
                        break;
                }
                // Arguments are attached before the transaction is committed, so the details
                // fragment already has "service_model" when it is created.
                detailsFragment.setArguments(args);
                transaction.add(R.id.main_container, detailsFragment, "details_in_services_list").commit();
            }
        };

        // The same click listener instance is shared by every row, and each row passes its own
        // position and ServiceModel to onClick.
        ServicesListRecyclerAdapter servicesListRecyclerAdapter = new ServicesListRecyclerAdapter(mContext, serviceModelList, servicesRecyclerClickIstener);
        //Добавляем listener, отслеживающее элементы управления полем фильтрации
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces the adapter's filter with the full current text of the
                // field, not just the part that changed, so deleting characters widens the list
                // again.
                servicesListRecyclerAdapter.setFilterPattern(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //Очищаем поле фильтра
        searchEditText.setText("");

        // The adapter is attached only after the field has been cleared, so the list first appears
        // with an empty filter.
        recyclerView.setAdapter(servicesListRecyclerAdapter);
    }
}
