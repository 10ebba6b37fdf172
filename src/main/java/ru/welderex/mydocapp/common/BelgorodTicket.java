/*
 * Builds the ticket view for the Belgorod region from a Ticket. It fills the service, place, date,
 * time and PIN labels in the Belgorod ticket layout and shortens a time interval to its start.
 */
package ru.welderex.mydocapp.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.common.model.Ticket;

public class BelgorodTicket extends RegionTicket {

    public BelgorodTicket(Ticket ticket) {
        super(ticket);
    }

    protected View inflateTicketView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.reception_belgorod_ticket_fragment, container, false);
        ((TextView) v.findViewById(R.id.service_label)).setText(ticket.getServiceLabel());
        ((TextView) v.findViewById(R.id.place_label)).setText(ticket.getPlaceLabel());
        ((TextView) v.findViewById(R.id.date_label)).setText(ticket.getDateLabel());
        ((TextView) v.findViewById(R.id.time_label)).setText(getTimeLabel());
        ((TextView) v.findViewById(R.id.pincode_label)).setText(ticket.getPinLabel());

        return v;
    }

    /**
     * Cuts the time label at the first hyphen, so "09:00-09:15" shows as "09:00"; a label without
     * a hyphen is returned whole.
     */
    private String getTimeLabel() {
        if (ticket.getTimeLabel().contains("-")) {
            return ticket.getTimeLabel().substring(0, ticket.getTimeLabel().indexOf("-"));
        } else {
            return ticket.getTimeLabel();
        }
    }
}
