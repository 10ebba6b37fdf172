/*
 * Callback a specialist row uses to report a tap, its position and its schedule entry.
 */
package ru.welderex.mydocapp.RecyclerAdapters.Specialists;

import android.view.View;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.ScheduleInfoModel;

public interface SelectReceptionSpecialistClickListener {
    void onClick(View view, int position, ScheduleInfoModel schedule);
}
