/*
 * Builds the Costroma ticket view, filling the service, place, date, time interval, number and
 * address labels in its own layout. Unlike the Belgorod ticket, it shows the full time interval.
 * It also adds a number row whose title comes from string resources.
 */
package ru.welderex.mydocapp.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.common.model.Ticket;

public class CostromaTicket extends RegionTicket {
    public CostromaTicket(Ticket ticket) {
        super(ticket);
    }

    @Override
    protected View inflateTicketView(LayoutInflater inflater, ViewGroup container) {
        String ticketNumberTitle = inflater.getContext().getString(R.string.ticket_number);
        // Falls back to the PIN when the number label is null or empty, so the number row shows
        // either the ticket number or the PIN.
        String ticketNumberLabel = ticket.getNumberLabel() == null || ticket.getNumberLabel().isEmpty() ? ticket.getPinLabel() : ticket.getNumberLabel();

        View v = inflater.inflate(R.layout.reception_costroma_ticket_fragment, container, false);
        ((TextView) v.findViewById(R.id.service_label)).setText(ticket.getServiceLabel());
        ((TextView) v.findViewById(R.id.place_label)).setText(ticket.getPlaceLabel());
        ((TextView) v.findViewById(R.id.date_label)).setText(ticket.getDateLabel());
        ((TextView) v.findViewById(R.id.time_label)).setText(ticket.getTimeIntervalLabel());
        ((TextView) v.findViewById(R.id.number_title)).setText(ticketNumberTitle);
        ((TextView) v.findViewById(R.id.number_label)).setText(ticketNumberLabel);
        ((TextView) v.findViewById(R.id.address_label)).setText(ticket.getAddressLabel());

        return v;
    }
}
