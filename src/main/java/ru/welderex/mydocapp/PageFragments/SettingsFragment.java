package ru.welderex.mydocapp.PageFragments;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.TospModel;
import ru.welderex.mydocapp.ui.common.ToolBarView;

/**
 * Settings screen. It shows the user's name and opens personal data, PIN and notification pages
 * over main_container. It also handles logout and picks the main MFC in a spinner.
 */
public class SettingsFragment extends Fragment {



    Context mContext; //Контекст фрагмента
    EsiaUserInfoModel userInfoModel; //Модель данных пользователя после авторизации
    ArrayList<TospModel> tospsInfo;

    TextView userFioTxt; //Заголовок окна с ФИО пользователя

    ConstraintLayout personalDataLayout; //ConstraintLayout, по нажатию на который открывается страница с персональными данными
    ConstraintLayout notificationsLayout;
    ConstraintLayout lockCodeLayout;
    Spinner selectMainMfcSpinner;


    Button logoutButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getContext();
        View view = inflater.inflate(R.layout.settings_fragment, container, false);

        // The arguments must exist and hold the user info. "tosps_info" may be absent, which
        // leaves tospsInfo null and hides the spinner.
        Bundle args = getArguments();
        userInfoModel = args.getParcelable("ru.welderex.mydoc.argument.user_info");
        tospsInfo = args.getParcelableArrayList("tosps_info");

        personalDataLayout = view.findViewById(R.id.personalDataContraintLayout);
        notificationsLayout = view.findViewById(R.id.notificationsConstraintLayout);
        lockCodeLayout = view.findViewById(R.id.lockCodeSetupConstraintLayout);

        logoutButton = view.findViewById(R.id.logoutBtn);
        userFioTxt = view.findViewById(R.id.settings_fragment_userFIOtxt);

        userFioTxt.setText(EsiaUserInfoModel.getFullName(userInfoModel));


        selectMainMfcSpinner = view.findViewById(R.id.settings_fragment_select_mfc_spinner);

        ImageView imageView = view.findViewById(R.id.settings_fragment_background_image);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // An empty default means no state stored yet, which falls through to ic_background.
        String whichStateSelected = sp.getString("ru.welderex.mydoc.current_selected_state_pref", "");
        //Если текущая сборка Кострома, то фоном ставим ic_ipathram, иначе - ic_background
        if(whichStateSelected.equals("ru.welderex.mydoc.current_selected_costroma_state"))
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ipathram));
        else
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_background));

        ToolBarView.setBackButtonClickListener(view, getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // The host must be NewMainActivity. The logout listener keeps this reference.
        NewMainActivity mainActivity = (NewMainActivity) getActivity();
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.main_container);
                // The current page is removed, not just hidden, before logout hands control to the
                // activity.
                fragmentManager.beginTransaction().hide(fragment).remove(fragment).commit();
                AccountManager accountManager = AccountManager.get(mContext);
                //Сработает обработчик выхода из профиля
                mainActivity.logOutAndTurnback(true, accountManager);
            }
        });


        personalDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //При нажатии на данный contraintLayout открывается новый фрагмент "Мои данные"
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.main_container);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragment);
                // The same arguments bundle, with user info and TOSP list, is passed on to
                // PersonalDataFragment.
                Bundle args = getArguments();
                Fragment personalInfoFragment = new PersonalDataFragment();
                personalInfoFragment.setArguments(args);
                transaction.add(R.id.main_container, personalInfoFragment).commit();
                ((NewMainActivity)getActivity()).addMainNestedFragments(personalInfoFragment);
            }
        });

        lockCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //При нажатии на данный contraintLayout открывается фрагмент настройки PIN-кода
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SettingsFragment.this.mContext);
                prefs.getString("ru.welderex.mydoc.pin.pininprefs", "");
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.main_container);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragment);
                Fragment passwordSettings = new PasswordSettingsFragment();
                transaction.add(R.id.main_container, passwordSettings).commit();
                ((NewMainActivity)getActivity()).addMainNestedFragments(passwordSettings);
            }
        });

        notificationsLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //При нажатии на данный contraintLayout, осуществляется переход на фрагмент с настройками уведомлений
                FragmentManager fragmentManager = getFragmentManager();
                Fragment fragment = fragmentManager.findFragmentById(R.id.main_container);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragment);
                Fragment notificationsSettings = new NotificationsSettingsFragment();
                transaction.add(R.id.main_container, notificationsSettings).commit();
                ((NewMainActivity)getActivity()).addMainNestedFragments(notificationsSettings);
            }
        });


        //Обработка SELECT MFC DROP DOWN LIST

        setDataToDropDownList();


    }

    /**
     * Функция для регулировки отображения списка МФЦ. Есть 3 состояния:
     * 1) Состояние по умолчанию (вернулся список тосп, ничего не выбрано).
     *    В данном случае спиннер отобразиться
     * 2) Вернулся лист тосп, но уже выбрана одна, домашняя тосп. Отображаем ее в спиннере.
     *    Если юзер хочет ее изменить, то достаточно выбрать нужный элемент и в Shared Preferences
     *    в ключе "ru.welderex.mydoc.main_mfc_name" поменаяется значение.
     * 3) Список тосп не вернулся. tospsInfo не проинициализировался и в нем хранится null.
     *    В данном случае пользователь не увидит спиннер, т.к. нечего отображать
     */
    private void setDataToDropDownList() {
        // Captured by the selection listener below, so it is declared final.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        if(tospsInfo != null) {
            selectMainMfcSpinner.setVisibility(View.VISIBLE);
        } else {
            selectMainMfcSpinner.setVisibility(View.GONE);
            return;
        }

        //Заполняем спиннер в адаптере в коде Java
        List<String> tospShortnameList = new ArrayList<>();
        // Position 0 is the hint, so spinner position i maps to tospsInfo.get(i - 1). For example,
        // position 3 stores the id of the third TOSP.
        tospShortnameList.add("Выберите МФЦ");
        // A null short name becomes "" instead of being skipped, so spinner positions stay aligned
        // with tospsInfo indices.
        for(TospModel tospModel: tospsInfo)
            if (tospModel.getShortname() != null)
                tospShortnameList.add(tospModel.getShortname());
            else
                tospShortnameList.add("");
        //Создаем адаптер ArrayAdapter с помощью массива строк и разметки элемента спиннера
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.spinner_layout, R.id.spinner_layout_title, tospShortnameList);
        //Привязываем массив через адаптер к спиннеру
        selectMainMfcSpinner.setAdapter(spinnerAdapter);


        // Writing null for the hint position removes the stored key, so "no main MFC" reads back
        // as null.
        selectMainMfcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //При нажатии запоминаем выбор пользователя
                if(i > 0)
                    //i-1, так как дефолтный выбор - строка с подсказкой
                    sp.edit().putString("ru.welderex.mydoc.main_mfc_name", tospsInfo.get(i-1).getId()).apply();
                else
                    sp.edit().putString("ru.welderex.mydoc.main_mfc_name", null).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        //Изначально (при инициализации фрагмента), необходимо выбрать МФЦ, который был ранее установлен
        String mainMfcId = sp.getString("ru.welderex.mydoc.main_mfc_name", null);
        // A stored id that matches no current TOSP leaves the hint selected. The +1 skips the hint
        // row. If several TOSPs share the id, the last match sets the selection.
        if(mainMfcId != null) {
            for(TospModel tospModel: tospsInfo) {
                if(mainMfcId.equals(tospModel.getId()))
                    selectMainMfcSpinner.setSelection(tospsInfo.indexOf(tospModel)+1);
            }
        }

    }
}
