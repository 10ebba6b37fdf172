/*
 * Receives a tapped news row's view, adapter position and news item.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.view.View;

import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFromMfcItemModel;

public interface NewsRecyclerClickIstener {
    void onClick(View view, int position, NewsFromMfcItemModel item);
}
