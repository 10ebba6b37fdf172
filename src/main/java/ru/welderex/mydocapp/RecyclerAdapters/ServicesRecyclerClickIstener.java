/*
 * Receives a tapped service row's view, adapter position and service item.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.view.View;

import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;

public interface ServicesRecyclerClickIstener {
    void onClick(View view, int position, ServiceModel item);
}
