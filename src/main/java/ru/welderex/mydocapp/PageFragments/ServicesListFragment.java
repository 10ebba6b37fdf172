/*
 * Shows a searchable list of service models passed in the fragment arguments, and opens a detail
 * page when an item is tapped. Text typed in the search field is passed as a filter pattern to the
 * recycler adapter. A tap adds ServiceDetailsFragment on top of the hidden current content of
 * main_container and registers it with the activity's nested stack for the bottom-bar tab in use.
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
import ru.welderex.mydocapp.ui.common.SearchEditView;

public class ServicesListFragment extends Fragment {

    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewToSet = inflater.inflate(R.layout.services_list_fragment, container, false);
        mContext = getContext();
        return viewToSet;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // The arguments must hold a parcelable list under "service"; fragments created without
        // arguments fail here.
        ArrayList<ServiceModel> serviceModels = arguments.getParcelableArrayList("service");
        SearchEditView searchView = view.findViewById(R.id.services_list_search);
        RecyclerView recyclerView = view.findViewById(R.id.services_list_recycler);
        ServicesRecyclerClickIstener clickListener = new ServicesRecyclerClickIstener() {
            @Override
            public void onClick(View view, int pos, ServiceModel model) {
                Bundle bun = new Bundle();
                bun.putParcelable("service_model", model);
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(fm.findFragmentById(R.id.main_container));
                ServiceDetailsFragment sdf = new ServiceDetailsFragment();
                NewMainActivity activity = (NewMainActivity) getActivity();
                // The detail page is registered with the nested stack of the active tab; on any
                // other tab it is added to the screen but registered with neither stack.
                switch (activity.getCurrentSelectedBottomNavbarItem()){
                    case R.id.services:
                        activity.addServiceNestedFragment(sdf);
                        break;
                    case R.id.departments:
                        activity.addDepartmentsNestedFragment(sdf);
                        break;
                }
                // The arguments must be set before commit so the detail fragment can read the
                // model when its view is created.
                sdf.setArguments(bun);
                ft.add(R.id.main_container, sdf, "details_in_services_list").commit();
            }
        };
        ServicesListRecyclerAdapter servicesListRecyclerAdapter = new ServicesListRecyclerAdapter(mContext, serviceModels, clickListener);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // The filter is updated on each keystroke, and the adapter is given the whole
                // current text.
                servicesListRecyclerAdapter.setFilterPattern(text.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Resetting the text also runs the watcher, which passes an empty pattern to the adapter
        // before it is attached.
        searchView.setText("");
        recyclerView.setAdapter(servicesListRecyclerAdapter);
    }
}
