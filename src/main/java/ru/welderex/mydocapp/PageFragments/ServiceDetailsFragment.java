/*
 * Shows the full details of one service. The view gets a region-specific background and portal
 * base address, chosen from a saved preference, and then a background task fetches the service
 * info by id. Back on the UI thread, fillView builds three collapsible sections inside the scroll
 * layout. Each section is a header whose hidden inner layout is toggled by a chevron and a title
 * field, and the additional-information section nests further collapsible blocks made by
 * addExtenderButton. Document buttons open the portal address plus a document path in an external
 * viewer, and the task is cancelled when the view is destroyed.
 */
package ru.welderex.mydocapp.PageFragments;

import ru.welderex.mydocapp.Constants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.ApiCalls;
import ru.welderex.mydocapp.RedocApi.JsonModels.AdditionalInformationModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.AdmProcedureModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.CustomersModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.DecidingCriteriaModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.DescriptionModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.DocumentsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.FirstServiceModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.GetServiceInfoResult;
import ru.welderex.mydocapp.RedocApi.JsonModels.InDocumentsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ParticipantOrganizationModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.PaymentInfoModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.PaymentsModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RegulatoryActModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.RequestMethodModel;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;
import ru.welderex.mydocapp.Utilities;

/**
 * The fragment needs arguments carrying a ServiceModel under "service_model". onCreateView stores
 * the context and portal address, and onViewCreated then starts the loader that reads them.
 */
public class ServiceDetailsFragment extends Fragment {
    Handler mainLoopHandler;
    /**
     * Shown when loading starts and handed to the connection check and to the loader, which hides
     * it once a result or a failure arrives.
     */
    ProgressBar loadThrobber;
    /**
     * Captured in onCreateView and used for every colour and drawable lookup as well as by the
     * loader, so builder methods assume onCreateView has already run.
     */
    Context mContext;
    /**
     * One LayoutParams instance shared by the additional-information blocks and the nested
     * procedure layouts. Each create method calls setMargins(5,2,2,2) on it before use, so every
     * view holding it shows those same margins.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Top-level section headers. fillView maps each title to a builder by its position through
     * indexOf, so the order matters and titles must stay distinct: a duplicate would resolve to
     * its first index and build that section twice.
     */
    List<String> servicesTitles = Arrays.asList("Описание", "Документы", "Дополнительная информация");
    /**
     * Subsection headings of the description section, matched by position to the cases in
     * addExtendableDescriptionItem. Index 0 covers request and response methods, 1 payments, 2
     * time limits, 3 recipient categories, 4 grounds and refusals, and 5 the result. An extra
     * title would hit no case and be skipped.
     */
    List<String> descriptionTitles = Arrays.asList("Как получить услугу", "Стоимость и порядок оплаты","Сроки оказания услуги","Категории получателей","Основание для оказания услуги, основания для отказа","Результат оказания услуги");
    /**
     * Headings of the blocks inside the additional-information section, matched by position to
     * cases 0 through 6 of addExtendableAdditionalInfoItem. The last three blocks are only built
     * when their data is present.
     */
    List<String> additionalInformationTitles = Arrays.asList("Сведения о государственной услуге","Порядок обжалования","Межведомственное взаимодействие", "Нормативно-правовые акты", "Права и обязанности должностных лиц при осуществлении государственного контроля (надзора)", "Административный регламент", "Административные процедуры");
    /**
     * Base portal address chosen in onCreateView. Click handlers append "portal/serviceDocument/"
     * and a document id to it when tapped, and no separator is inserted between the two.
     */
    String portalUrl = null;
    /**
     * Kept in a field so onDestroyView can cancel the request that onViewCreated started.
     */
    ServicesInfoAsyncLoader servicesInfoAsyncLoader;

