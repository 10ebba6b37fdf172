/*
 * Shows one appointment ticket and lets the user cancel it. onCreate takes the region and its view
 * builder from the dependency container, and onCreateView reads the ticket JSON from the fragment
 * arguments. It parses that JSON as one of two models according to a type key, builds the region's
 * ticket view and decides whether the ticket can be cancelled. The cancel button starts
 * CancelReceptionAsync, which sends the recId, service id and ncfa on a background thread. On
 * success it replaces this screen with a new ReceptionFragment built from the same arguments; for
 * Regions.COSTROMA a mailto link is offered when in-app cancelling is not allowed.
 */
package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.Api.AppointmentApiCalls;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CancelReception.CancelReception;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.ReceptionTicket;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;
import ru.welderex.mydocapp.Utilities;
import ru.welderex.mydocapp.common.RegionHolder;
import ru.welderex.mydocapp.common.Regions;
import ru.welderex.mydocapp.common.model.Ticket;
import ru.welderex.mydocapp.di.DependencyContainer;
import ru.welderex.mydocapp.ui.common.ToolBarView;

public class TicketFragment extends Fragment {
    private Button cancelReceptionBtn;
    private Regions currentRegion;
    private RegionHolder regionHolder;
    /**
     * Read from the arguments in onCreateView and captured by the cancel click handler, so it must
     * be set before the button can be tapped.
     */
    private String ncfa;
    private TextView cancelReceptionMsg;

    /**
     * Shared with CancelReceptionAsync, which shows it when a request starts and hides it on
     * failure.
     */
    private ProgressBar cancelReceptionFragmentThrobber;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are needed in onCreateView, which the fragment lifecycle always runs after
        // onCreate.
        DependencyContainer dependencyContainer =
                DependencyContainer.getDependencyContainer(getActivity());
        regionHolder = dependencyContainer.getRegionHolder();
        currentRegion = dependencyContainer.getRegion();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be present and must hold the ticket type key, because the type string
        // is compared below without a null check.
        Bundle bundle = this.getArguments();
        ncfa = bundle.getString("ncfa");
        String ticketType = bundle.getString("ru.welderex.mydoc.reception_ticket_type_model");
        String json = bundle.getString("ru.welderex.mydoc.reception_ticket_json_info");
        String cancelEmailMsg = "";
        String serviceId = "";
        String recId = "";
        boolean isTicketCancelable = false;

        View receptionTicketView;

        // Any type other than "ResultItemInfoModel" is parsed as a ReceptionTicket. In that branch
        // cancelability comes from the "isTicketCancelable" argument, which is false when absent.
        if (!ticketType.equals("ResultItemInfoModel")) {
            ReceptionTicket receptionTicket = new Gson().fromJson(json, ReceptionTicket.class);
            Ticket ticket = Ticket.fromReceptionTicket(receptionTicket);
            receptionTicketView = regionHolder.getRegionTicketView(inflater, container, ticket);
            serviceId = receptionTicket.getServiceId();
            recId = receptionTicket.getRecid();
            isTicketCancelable = bundle.getBoolean("isTicketCancelable");
            // Body text for the fallback cancel email; it is built in this branch even when the
            // ticket can be cancelled in the app.
            cancelEmailMsg = "Добрый день! Прошу отменить запись на приём "
                    +receptionTicket.getDate()
                    + receptionTicket.getTime()
                    +" талон № "
                    + receptionTicket.getTicketNumber()
                    + " " +receptionTicket.getUserName();

        } else {
            ResultItemInfoModel receptionTicket = new Gson().fromJson(json, ResultItemInfoModel.class);
            Ticket ticket = Ticket.fromResultItemInfoModel(receptionTicket);
            receptionTicketView = regionHolder.getRegionTicketView(inflater, container, ticket);

            // For the active-ticket model, the service id and the cancel flag both come from the
            // nested service object rather than from the arguments.
            serviceId = receptionTicket.getService().getRecId();
            recId = receptionTicket.getRecid();
            isTicketCancelable = receptionTicket.getService().getCancelServiceExists();

            // The email text is only needed when in-app cancelling is unavailable, so otherwise it
            // stays empty.
            if (!isTicketCancelable) {
                // The server time has no zone part and is parsed in the device's default zone. If
                // parsing fails, the message stays empty and the mailto body is sent blank.
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date date = inFormat.parse(receptionTicket.getTicketDateTime());
                    SimpleDateFormat outformat = new SimpleDateFormat("d MMMM yyyyг. в HH:mm", new Locale("ru", "RU"));
                    cancelEmailMsg = "Добрый день! Прошу отменить запись на приём "
                            + outformat.format(date)
                            + " талон № "
                            + receptionTicket.getTicketNumber()
                            + " " +receptionTicket.getUserName();
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
            }

        }

