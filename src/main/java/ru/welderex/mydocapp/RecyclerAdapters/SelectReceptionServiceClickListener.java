/*
 * Receives a tapped service row's view, position and item, plus the progress bar and context the
 * adapter was built with.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;

public interface SelectReceptionServiceClickListener {
    void onClick(
            View view,
            int pos,
            ServiceInfoModel item,
            ProgressBar progressBar,
            Context mContext
    );
}
