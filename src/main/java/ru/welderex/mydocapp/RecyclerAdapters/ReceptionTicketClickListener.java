/*
 * Receives a tapped reception ticket row's view, adapter position and ticket item.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.view.View;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;

public interface ReceptionTicketClickListener {
    void onClick(View view, int pos, ResultItemInfoModel item);
}
