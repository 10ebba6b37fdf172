/*
 * Receives a tapped service group row's view, adapter position and group item.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.view.View;

import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListModel;

public interface ServiceItemClickListener {
    void onClick(View view, int pos, ServicesListModel item);
}
