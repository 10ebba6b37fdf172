/*
 * Lists reception tickets in a RecyclerView, each row showing a title from the ticket number or
 * PIN, the service name and the appointment time rewritten for display. Taps go to the listener
 * with the row's position and ticket.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;

public class ReceptionTicketsRecyclerAdapter extends RecyclerView.Adapter<ReceptionTicketsRecyclerAdapter.ReceptionTicketsHolder>{
    List<ResultItemInfoModel> tickets = new ArrayList<>();
    LayoutInflater inflater;
    Context mContext;
    ReceptionTicketClickListener listener;

    /**
     * Stores the caller's list itself, so changes to it show only after the caller notifies the
     * adapter.
     */
    public ReceptionTicketsRecyclerAdapter(Context mContext, List<ResultItemInfoModel> tickets, ReceptionTicketClickListener listener) {
        this.tickets = tickets;
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReceptionTicketsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.reception_ticket_list_item, parent, false);
        return  new ReceptionTicketsHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceptionTicketsHolder holder, int position) {
        ResultItemInfoModel item = tickets.get(position);

        setTicketTitle(holder, item);
        holder.description.setText(item.getService().getName());

        // Ticket times arrive as date-time text with a literal T and seconds but no zone, and are
        // parsed in the device's default time zone.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            Date newDate = dt.parse(item.getTicketDateTime());
            // Rewritten in the Russian locale with the day unpadded, the full month name and a
            // 24-hour time without seconds, so 14:05:00 shows as 14:05; the escaped characters are
            // not ASCII pattern letters, so they are copied as text.
            dt = new SimpleDateFormat("d MMMM yyyy\u0433. \u0432 HH:mm", new Locale("ru","RU"));
            String date = dt.format(newDate);

            holder.date.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the row shows a fixed message instead of an earlier ticket's date
            // from a recycled row.
            holder.date.setText("Не удалось обработать дату записи на прием");
        }
    }

    /**
     * The ticket number takes priority over the PIN, and both are trimmed. If both are null, the
     * title is cleared, so a recycled row does not keep the previous ticket's title.
     */
    private void setTicketTitle(@NonNull ReceptionTicketsHolder holder, ResultItemInfoModel item) {
        if(item.getTicketNumber() != null) {
            holder.title.setText("Талон " + item.getTicketNumber().trim());
        } else if (item.getTicketPin() != null) {
            holder.title.setText("Пин-код " + item.getTicketPin().trim());
        } else {
            holder.title.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public class ReceptionTicketsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView description;
        TextView date;
        ReceptionTicketClickListener listener;

        public ReceptionTicketsHolder(@NonNull View itemView, ReceptionTicketClickListener listener) {
            super(itemView);

            title = itemView.findViewById(R.id.reception_ticket_list_item_ticket_title);
            description = itemView.findViewById(R.id.reception_ticket_list_item_ticket_description);
            date = itemView.findViewById(R.id.reception_ticket_list_item_ticket_date);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the ticket by current adapter position from the same list used to bind it.
            listener.onClick(view, getAdapterPosition(), tickets.get(getAdapterPosition()));
        }
    }
}
