/*
 * Base for region-specific ticket views: it holds the Ticket and leaves subclasses to inflate and
 * fill a layout.
 */
package ru.welderex.mydocapp.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.welderex.mydocapp.common.model.Ticket;

public abstract class RegionTicket {
    protected final Ticket ticket;

    public RegionTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    protected abstract View inflateTicketView(LayoutInflater inflater, ViewGroup container);
}