        // Starts as the raw ticket JSON, so if building the object fails the full JSON is sent
        // instead. For recId "123" the result is {"recId":"123"}.
        String jsonTicket = json;
        try {
            jsonTicket =  new JSONObject().put("recId", recId).toString();
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        // Brought to front so it draws over the ticket content, and hidden until a cancel request
        // starts.
        cancelReceptionFragmentThrobber = receptionTicketView.findViewById(R.id.cancel_reception_fragment_throbber);
        cancelReceptionFragmentThrobber.bringToFront();
        cancelReceptionFragmentThrobber.setVisibility(View.GONE);

        cancelReceptionMsg = receptionTicketView.findViewById(R.id.cancel_message);

        // Some regional layouts may have no cancel_message view, hence the null check. Only this
        // region shows the email link, and only when the button is hidden.
        if (cancelReceptionMsg != null && currentRegion == Regions.COSTROMA) {
            cancelReceptionMsg.setVisibility(isTicketCancelable ? View.GONE : View.VISIBLE);
            final String cancelEmail = getString(R.string.costroma_ticket_cancel_email);
            String styledCancelEmailMsg = "<b>Отказ от записи</b> - по электронной почте "
                    + "<a href=\""
                    + "mailto:"+cancelEmail
                    + "?subject=" + getString(R.string.reception_cancel_email_subject)
                    + "&body=" + cancelEmailMsg
                    + "\">" + cancelEmail
                    + "</a> с указанием ФИО, даты и времени записавшегося.";
            // fromHtml turns the markup into styled spans, and LinkMovementMethod makes the anchor
            // tappable so it opens a mail app with the subject and body filled in.
            cancelReceptionMsg.setText(Html.fromHtml(styledCancelEmailMsg));
            cancelReceptionMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The button is shown and enabled only for cancelable tickets; otherwise it takes no space
        // in the layout.
        cancelReceptionBtn = receptionTicketView.findViewById(R.id.cancel_reception_record_btn);
        cancelReceptionBtn.setEnabled(isTicketCancelable);
        cancelReceptionBtn.setVisibility(isTicketCancelable ? View.VISIBLE : View.GONE);

        // The click lambda can only capture effectively final locals, so the reassigned values are
        // copied here first.
        String finalJsonTicket = jsonTicket;
        String finalServiceId = serviceId;
        cancelReceptionBtn.setOnClickListener(
                view -> {
                    // The button stays disabled while the request runs, so a second tap starts
                    // no second request; a failure enables it again.
                    cancelReceptionBtn.setEnabled(false);
                    // A new task is made on each tap because an AsyncTask instance can be executed
                    // only once.
                    CancelReceptionAsync cancelReceptionAsync = new CancelReceptionAsync(getContext(), cancelReceptionFragmentThrobber);
                    // The keys must match the ones doInBackground reads back out of the map.
                    Map<String, String> args = new HashMap<String, String>() {{
                        put("ticket", finalJsonTicket);
                        put("serviceId", finalServiceId);
                        put("ncfa", ncfa);
                    }};
                    // THREAD_POOL_EXECUTOR lets the request run in parallel instead of queuing
                    // behind other tasks on the default serial executor.
                    cancelReceptionAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
                }
        );

        ToolBarView.setBackButtonClickListener(receptionTicketView, getActivity());
        return receptionTicketView;
    }

    /**
     * Inner class: onPostExecute calls getString, getFragmentManager and getActivity, so it does
     * nothing once the user has left the fragment.
     */
    private class CancelReceptionAsync extends AsyncTask<Map<String, String>, Void, CancelReception> {
        ProgressBar throbber;
        private final Context context;

        /**
         * The context is kept so the background call and the alerts can use it.
         */
        CancelReceptionAsync(Context ctx, ProgressBar thrb) {
            super();
            context = ctx;
            throbber = thrb;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts.
            throbber.setVisibility(View.VISIBLE);
        }

        @Override
        protected CancelReception doInBackground(Map<String, String>... args) {
            Map<String, String> arguments = args[0]; // получаем json данные билета и упаковываем значения из map переменных в переменные

            String ticket = arguments.get("ticket");
            String serviceId = arguments.get("serviceId");
            String ncfa = arguments.get("ncfa");

            // Runs off the UI thread; a null return is treated as a failed request in
            // onPostExecute.
            return AppointmentApiCalls.CancelReception(context, ticket, serviceId, ncfa);
        }

        @Override
        protected void onPostExecute(CancelReception result) {
            super.onPostExecute(result);
            if (!isAdded()) {
                return;
            }
            // There are three outcomes: a null result shows a generic cannot-cancel alert,
            // hasError shows the server's message, and anything else counts as success. Only the
            // failure paths hide the throbber and re-enable the button, because on success the
            // screen is replaced.
            if (!isInvalidResult(result)) {
                if (result.getHasError()) { // если в ответе сервера разобранного класса прописана ошибка
                    throbber.setVisibility(View.GONE);
                    cancelReceptionBtn.setEnabled(true);
                    Utilities.showSingleOkAlert( // кинем алерт с ошибкой
                            result.getErrorMessage(),
                            context);
                } else { // если все ок, то выведем сообщение с этим фактом
                    Utilities.showSingleOkAlert(
                            getString(R.string.success_cancel_ticket),
                            context);

                    // вернем на первую страницу фрагмента "запись на прием"
                    FragmentManager fm = getFragmentManager();
                    // The fragment currently in main_container is hidden rather than removed, so
                    // it stays in the fragment manager.
                    Fragment fragment = fm.findFragmentById(R.id.main_container); // найдем контент контейнер

                    FragmentTransaction transaction = fm.beginTransaction(); // запустим трансакцию
                    // The host activity must be a NewMainActivity, or this cast throws.
                    NewMainActivity mainActivity = (NewMainActivity)getActivity();
                    mainActivity.toFirstMainPage();
                    transaction.hide(fragment); // спрячем текущий фрагмент контейнера

                    // The new ReceptionFragment gets this fragment's own arguments, including ncfa
                    // and the ticket keys.
                    Bundle bundle = getArguments();
                    ReceptionFragment receptionFragment = new ReceptionFragment(); // создаем экземпляр фрагмента
                    receptionFragment.setArguments(bundle);

                    transaction.add(R.id.main_container, receptionFragment);
                    transaction.commit(); // коммитим измения
                    // Registers the new fragment with the activity's list of nested main fragments
                    // after the transaction is committed.
                    mainActivity.addMainNestedFragments(receptionFragment);
                }
            } else {
                throbber.setVisibility(View.GONE);
                cancelReceptionBtn.setEnabled(true);
                Utilities.showSingleOkAlert(
                        getString(R.string.cant_cancel_ticket),
                        context);
            }
        }

        /**
         * Only a null result counts as invalid; a non-null result that reports an error is handled
         * by the hasError branch.
         */
        private boolean isInvalidResult(CancelReception result) {
            return (result == null);
        }
    }

}
