/*
 * Main screen for a signed-in user: it shows the full name from the parcelable user-info argument
 * and wires buttons that hide whatever fragment fills the activity's main container and add a
 * settings, reception or status fragment on top of it, registering each with the activity. When a
 * connection is present, an AsyncTask on the dependency container's executor fetches carousel
 * bitmaps for the region's portal URL and a list of TospModel entries. On the UI thread it then
 * shows the page, builds the carousel and keeps the list so the settings button can pass it on.
 * onCreateView binds the views that onViewCreated and the loader later use, and
 * cancelMainScreenCarouselAsyncLoader can stop a load still in progress.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import ru.welderex.mydocapp.CarouselView;
import ru.welderex.mydocapp.CheckConnection;
import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.GetCarouselBitmaps;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.di.MyDocApp;

public class MainPageWithUserDataFragment extends Fragment {

    /**
     * Stays null until a load finishes with a non-null list, so a settings click before that
     * passes null under "tosps_info".
     */
    ArrayList<TospModel> tospsInfo;

    TextView userFio;
    ImageButton settings;
    ProgressBar throbber;
    ConstraintLayout carouselViewLayout;
    ConstraintLayout recordToMfc;
    ConstraintLayout checkApplicationStatus;
    ConstraintLayout rateService;
    ImageButton settingsField;
    ConstraintLayout mainPageContainer;

    /**
     * Kept so cancelMainScreenCarouselAsyncLoader can reach the running load; null if no load was
     * started.
     */
    private MainScreenCarouselAsyncLoader mainScreenCarouselAsyncLoader;

    Context mContext;
    Handler mainHandler;

    EsiaUserInfoModel userInfoModel;

    FragmentManager fragmentManager;

    private RegionHolder regionHolder;
    private Executor serialExecutor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.main_page_with_userdata_fragment, container, false);

        // Throws a NullPointerException if the fragment was created without arguments; the same
        // Bundle is later handed to child screens.
        userInfoModel = getArguments().getParcelable("ru.welderex.mydoc.argument.user_info");

        mainHandler = new Handler(Looper.getMainLooper());

        userFio = view.findViewById(R.id.userFIOtxt);
        // Emptied here and filled in onViewCreated once the name is built from the model.
        userFio.setText("");

        settings = view.findViewById(R.id.settings_btn);
        throbber = view.findViewById(R.id.mainPageWithUserdataThrobber);
        // Hidden until onViewCreated decides to start a load.
        throbber.setVisibility(View.GONE);
        carouselViewLayout = view.findViewById(R.id.main_page_with_userdata_carousel_view);

        recordToMfc = view.findViewById(R.id.main_page_with_userdata_recording);
        checkApplicationStatus = view.findViewById(R.id.main_page_with_userdata_check_applic_status);
        rateService = view.findViewById(R.id.main_page_with_userdata_check_applic_status);
        settingsField = view.findViewById(R.id.main_page_with_userdata_settings_field);

        mainPageContainer = view.findViewById(R.id.main_page_with_userdata_container);

        fragmentManager = getChildFragmentManager();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs an attached activity whose application is MyDocApp; otherwise the cast or the
        // getActivity call fails.
        final DependencyContainer dependencyContainer = ((MyDocApp) getActivity().getApplication()).getDependencyContainer();
        this.regionHolder = dependencyContainer.getRegionHolder();
        serialExecutor = dependencyContainer.getSerialExecutor();

        userFio.setText(EsiaUserInfoModel.getFullName(userInfoModel));

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the manager that holds this fragment, so the new screen goes into the
                // activity's main_container next to the hidden current one, not into this
                // fragment's children.
                FragmentManager fm = getFragmentManager();

                Fragment containerFragment = fm.findFragmentById(R.id.main_container);
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(containerFragment);
                Bundle args = getArguments();
                // Writes into this fragment's own argument Bundle, which SettingsFragment then
                // receives as is, so it sees the user-info entry together with the stored list.
                args.putParcelableArrayList("tosps_info", tospsInfo);
                SettingsFragment settingsFragment =
                        new SettingsFragment();

                settingsFragment.setArguments(args);

                // Unlike the reception button, this transaction is not put on the back stack.
                ft.add(R.id.main_container, settingsFragment).commit();

                ((NewMainActivity)getActivity()).addMainNestedFragments(settingsFragment);
            }
        });
        settingsField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the settings row through the button so both run the same listener.
                settings.callOnClick();
            }
        });

        recordToMfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Fragment containerFragment = fm.findFragmentById(R.id.main_container);
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(containerFragment);
                Bundle args = getArguments();
                ReceptionFragment receptionFragment =
                        new ReceptionFragment();

                receptionFragment.setArguments(args);

                // Put on the back stack, so Back undoes both the hide and the add.
                ft.add(R.id.main_container, receptionFragment).addToBackStack(null).commit();

                ((NewMainActivity)getActivity()).addMainNestedFragments(receptionFragment);
            }
        });



        checkApplicationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Fragment containerFragment = fm.findFragmentById(R.id.main_container);
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(containerFragment);

                // Created without arguments, unlike the other two screens.
                GetStatusFragment getStatusFragment = new GetStatusFragment();
                ft.add(R.id.main_container, getStatusFragment).commit();

                ((NewMainActivity)getActivity()).addMainNestedFragments(getStatusFragment);
            }
        });


        // Without a connection no load starts: the carousel is not built and tospsInfo stays null.
        if (CheckConnection.isConnected(mContext)) {
            throbber.setVisibility(View.VISIBLE);
            mainScreenCarouselAsyncLoader =
                    new MainScreenCarouselAsyncLoader(mContext, throbber, this.regionHolder);

            // Runs on the executor from the dependency container instead of AsyncTask's default,
            // so it shares that executor's queue with other work submitted to it.
            mainScreenCarouselAsyncLoader.executeOnExecutor(serialExecutor);
        } else {
            throbber.setVisibility(View.GONE);
        }
    }


    /**
     * cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
     * onPostExecute, so the page container hidden in onPreExecute stays hidden.
     */
    public void cancelMainScreenCarouselAsyncLoader() {
        // Отменяем асинхронную подгрузку данных при виде Карусели
        if (mainScreenCarouselAsyncLoader != null &&
                mainScreenCarouselAsyncLoader.getStatus() != AsyncTask.Status.FINISHED)
            mainScreenCarouselAsyncLoader.cancel(true);
    }


    /**
     * Inner, non-static class: it writes the fragment's tospsInfo and touches mainPageContainer
     * and carouselViewLayout directly.
     */
    private class MainScreenCarouselAsyncLoader extends AsyncTask<Void, Void, LoaderReturnValue> {

        private Context context;
        private ProgressBar throbber;
        private final RegionHolder regionHolder;

        MainScreenCarouselAsyncLoader(Context context, ProgressBar throbber, RegionHolder regionHolder) {
            this.context = context;
            this.throbber = throbber;
            this.regionHolder = regionHolder;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden for the whole load; only onPostExecute shows it again.
            mainPageContainer.setVisibility(View.GONE);

            // If the check fails the task cancels itself before the background step, so
            // onPostExecute will not run.
            if (!Utilities.checkConnectionWithThrobber(context, throbber)) {
                this.cancel(true);
            }

        }

        @Override
        protected LoaderReturnValue doInBackground(Void... voids) {
            new GetCarouselBitmaps(mContext);
            List<Bitmap> bitmaps = GetCarouselBitmaps.execute(regionHolder.getPortalUrl());
            ArrayList<TospModel> tosps = ApiCalls.getTosps(context);
            // The cast assumes execute returns an ArrayList; any other List type throws a
            // ClassCastException here.
            return new LoaderReturnValue((ArrayList<Bitmap>) bitmaps, tosps);
        }

        @Override
        protected void onPostExecute(LoaderReturnValue loaderReturnValue) {
            super.onPostExecute(loaderReturnValue);
            // Runs on the UI thread, so views can be changed directly.
            mainPageContainer.setVisibility(View.VISIBLE);
            throbber.setVisibility(View.GONE);

            List<Bitmap> bitmaps = loaderReturnValue.getBitmaps();
            ArrayList<TospModel> tospModels = loaderReturnValue.getTospModels();

            // A null list keeps the earlier value instead of clearing it.
            if (tospModels != null) {
                tospsInfo = tospModels;
            }

            // A null or empty bitmap list shows an alert instead of a carousel; the list was
            // already stored above either way.
            if (bitmaps != null && bitmaps.size() > 0) {
                new CarouselView(context, bitmaps, carouselViewLayout,
                        getChildFragmentManager()).createCarousel();
            } else {

                Utilities.showSingleOkAlert(
                        "Не удалось получить данные с сервера",
                        context);
            }

        }
    }

    /**
     * Lets the task return its two results as one value; the constructor replaces the empty
     * defaults, so either getter can return null.
     */
    private class LoaderReturnValue {

        private ArrayList<Bitmap> bitmaps = new ArrayList<>();
        private ArrayList<TospModel> tospModels = new ArrayList<>();

        LoaderReturnValue(ArrayList<Bitmap> bitmaps, ArrayList<TospModel> tospModels) {
            this.bitmaps = bitmaps;
            this.tospModels = tospModels;
        }

        public void setBitmaps(ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
        }

        public void setTospModels(ArrayList<TospModel> tospModels) {
            this.tospModels = tospModels;
        }

        public ArrayList<Bitmap> getBitmaps() {
            return bitmaps;
        }

        public ArrayList<TospModel> getTospModels() {
            return tospModels;
        }
    }
}
