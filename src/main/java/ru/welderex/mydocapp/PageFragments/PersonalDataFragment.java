/*
 * Shows a signed-in user's personal data, read from a parcelable EsiaUserInfoModel in the fragment
 * arguments, as label/value rows of text. onCreateView inflates the layout, caches the value
 * views, sets up the underlined external link and hides rows whose source value is missing. The
 * Android lifecycle then calls onViewCreated, which fills the visible values. Both steps read
 * esiaUserInfoModel and the cached views, so they rely on onCreateView having run first.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.welderex.mydocapp.Esia.EsiaObjects.EsiaUserInfoModel;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.ui.common.ToolBarView;

public class PersonalDataFragment extends Fragment {

    /**
     * Set in onCreateView from the arguments; fillTextFields and hideViewIfIsNullOrEmpty read it
     * without their own null check.
     */
    EsiaUserInfoModel esiaUserInfoModel;
    TextView name;
    TextView patronymic;
    TextView surname;
    TextView snilsTxt;
    TextView phoneTxt;
    TextView emailTxt;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.personal_data_fragment, container, false);
        // The model must be stored under this exact key by whoever creates the fragment; a
        // different key yields a null model.
        this.esiaUserInfoModel = getArguments().getParcelable("ru.welderex.mydoc.argument.user_info");

        this.name = currentView.findViewById(R.id.nameTxt);
        this.surname = currentView.findViewById(R.id.surnameTxt);
        this.patronymic = currentView.findViewById(R.id.patronymicTxt);
        this.snilsTxt = currentView.findViewById(R.id.userInfoSnilsTxt);
        this.emailTxt = currentView.findViewById(R.id.userInfoEmailTxt);
        this.phoneTxt = currentView.findViewById(R.id.userInfoPhoneTxt);

        // Hiding is decided here on the raw layout, before any text is set, so it depends only on
        // the model, not on view contents.
        setupGosuslugiLink(currentView);

        hideViewIfIsNullOrEmpty(currentView, esiaUserInfoModel);
        ToolBarView.setBackButtonClickListener(currentView, getActivity());
        return currentView;
    }

    /**
     * Hides both the label and the value view of a row, so no label is left standing without its
     * value. Middle name, SNILS, gender, citizenship, phone and email are hidden when null or
     * empty. Birth date is hidden only when null. First and last name always stay visible.
     */
    private void hideViewIfIsNullOrEmpty(View view, EsiaUserInfoModel esiaUserInfoModel) {
        if (esiaUserInfoModel.getMiddlename() == null || esiaUserInfoModel.getMiddlename().isEmpty()) {
            view.findViewById(R.id.patronymicLBL).setVisibility(View.GONE);
            view.findViewById(R.id.patronymicTxt).setVisibility(View.GONE);
        }

        if (esiaUserInfoModel.getSnils() == null || esiaUserInfoModel.getSnils().isEmpty()) {
            view.findViewById(R.id.snilsLBL).setVisibility(View.GONE);
            view.findViewById(R.id.userInfoSnilsTxt).setVisibility(View.GONE);
        }

        if (esiaUserInfoModel.getGender() == null || esiaUserInfoModel.getGender().isEmpty()) {
            view.findViewById(R.id.genderLabel).setVisibility(View.GONE);
            view.findViewById(R.id.gender).setVisibility(View.GONE);
        }

        if (esiaUserInfoModel.getBirthDate() == null) {
            view.findViewById(R.id.birthDateLabel).setVisibility(View.GONE);
            view.findViewById(R.id.birthDate).setVisibility(View.GONE);
        }

        if (esiaUserInfoModel.getCitizenship() == null || esiaUserInfoModel.getCitizenship().isEmpty()) {
            view.findViewById(R.id.citizenShipLabel).setVisibility(View.GONE);
            view.findViewById(R.id.citizenShip).setVisibility(View.GONE);
        }

        if (esiaUserInfoModel.getPhone() == null || esiaUserInfoModel.getPhone().isEmpty()) {
            view.findViewById(R.id.phoneLbl).setVisibility(View.GONE);
            view.findViewById(R.id.userInfoPhoneTxt).setVisibility(View.GONE);
        }

        if (esiaUserInfoModel.getEmail() == null || esiaUserInfoModel.getEmail().isEmpty()) {
            view.findViewById(R.id.emailLbl).setVisibility(View.GONE);
            view.findViewById(R.id.userInfoEmailTxt).setVisibility(View.GONE);
        }


    }

    /**
     * The link only opens an external page through an ACTION_VIEW intent, which the system hands
     * to a browser or matching app.
     */
    private void setupGosuslugiLink(View view) {
        TextView gosuslugiLink = view.findViewById(R.id.gosuslugiLabel);

        // OR-ing the flag keeps any paint flags already set and adds the underline on top of them.
        gosuslugiLink.setPaintFlags(gosuslugiLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        gosuslugiLink.findViewById(R.id.gosuslugiLabel).setOnClickListener(v -> {
            Intent gosuslugiPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lk.gosuslugi.ru/settings/account"));
            startActivity(gosuslugiPage);
        });
    }

    /**
     * Runs after onCreateView has returned its view, so the cached TextViews and the model are
     * already set when filling starts.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fillTextFields(view);
    }

    /**
     * Each value is set only when non-null; otherwise the layout's default text stays. An empty
     * string is still set, but for most rows it sits in a view already hidden by
     * hideViewIfIsNullOrEmpty.
     */
    private void fillTextFields(View view) {
        if (esiaUserInfoModel.getFirstName() != null) {
            name.setText(esiaUserInfoModel.getFirstName());
        }

        if (esiaUserInfoModel.getMiddlename() != null) {
            patronymic.setText(esiaUserInfoModel.getMiddlename());
        }

        if (esiaUserInfoModel.getLastName() != null) {
            surname.setText(esiaUserInfoModel.getLastName());
        }

        if (esiaUserInfoModel.getSnils() != null) {
            snilsTxt.setText(esiaUserInfoModel.getSnils());
        }

        if (esiaUserInfoModel.getEmail() != null) {
            emailTxt.setText(esiaUserInfoModel.getEmail());
        }

        if (esiaUserInfoModel.getPhone() != null) {
            phoneTxt.setText(esiaUserInfoModel.getPhone());
        }

        // The stored gender value is not shown as is; EsiaUserInfoModel.getGenderString turns it
        // into the text that is displayed.
        if (esiaUserInfoModel.getGender() != null) {
            TextView genderTxt = view.findViewById(R.id.gender);
            genderTxt.setText(EsiaUserInfoModel.getGenderString(esiaUserInfoModel.getGender()));
        }

        // Gender, birth date and citizenship views are looked up here instead of being cached as
        // fields, since only this method uses them.
        if (esiaUserInfoModel.getBirthDate() != null) {
            TextView birthDateTxt = view.findViewById(R.id.birthDate);
            birthDateTxt.setText(esiaUserInfoModel.getBirthDate());
        }

        if (esiaUserInfoModel.getCitizenship() != null) {
            TextView citizenShipTxt = view.findViewById(R.id.citizenShip);
            citizenShipTxt.setText(esiaUserInfoModel.getCitizenship());
        }
    }
}