    /**
     * Inflates the layout without attaching it, because the fragment manager attaches the returned
     * view, and picks the region from the default shared preferences.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.service_details_layout,
                container, false);
        mContext = getContext();
        ImageView underlyingBackgroundImage = v.findViewById(R.id.service_details_background_image);
        // An absent preference yields the empty-string default, which matches neither stored value
        // and falls through to the last branch.
        String selectedState = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("ru.welderex.mydoc.current_selected_state_pref", "");
        if (selectedState.equals("ru.welderex.mydoc.current_selected_costroma_state")) {
            underlyingBackgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_ipathram));
            portalUrl = Constants.costromaRpguRedoc;
        } else if (selectedState.equals("ru.welderex.mydoc.current_selected_belgorod_state")) {
            underlyingBackgroundImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_background));
            portalUrl = Constants.belgorodRpguRedoc;
        } else {
            portalUrl = Constants.tambovRpguRedoc;
        }

        return v;
    }

    /**
     * Runs after onCreateView, so portalUrl and mContext are already set when the loader and any
     * click handler read them. The service's name titles the page and its id drives the request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadThrobber = view.findViewById(R.id.serviceDetailsPageThrobber);
        //take service model
        ServiceModel passportedService = getArguments().getParcelable("service_model");

        //set title
        TextView passportTitle = view.findViewById(R.id.service_details_layout_title);
        passportTitle.setText(passportedService.getName());

        mainLoopHandler = new Handler(Looper.getMainLooper());
        // The throbber is visible before the task starts, so the connection check and the loader
        // always see it shown.
        loadThrobber.setVisibility(View.VISIBLE);
        servicesInfoAsyncLoader = new ServicesInfoAsyncLoader(mContext, view, loadThrobber, passportedService.getId());
        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        servicesInfoAsyncLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from onPostExecute on the UI thread with a non-null result. Each title's index in
     * servicesTitles picks the builder, and the three sections are appended to the scroll layout
     * in list order. Description and documents come from getFirstService(), while the additional
     * information also receives the first service for its rights block.
     */
    public void fillView(View v, GetServiceInfoResult result){
        LinearLayout mainScrollLinear = v.findViewById(R.id.serviceDetailsScrollViewLinear);
        LayoutInflater inflater = getLayoutInflater();
        for (String currentTitle : servicesTitles) {
            //different objects for all 3 cases (description, documents, additional info)
            int sectionId = servicesTitles.indexOf(currentTitle);
            switch (sectionId){
                case 0:
                    ConstraintLayout descriptionEnlarger = addExtendableDescriptionItem(inflater, v, currentTitle, result.getFirstService().getDescription());
                    mainScrollLinear.addView(descriptionEnlarger);
                    break;
                case 1:
                    ConstraintLayout documentsEnlarger = addDocumentExtendableItem(inflater, v, result.getFirstService().getDocuments(), currentTitle);
                    mainScrollLinear.addView(documentsEnlarger);
                    break;
                case 2:
                    ConstraintLayout additionalInfoEnlarger = addExtendableAdditionalInfoItem(inflater, v, currentTitle, result.getAdditionalInformation(), result.getFirstService());
                    mainScrollLinear.addView(additionalInfoEnlarger);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the expand header for a collapsible section and hides the section
     */
    private ConstraintLayout addExtenderButton(LinearLayout extendableLinearDescription, String sectionTitle){
        //inflating enlarge button for hidden blocks
        View hiddenDescButton = getLayoutInflater().inflate(R.layout.additionalinfo_enlargable_title,null);
        // Inflated with no parent, so the header is a standalone view. The create methods add it
        // to the outer container themselves, before their caller adds the content layout, which
        // keeps each header directly above its content.
        ConstraintLayout descriptionConstraintLayout = (ConstraintLayout) hiddenDescButton;
        TextView enlargeTitle = hiddenDescButton.findViewById(R.id.enlargeTitle);
        enlargeTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        enlargeTitle.setText(Html.fromHtml("<b>" + sectionTitle +"</b>"));
        // Content starts collapsed, so the first tap on the header opens it.
        extendableLinearDescription.setVisibility(View.GONE);
        //set onClick for button and "field"(button title)
        ImageButton extendPanelBtnDescription = hiddenDescButton.findViewById(R.id.enlargeButton);
        //set onclick for extendbutton
        View.OnClickListener extendDescriptionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //if element gone, make it visible
                if (extendableLinearDescription.getVisibility() == View.GONE) {
                    extendableLinearDescription.setVisibility(View.VISIBLE);
                    extendPanelBtnDescription.animate().rotation(90).setInterpolator(new AccelerateDecelerateInterpolator());
                }
                //if element visible, make it gone
                else if(extendableLinearDescription.getVisibility() == View.VISIBLE){
                    extendableLinearDescription.setVisibility(View.GONE);
                    extendPanelBtnDescription.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                }
            }
        };
        // The same listener instance serves the chevron and the full-width title field below, so
        // tapping either one toggles a single shared state.
        extendPanelBtnDescription.setOnClickListener(extendDescriptionListener);
        Button extendPanelButtonField = hiddenDescButton.findViewById(R.id.additional_info_enlarge_field);
        extendPanelButtonField.setOnClickListener(extendDescriptionListener);
        return descriptionConstraintLayout;
    }

    /**
     * Creating description expand field
     */
    private LinearLayout createDescriptionLayout(LinearLayout extendableLinearDescription, AdditionalInformationModel additionalInformationModel, String title){
        // Builds the content block for the service-information subsection. Its header goes into
        // the outer container here, and the caller adds the returned block right after it.
        LinearLayout serviceDescriptionLinear = new LinearLayout(getActivity());
        serviceDescriptionLinear.setOrientation(LinearLayout.VERTICAL);
        // This changes the shared layoutParams field, so every block using it gets these margins.
        layoutParams.setMargins(5,2,2,2);
        serviceDescriptionLinear.setLayoutParams(layoutParams);
        ConstraintLayout descriptionButton = addExtenderButton(serviceDescriptionLinear, title);
        extendableLinearDescription.addView(descriptionButton);
        TextView serviceFullTitle = new TextView(getActivity());
        TextView passportId = new TextView(getActivity());
        TextView targetId = new TextView(getActivity());
        TextView creationDate = new TextView(getActivity());
        TextView modificationDate = new TextView(getActivity());
        serviceFullTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        passportId.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        targetId.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        creationDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        modificationDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        serviceFullTitle.setPadding(5,10,5,10);
        passportId.setPadding(5,10,5,10);
        targetId.setPadding(5,10,5,10);
        creationDate.setPadding(5,10,5,10);
        modificationDate.setPadding(5,10,5,10);
        serviceFullTitle.setText(additionalInformationModel.getServiceFullTitle());
        // Field values are concatenated into the HTML before parsing, so any markup inside a value
        // is interpreted rather than shown literally.
        passportId.setText(Html.fromHtml("<b>Реестровый номер услуги:</b><br>" +  additionalInformationModel.getIdPassport()));
        targetId.setText(Html.fromHtml("<b>Идентификатор цели:</b><br>" + additionalInformationModel.getTargetId()));
        creationDate.setText(Html.fromHtml("<b>Дата размещения сведений в Региональном реестре государственных услуг:</b><br>" + additionalInformationModel.getCreationDate()));
        modificationDate.setText(Html.fromHtml("<b>Дата последнего обновления сведений в Региональном реестре государственных услуг:</b>" + additionalInformationModel.getModificationDate()));

        serviceDescriptionLinear.addView(serviceFullTitle);
        serviceDescriptionLinear.addView(passportId);
        serviceDescriptionLinear.addView(targetId);
        serviceDescriptionLinear.addView(creationDate);
        serviceDescriptionLinear.addView(modificationDate);
        return serviceDescriptionLinear;
    }

    /**
     * Creating appeal description block
     */
    private LinearLayout createAppealLayout(LinearLayout extendableLinearDescription, AdditionalInformationModel additionalInformationModel, String title){
        // Single-text block: the appeal description is parsed as HTML exactly as received, so its
        // own formatting survives.
        LinearLayout sDescriptionLinear = new LinearLayout(getActivity());
        sDescriptionLinear.setOrientation(LinearLayout.VERTICAL);
        layoutParams.setMargins(5,2,2,2);
        sDescriptionLinear.setLayoutParams(layoutParams);
        ConstraintLayout descriptionButton = addExtenderButton(sDescriptionLinear, title);
        extendableLinearDescription.addView(descriptionButton);
        //get model content
        TextView appealDescription = new TextView(getActivity());
        appealDescription.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        appealDescription.setPadding(5,10,10,5);
        appealDescription.setText(Html.fromHtml(additionalInformationModel.getAppealDescription()));
        sDescriptionLinear.addView(appealDescription);
        return sDescriptionLinear;
    }

    /**
     * Creates and returns inter- agency layout, which has information about agencies/departments
     */
    LinearLayout createInteragencyLayout(LinearLayout extendableLinearInteragency, AdditionalInformationModel additionalInformationModel, String title){
        // Shows one flag line and, only when interagency interaction is present, two more views
        // that list interaction types and participating organisations with their action types.
        LinearLayout sInteragencyLinear = new LinearLayout(getActivity());
        sInteragencyLinear.setOrientation(LinearLayout.VERTICAL);
        layoutParams.setMargins(5,2,2,2);
        sInteragencyLinear.setLayoutParams(layoutParams);
        ConstraintLayout interagencyButton = addExtenderButton(sInteragencyLinear, title);
        extendableLinearInteragency.addView(interagencyButton);
        //define strings
        TextView interagency = new TextView(getActivity());
        TextView typeInteragency = new TextView(getActivity());;
        TextView participantInteragency = new TextView(getActivity());;

        //set text params
        interagency.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        typeInteragency.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        participantInteragency.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        typeInteragency.setPadding(10,10,5,10);
        participantInteragency.setPadding(10,10,5,10);
        interagency.setPadding(5,10,5,10);

        //main logic
        Boolean checkInteragency = additionalInformationModel.getInteragency();
        // The flag line is added in both branches. The type and participant views are attached
        // only in the true branch, so in the false branch they are created but never shown.
        sInteragencyLinear.addView(interagency);
        if(!checkInteragency){
            interagency.setText(Html.fromHtml("<b>Услуга не предусматривает межведомственное взаимодействие</b>"));
        }else {
            interagency.setText(Html.fromHtml("<b>Услуга предполагает межведомственное взаимодействие</b>"));
            String interagencyTypesHtml = "<b>Тип межведомственного взаимодействия:</b><br>";
            // Each type becomes a list item after the bold heading; for types [A, B] the string
            // gains "<li> A<br><li> B<br>".
            for (String currentType :additionalInformationModel.getInteragencyTypes()) {
                interagencyTypesHtml += "<li> " + currentType + "<br>";
            }
            typeInteragency.setText(Html.fromHtml(interagencyTypesHtml));

            String participantsSurroundedHtml = "<b>Участвующие организации</b><br>";
            // Each organisation contributes its title line followed by its action types as list
            // items. For example, one organisation T with actions [X] adds "T<br><li>X<br>".
            for (ParticipantOrganizationModel currentParticipant: additionalInformationModel.getParticipantOrganisations()) {
                participantsSurroundedHtml += currentParticipant.getTitle() + "<br>";
                for (String pCurrentType : currentParticipant.getActionTypes()) {
                    participantsSurroundedHtml += "<li>" + pCurrentType + "<br>";
                }
            }
            participantInteragency.setText(Html.fromHtml(participantsSurroundedHtml));

            sInteragencyLinear.addView(typeInteragency);
            sInteragencyLinear.addView(participantInteragency);
        }

        return sInteragencyLinear;
    }

    /**
     * Create normative acts linear layout including all regulatory acts for current passport
     */
    LinearLayout createNormativeActsLayout(LinearLayout extendableLinearNormativeActs, AdditionalInformationModel additionalInformationModel, String title){
        //define main layout
        LinearLayout sNormativeActsLinearParent = new LinearLayout(getActivity());
        // One nested layout is built per regulatory act. It holds title, number and approval date,
        // plus an optional source address and an optional document button.
        sNormativeActsLinearParent.setOrientation(LinearLayout.VERTICAL);
        layoutParams.setMargins(5,2,2,2);
        sNormativeActsLinearParent.setLayoutParams(layoutParams);
        ConstraintLayout normativeActsButton = addExtenderButton(sNormativeActsLinearParent, title);
        extendableLinearNormativeActs.addView(normativeActsButton);
        //get each item in model and create separate strings for title and fields
        for (RegulatoryActModel regulatoryActModel : additionalInformationModel.getRegulatoryActs()) {
            LinearLayout currentRegulatoryActNested = new LinearLayout(getActivity());
            currentRegulatoryActNested.setOrientation(LinearLayout.VERTICAL);
            // A copy of the shared params, so the 0/10/0/10 spacing between acts does not
            // overwrite the margins that other blocks read from the field.
            LinearLayout.LayoutParams actLayoutParams = new LinearLayout.LayoutParams(layoutParams);
            actLayoutParams.setMargins(0,10,0,10);
            currentRegulatoryActNested.setLayoutParams(actLayoutParams);
            TextView currentRegTitle = new TextView(getActivity());
            TextView currentRegSn = new TextView(getActivity());
            TextView currentRegApprDate = new TextView(getActivity());
            TextView currentOffSourceUrl = new TextView(getActivity());
            //set colors for all fields
            currentRegTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            currentRegSn.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            currentRegApprDate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            currentOffSourceUrl.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            //strings for html parsing
            String regTitle = "<li><b>\"" + regulatoryActModel.getTitle() + "\"</b>";
            String regSn = "Регистрационный номер: " + regulatoryActModel.getSn();
            String regApprDate ="Дата утверждения: " + regulatoryActModel.getApprovalDate();
            //set texts
            currentRegTitle.setText(Html.fromHtml(regTitle));
            currentRegSn.setText(Html.fromHtml(regSn));
            currentRegApprDate.setText(Html.fromHtml(regApprDate));
            //adding all views to regulatory act layout
            currentRegulatoryActNested.addView(currentRegTitle);
            currentRegulatoryActNested.addView(currentRegSn);
            currentRegulatoryActNested.addView(currentRegApprDate);
            // getUrl() must be non-null here; an empty string means there is no source, and the
            // source view is left out.
            if(!regulatoryActModel.getUrl().isEmpty()) {
                String sourceUrl = "Источник официального опубликования:<br>" + regulatoryActModel.getUrl();
                currentOffSourceUrl.setText(Html.fromHtml(sourceUrl));
                currentRegulatoryActNested.addView(currentOffSourceUrl);
            }
            // The button appears only when an official document id exists. Tapping it hands the
            // portal document address to whichever app handles ACTION_VIEW for that URI.
            if(regulatoryActModel.getOffDocId() != null) {
                Button regulatoryActDoc = new Button(getActivity());
                regulatoryActDoc.setText("Документ");
                regulatoryActDoc.setBackground(mContext.getDrawable(R.drawable.background_shadow_rect));
                regulatoryActDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With portalUrl P and id 17 the URI becomes P followed by
                        // "portal/serviceDocument/17". portalUrl is read at click time, not when
                        // the button is built.
                        String urlString = portalUrl + "portal/serviceDocument/" + regulatoryActModel.getOffDocId();
                        Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                        urlIntent.setData(Uri.parse(urlString));
                        startActivity(urlIntent);
                    }
                });
                currentRegulatoryActNested.addView(regulatoryActDoc);
            }
            sNormativeActsLinearParent.addView(currentRegulatoryActNested);
        }
        return sNormativeActsLinearParent;
    }

    /**
     * Fill rights and duties block with information
     */
    LinearLayout createRulesAndDutuesLayout(LinearLayout extendableLinearRights, FirstServiceModel firstService, String title){
        // Called only when getRightsAndDutuesObject() is non-null, as checked in case 4 of
        // addExtendableAdditionalInfoItem, and renders that HTML string in one text view.
        LinearLayout sRULESLinear = new LinearLayout(getActivity());
        sRULESLinear.setOrientation(LinearLayout.VERTICAL);
        layoutParams.setMargins(5,2,2,2);
        sRULESLinear.setLayoutParams(layoutParams);
        ConstraintLayout rulesButton = addExtenderButton(sRULESLinear, title);
        extendableLinearRights.addView(rulesButton);
        TextView rulesDuties = new TextView(getActivity());
        rulesDuties.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        rulesDuties.setPadding(5,10,5,10);
        rulesDuties.setText(Html.fromHtml(firstService.getRightsAndDutuesObject()));
        sRULESLinear.addView(rulesDuties);
        return sRULESLinear;
    }

    /**
     * Adds information about administrative regulation
     */
    LinearLayout createAdmReglamentLayout(LinearLayout extendableLinearAdmReglament, AdditionalInformationModel additionalInformationModel, String title){
        // The caller builds this only when the regulation title is non-null and non-empty. The
        // number view is added even when its value is null, in which case it stays empty.
        LinearLayout sREGLAMENTlinear = new LinearLayout(getActivity());
        sREGLAMENTlinear.setOrientation(LinearLayout.VERTICAL);
        layoutParams.setMargins(5,2,2,2);
        sREGLAMENTlinear.setLayoutParams(layoutParams);
        ConstraintLayout reglamentButton = addExtenderButton(sREGLAMENTlinear, title);
        extendableLinearAdmReglament.addView(reglamentButton);
        TextView reglamentFullTitle = new TextView(getActivity());
        TextView reglamentOffSN = new TextView(getActivity());

        reglamentFullTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        reglamentOffSN.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

        reglamentFullTitle.setPadding(5,10,5,10);
        reglamentOffSN.setPadding(5,10,5,10);
        if(additionalInformationModel.getReglamentOffDocTitle() != null) {
            reglamentFullTitle.setText(Html.fromHtml(additionalInformationModel.getReglamentOffDocTitle()));
        }
        if(additionalInformationModel.getReglamentOffDocSn() != null) {
            reglamentOffSN.setText(Html.fromHtml("Регистрационный номер: " + additionalInformationModel.getReglamentOffDocSn()));
        }
        sREGLAMENTlinear.addView(reglamentFullTitle);
        sREGLAMENTlinear.addView(reglamentOffSN);
        return sREGLAMENTlinear;
    }

    /**
     * Create adm procedures linear containing all procedures of current service
     */
    LinearLayout createAdmProcsLayout(LinearLayout extendableLinearAdmProcedures, AdditionalInformationModel additionalInformationModel, String title){
        // The caller builds this only for a non-null, non-empty procedure list. Each procedure
        // gets its own nested layout with title, starting reason, criteria, transfer order and
        // result.
        LinearLayout sAdmProcLinear = new LinearLayout(getActivity());
        sAdmProcLinear.setOrientation(LinearLayout.VERTICAL);
        layoutParams.setMargins(5,2,2,2);
        sAdmProcLinear.setLayoutParams(layoutParams);
        ConstraintLayout admProceduresButton = addExtenderButton(sAdmProcLinear, title);
        extendableLinearAdmProcedures.addView(admProceduresButton);
        //order appropriate procedure fields
        for (AdmProcedureModel currentAdmProcedure : additionalInformationModel.getAdmProcedures()) {
            LinearLayout sAdmProcNested = new LinearLayout(getActivity());
            sAdmProcNested.setOrientation(LinearLayout.VERTICAL);
            // Nested layouts reuse the shared params object without copying, so they carry the
            // same 5/2/2/2 margins as their parent.
            sAdmProcNested.setLayoutParams(layoutParams);

            //declare all text views
            TextView AdmTitle = new TextView(getActivity());
            TextView AdmReason = new TextView(getActivity());
            TextView AdmCriteria = new TextView(getActivity());
            TextView AdmTransferOrder = new TextView(getActivity());;
            TextView AdmResult = new TextView(getActivity());;

            //set colors
            AdmTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            AdmReason.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            AdmCriteria.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            AdmTransferOrder.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            AdmResult.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
            //set paddings
            AdmTitle.setPadding(5,10,5,10);
            AdmReason.setPadding(5,10,5,10);
            AdmCriteria.setPadding(5,10,5,10);
            AdmTransferOrder.setPadding(5,10,5,10);
            AdmResult.setPadding(5,10,5,10);

            //fill the contents
            AdmTitle.setText(Html.fromHtml("<b>" + currentAdmProcedure.getTitle() + "</b>"));
            AdmReason.setText(Html.fromHtml("<b>Основания для начала:</b><br>" + currentAdmProcedure.getStartingReason()));
            String criteriaString = "<b>Критерии принятия решения для административной процедуры:</b><br>";
            // The criteria list is iterated directly, so it must not be null; an empty list leaves
            // only the bold heading.
            for (DecidingCriteriaModel criteriaModel : currentAdmProcedure.getDecidingCriteriaList()) {
                criteriaString +="<li> "+ criteriaModel.getTitle() + "<br>";
            }
            AdmCriteria.setText(Html.fromHtml(criteriaString));
            AdmTransferOrder.setText(Html.fromHtml("<b>Порядок передачи результата оказания:</b><br>" + currentAdmProcedure.getResultTransferOrder()));
            AdmResult.setText(Html.fromHtml("<b>Результат:</b>" + currentAdmProcedure.getExecutingResult()));
            //add all fields to the procedure layout
            sAdmProcNested.addView(AdmTitle);
            sAdmProcNested.addView(AdmReason);
            sAdmProcNested.addView(AdmCriteria);
            sAdmProcNested.addView(AdmTransferOrder);
            sAdmProcNested.addView(AdmResult);
            //and add all admprocs layout to base layout
            sAdmProcLinear.addView(sAdmProcNested);
        }
        return sAdmProcLinear;
    }

    /**
     * Inflates the collapsible item with attachToRoot false, because fillView adds it, then hides
     * the inner layout and wires the chevron and title field to toggle it. The inner layout then
     * receives up to seven nested blocks, each as a header followed by its content.
     */
    private ConstraintLayout addExtendableAdditionalInfoItem(LayoutInflater inflater, View v, String sectionTitle, AdditionalInformationModel aif, FirstServiceModel firstServiceModel) {
        ConstraintLayout additionalDocumentEnlarger = (ConstraintLayout) inflater.inflate(R.layout.enlargable_list_item, (ViewGroup) v, false);
        LinearLayout additionalInfoInsideLinear = additionalDocumentEnlarger.findViewById(R.id.enlargable_document_list_linear);
        additionalInfoInsideLinear.setVisibility(View.GONE);
        ImageButton additionalInfoListButton = additionalDocumentEnlarger.findViewById(R.id.enlargeDocumentInfoBtn);
        // Two separate listener instances are created, but both close over the same layout and
        // chevron, so they toggle identical state.
        additionalInfoListButton.setOnClickListener(setListener(additionalInfoInsideLinear, additionalInfoListButton));
        Button additionalInfoListField = additionalDocumentEnlarger.findViewById(R.id.enlargable_list_enlarge_field);
        additionalInfoListField.setOnClickListener(setListener(additionalInfoInsideLinear, additionalInfoListButton));
        TextView additionalInfoTitle = additionalDocumentEnlarger.findViewById(R.id.enlargable_document_list_main_txt);
        additionalInfoTitle.setText(sectionTitle);

        //main hidden layout
        for (String currentTitle : additionalInformationTitles) {
            //one collapsible block per additional information subsection
            int aiId = additionalInformationTitles.indexOf(currentTitle);
            // Cases 0 to 3 are always built, while 4 to 6 are guarded because their data may be
            // missing. A skipped block leaves no header behind either, since the header is only
            // added inside the create method.
            switch (aiId){
                //add description enlargable
                case 0:
                    LinearLayout aiServiceDescription = createDescriptionLayout(additionalInfoInsideLinear, aif, currentTitle);
                    additionalInfoInsideLinear.addView(aiServiceDescription);
                    break;
                case 1:
                    LinearLayout aiAppeals = createAppealLayout(additionalInfoInsideLinear, aif, currentTitle);
                    additionalInfoInsideLinear.addView(aiAppeals);
                    break;
                case 2:
                    LinearLayout aiInteragency = createInteragencyLayout(additionalInfoInsideLinear, aif, currentTitle);
                    additionalInfoInsideLinear.addView(aiInteragency);
                    break;
                case 3:
                    LinearLayout aiNormativeActs = createNormativeActsLayout(additionalInfoInsideLinear, aif, currentTitle);
                    additionalInfoInsideLinear.addView(aiNormativeActs);
                    break;
                case 4:
                    // A null rights-and-duties string skips the whole block, header included.
                    if(!(firstServiceModel.getRightsAndDutuesObject() == null)) {
                        LinearLayout aiRules = createRulesAndDutuesLayout(additionalInfoInsideLinear, firstServiceModel, currentTitle);
                        additionalInfoInsideLinear.addView(aiRules);
                    }
                    break;
                case 5:
                    // The null check comes first so isEmpty() is never called on a null title.
                    if(!(aif.getReglamentOffDocTitle() == null) && !aif.getReglamentOffDocTitle().isEmpty()) {
                        LinearLayout aiReglament = createAdmReglamentLayout(additionalInfoInsideLinear, aif, currentTitle);
                        additionalInfoInsideLinear.addView(aiReglament);
                    }
                    break;
                case 6:
                    if(!(aif.getAdmProcedures() == null) && aif.getAdmProcedures().size() > 0) {
                        LinearLayout aiAdmProcs = createAdmProcsLayout(additionalInfoInsideLinear, aif, currentTitle);
                        additionalInfoInsideLinear.addView(aiAdmProcs);
                    }
                    break;
                default:
                    break;
            }
        }
        return additionalDocumentEnlarger;
    }

    /**
     * Adds an extendable item for description (responsible for all contents of description list on Service passport screen)
     */
    private ConstraintLayout addExtendableDescriptionItem(LayoutInflater inflater, View v, String sectionTitle, DescriptionModel d) {
        //responsible for only parent layout and button
        ConstraintLayout descriptionEnlarger = (ConstraintLayout) inflater.inflate(R.layout.enlargable_list_item, (ViewGroup) v, false);
        //include all child text etc. items
        LinearLayout descInsideLinear = descriptionEnlarger.findViewById(R.id.enlargable_document_list_linear);
        // Hidden until the header is tapped; the listeners below flip it between GONE and VISIBLE.
        descInsideLinear.setVisibility(View.GONE);
        ImageButton descriptionListButton = descriptionEnlarger.findViewById(R.id.enlargeDocumentInfoBtn);
        descriptionListButton.setOnClickListener(setListener(descInsideLinear, descriptionListButton));
        Button descriptionListField = descriptionEnlarger.findViewById(R.id.enlargable_list_enlarge_field);
        descriptionListField.setOnClickListener(setListener(descInsideLinear, descriptionListButton));
        TextView descriptionTitle = descriptionEnlarger.findViewById(R.id.enlargable_document_list_main_txt);
        descriptionTitle.setText(sectionTitle);

        //logic of strings
        for (String currentSubTitle : descriptionTitles) {
            // Each subsection becomes a title and body pair from createDescriptionItem, both
            // parsed from HTML. The case is chosen by the title's position in descriptionTitles.
            int descId = descriptionTitles.indexOf(currentSubTitle);
            switch (descId) {
                case 0: {
                    String fillData = "<b>Способы подачи заявления:</b><br>";
                    // Request methods are separated by a blank line while response methods use a
                    // single break. For example, two request methods A and B give "<li>
                    // A<br><br><li> B<br><br>".
                    for(RequestMethodModel modelReq: d.getRequestMethods()) {
                        fillData += "<li> " + modelReq.getTitle() + "<br><br>";
                    }
                    fillData += "<b>Способы получения результата:</b><br>";
                    for (RequestMethodModel rmm : d.getResponseMethods()) {
                        fillData += "<li> " + rmm.getTitle()  + "<br>";
                    }
                    LinearLayout requestMethodsItemLayout = createDescriptionItem(Html.fromHtml("<b>" + currentSubTitle + "</b>"), Html.fromHtml(fillData));
                    descInsideLinear.addView(requestMethodsItemLayout);
                    break;
                }
                case 1: {
                    String fillData = "";
                    PaymentsModel paymentsModel = d.getPayments();
                    // getFree() chooses between a fixed free-of-charge line and the payment list.
                    // Each payment adds its kind, amount and a bulleted list of methods. A paid
                    // service with an empty payment list leaves an empty body under the heading.
                    if (paymentsModel.getFree()) {
                        fillData = "Услуга оказывается бесплатно<br><br>";
                    }
                    else {
                        for (PaymentInfoModel pim : paymentsModel.getPayments()) {
                            fillData+= "<b>Вид платежа:</b> " + pim.getTitle() + "<br>";
                            fillData+= "<b>Стоимость:</b> " + pim.getAmount() + "<br>";
                            fillData+= "<b>Вариант оплаты</b><br>";
                            for (String paymentMethod : pim.getPaymentMethods()) {
                                fillData+= "<li> " + paymentMethod + "<br>";
                            }
                        }
                    }
                    LinearLayout requestMethodsItemLayout = createDescriptionItem(Html.fromHtml("<b>" + currentSubTitle + "</b>"), Html.fromHtml(fillData));
                    descInsideLinear.addView(requestMethodsItemLayout);
                    break;
                }
                case 2: {
                    // Three time limits, each followed by a blank line. Values are inserted as
                    // received, so by Java string concatenation a null field appears as the text
                    // "null".
                    String fillData = "Срок выполнения услуги:<br>" + d.getSubmitPeriod() + "<br><br>";
                    fillData += "<b>Срок, в течение которого заявление о предоставлении услуги должно быть зарегистрировано:</b><br>" + d.getRequestRegistration() + "<br><br>";
                    fillData += "<b>Максимальный срок ожидания в очереди при подаче заявления о предоставлении услуги лично:</b><br>" + d.getMaxTermQueue() + "<br><br>";
                    LinearLayout requestMethodsItemLayout = createDescriptionItem(Html.fromHtml("<b>" + currentSubTitle + "</b>"), Html.fromHtml(fillData));
                    descInsideLinear.addView(requestMethodsItemLayout);
                    break;
                }
                case 3: {
                    String fillData = "";
                    // Each recipient category is one list item; an empty list leaves the heading
                    // with no body.
                    for (CustomersModel cm : d.getCustomers()) {
                        fillData += "<li> " + cm.getValue() + "<br>";
                    }
                    LinearLayout requestMethodsItemLayout = createDescriptionItem(Html.fromHtml("<b>" + currentSubTitle + "</b>"), Html.fromHtml(fillData));
                    descInsideLinear.addView(requestMethodsItemLayout);
                    break;
                }
                case 4: {
                    String fillData = "";
                    // The ground text and each refusal pass through Html.fromHtml(...).toString().
                    // That strips their markup to plain text before they go into the new HTML
                    // string, and null refusal entries are skipped.
                    if (d.getGroundForAction() != null) {
                        fillData += "<b>Основание для оказания услуг:</b><br>" + Html.fromHtml(d.getGroundForAction()).toString() + "<br>";
                    }
                    if (d.getRejects() != null) {
                        fillData += "<b>Основания для отказа:</b><br>";
                        for (Object currentReject : d.getRejects()) {
                            if(currentReject != null)
                                fillData += Html.fromHtml(currentReject.toString().trim()).toString() + "<br>";
                        }
                    }
                    // This is the only subsection that can be left out entirely: when both the
                    // ground and the refusal list are null, nothing is added.
                    if (fillData.isEmpty()) {
                        //there is just empty data, continuing
                    } else {
                        LinearLayout requestMethodsItemLayout = createDescriptionItem(Html.fromHtml("<b>" + currentSubTitle + "</b>"), Html.fromHtml(fillData));
                        descInsideLinear.addView(requestMethodsItemLayout);
                    }
                    break;
                }
                case 5: {
                    // The result is flattened to plain text and trimmed before the trailing break
                    // is appended.
                    String fillData = Html.fromHtml(d.getResult()).toString().trim() + "<br>";
                    LinearLayout requestMethodsItemLayout = createDescriptionItem(Html.fromHtml("<b>" + currentSubTitle + "</b>"), Html.fromHtml(fillData));
                    descInsideLinear.addView(requestMethodsItemLayout);
                    break;
                }
            }
        }
        return descriptionEnlarger;
    }

    /**
     * Builds a vertical title and body pair. It creates its own LayoutParams, so its 2/5/2/5
     * margins do not depend on the shared field. The body is indented further than the title, at
     * 20 versus 10.
     */
    private LinearLayout createDescriptionItem(Spanned descriptionTitle, Spanned descriptionResult) {
        //layout holding the subsection title and its content
        LinearLayout descriptionItem = new LinearLayout(getActivity());
        descriptionItem.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2,5,2,5);
        descriptionItem.setLayoutParams(params);
        //create title text view
        TextView descriptionTitleText = new TextView(getActivity());
        descriptionTitleText.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        TextView descriptionResultText = new TextView(getActivity());
        descriptionResultText.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

        descriptionTitleText.setPadding(10, 2 , 2, 2);
        descriptionResultText.setPadding(20, 2 , 2, 2);
        descriptionTitleText.setText(descriptionTitle);
        descriptionResultText.setText(descriptionResult);
        //adding titles to main layout
        descriptionItem.addView(descriptionTitleText);
        descriptionItem.addView(descriptionResultText);
        return descriptionItem;
    }

    /**
     * Uses the same collapsible structure as the other sections. Its inner content is one layout
     * built from the input-document list, and no other part of DocumentsModel is read here.
     */
    private ConstraintLayout addDocumentExtendableItem(LayoutInflater inflater, View v, DocumentsModel documentsModel, String sectionTitle) {
        ConstraintLayout additionalDocumentEnlarger = (ConstraintLayout) inflater.inflate(R.layout.enlargable_list_item, (ViewGroup) v, false);
        LinearLayout documentInsideLinear = additionalDocumentEnlarger.findViewById(R.id.enlargable_document_list_linear);
        documentInsideLinear.setVisibility(View.GONE);
        ImageButton documentListButton = additionalDocumentEnlarger.findViewById(R.id.enlargeDocumentInfoBtn);
        documentListButton.setOnClickListener(setListener(documentInsideLinear, documentListButton));
        Button documentListField = additionalDocumentEnlarger.findViewById(R.id.enlargable_list_enlarge_field);
        documentListField.setOnClickListener(setListener(documentInsideLinear, documentListButton));
        TextView documentTitle = additionalDocumentEnlarger.findViewById(R.id.enlargable_document_list_main_txt);
        documentTitle.setText(sectionTitle);
        //start of inner iteration
        LinearLayout docsLayoutInside = addLinearWithNeededDocumentInfo(documentsModel.getInDocuments());
        documentInsideLinear.addView(docsLayoutInside);
        return additionalDocumentEnlarger;
    }

    /**
     * Produces a bold heading followed by one detail layout per input document in list order; an
     * empty list shows just the heading.
     */
    private LinearLayout addLinearWithNeededDocumentInfo(List<InDocumentsModel> inDocumentsModels) {
        //layout for titles inside InDocuments
        LinearLayout docsLinearWithTitleInside = new LinearLayout(getActivity());
        docsLinearWithTitleInside.setOrientation(LinearLayout.VERTICAL);
        docsLinearWithTitleInside.setPadding(10, 2 , 2, 2);
        //view for title
        TextView docsTitle = new TextView(getActivity());
        docsTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        docsTitle.setText(Html.fromHtml("<b>Документы, необходимые для получения услуги</b>"));
        docsLinearWithTitleInside.addView(docsTitle);
        for (InDocumentsModel currentModel : inDocumentsModels) {
            //add inlinear with full info
            docsLinearWithTitleInside.addView(addLinearWithDocumentInfo(currentModel));
        }
        return docsLinearWithTitleInside;
    }

    /**
     * Creates a layout with text views describing one input document, plus template and sample buttons if present
     */
    private LinearLayout addLinearWithDocumentInfo(final InDocumentsModel idm){
        // Views are added in the order title, type, requirement, use types, description, then the
        // optional buttons. The type view is shown before the requirement view even though it is
        // declared after it.
        LinearLayout fullDocInfoLinear = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2,5,2,5);
        fullDocInfoLinear.setLayoutParams(params);
        fullDocInfoLinear.setOrientation(LinearLayout.VERTICAL);
        fullDocInfoLinear.setPadding(10, 2 , 2, 2);
        //strings
        TextView docTitle = new TextView(getActivity());
        TextView docRequiredType = new TextView(getActivity());;
        TextView docType = new TextView(getActivity());;
        TextView docUseTypesString = new TextView(getActivity());;
        TextView docDescriptionString = new TextView(getActivity());;

        //set colors
        docTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        docRequiredType.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        docType.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        docUseTypesString.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
        docDescriptionString.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

        docTitle.setPadding(10, 2 , 2, 2);
        docRequiredType.setPadding(20, 10 , 2, 10);
        docType.setPadding(20, 10 , 2, 10);
        docUseTypesString.setPadding(20, 10 , 2, 10);
        docDescriptionString.setPadding(20, 10 , 2, 10);

        docTitle.setText(Html.fromHtml("<b>" + idm.getTitle() + "</b>"));
        docType.setText("Тип: " + idm.getDocType());
        docRequiredType.setText("Необходимость: " + idm.getRequiredType());

        //making one string from stringslist
        Iterator<String> iterator = idm.getUseTypes().iterator();
        String useTypeSurrounded = "";
        while (iterator.hasNext()) {
            useTypeSurrounded+=iterator.next()+"\n";
        }
        docUseTypesString.setText(useTypeSurrounded.trim());
        // Description markup is stripped to plain text, unlike the title, which keeps its bold
        // span.
        docDescriptionString.setText(Html.fromHtml(idm.getDescription()).toString());

        //adding title to main layout
        fullDocInfoLinear.addView(docTitle);
        fullDocInfoLinear.addView(docType);
        fullDocInfoLinear.addView(docRequiredType);
        fullDocInfoLinear.addView(docUseTypesString);
        fullDocInfoLinear.addView(docDescriptionString);
        // Template and sample buttons appear independently, each only for a non-null id. Both open
        // the same portal document path with their own id, using portalUrl as it stands at click
        // time.
        if(idm.getTemplateId() != null) {
            Button docTemplate = new Button(getActivity());
            docTemplate.setPadding(20, 10 , 2, 10);
            docTemplate.setBackground(mContext.getDrawable(R.drawable.background_shadow_rect));
            docTemplate.setText("Шаблон");
            docTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlString = portalUrl + "portal/serviceDocument/" + idm.getTemplateId();
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                    urlIntent.setData(Uri.parse(urlString));
                    startActivity(urlIntent);
                }
            });
            fullDocInfoLinear.addView(docTemplate);
        }
        if(idm.getSampleId() != null) {
            Button docSample = new Button(getActivity());
            docSample.setBackground(mContext.getDrawable(R.drawable.background_shadow_rect));
            docSample.setPadding(20, 10 , 2, 10);
            docSample.setText("Пример заполнения");
            docSample.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlString = portalUrl + "portal/serviceDocument/" + idm.getSampleId();
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW);
                    urlIntent.setData(Uri.parse(urlString));
                    startActivity(urlIntent);
                }
            });
            fullDocInfoLinear.addView(docSample);
        }
        return fullDocInfoLinear;
    }

    /**
     * Returns a new toggle listener for one layout and chevron. GONE becomes VISIBLE with the
     * chevron turned to 90 degrees, VISIBLE becomes GONE with it back at 0, and any other
     * visibility is left alone. It behaves like the listener in addExtenderButton and serves the
     * three top-level sections.
     */
    private View.OnClickListener setListener(LinearLayout extendableLayout, ImageButton extendButton) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(extendableLayout.getVisibility()) {
                    case View.GONE: {
                        extendableLayout.setVisibility(View.VISIBLE);
                        extendButton.animate().rotation(90).setInterpolator(new AccelerateDecelerateInterpolator());
                        break;
                    }
                    case View.VISIBLE: {
                        extendableLayout.setVisibility(View.GONE);
                        extendButton.animate().rotation(0).setInterpolator(new AccelerateDecelerateInterpolator());
                        break;
                    }
                    default:break;
                }
            }
        };
    }

    /**
     * Passing true to cancel also requests an interrupt of the worker thread if the request is
     * still running.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A result that lands after the view is gone is dropped: onCancelled runs instead of
        // onPostExecute.
        servicesInfoAsyncLoader.cancel(true);
    }

    /**
     * Fetches the service info off the UI thread and renders it back on the UI thread. It keeps
     * the context, target view and throbber it was built with, and as an inner class it can call
     * fillView from onPostExecute.
     */
    private class ServicesInfoAsyncLoader extends AsyncTask<Void, Void, GetServiceInfoResult> {
        String serviceId;
        private Context context;
        private View viewToFill;
        private ProgressBar throbber;

        ServicesInfoAsyncLoader(Context context, View viewToFill, ProgressBar throbber, String serviceId){
            this.context = context;
            this.viewToFill = viewToFill;
            this.throbber = throbber;
            this.serviceId = serviceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background step. When the connection check fails,
            // cancelling here keeps the request from running and means onPostExecute is never
            // called, so its load-failure alert is not shown.
            if (!Utilities.checkConnectionWithThrobber(context, throbber)) {
                //завершение потока в случае плохого соединения с интернетом
                this.cancel(true);
            }
        }

        @Override
        protected GetServiceInfoResult doInBackground(Void... params) {
            // Runs on a pool thread; a null return is treated as a failed load in onPostExecute.
            return ApiCalls.getPassportInfo(serviceId, this.context);
        }

        @Override
        protected void onPostExecute(GetServiceInfoResult result) {
            super.onPostExecute(result);
            // The throbber is hidden in both branches. Success builds the sections into the stored
            // view, while failure shows a single-button alert instead.
            if (result != null){
                throbber.setVisibility(View.GONE);
                fillView(viewToFill, result);
            } else {
                throbber.setVisibility(View.GONE);
                Utilities.showSingleOkAlert("Не удалось получить информацию об услуге", context);
            }
        }
    }
}
