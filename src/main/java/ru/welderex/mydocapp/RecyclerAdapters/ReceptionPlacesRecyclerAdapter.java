/*
 * Lists reception places in a RecyclerView, each row showing a heading and the place name, and
 * reports taps through the listener given at construction. The adapter reads the caller's list
 * directly, so later changes to it appear only after the caller notifies the adapter.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetPlaces.PlaceInfoModel;

public class ReceptionPlacesRecyclerAdapter extends RecyclerView.Adapter<ReceptionPlacesRecyclerAdapter.ReceptionsPlacesHolder> {
    List<PlaceInfoModel> placeList = new ArrayList<>();
    Context mContext;
    LayoutInflater inflater;
    ReceptionPlacesClickListener listener;

    public ReceptionPlacesRecyclerAdapter(Context mContext, List<PlaceInfoModel> placeList, ReceptionPlacesClickListener listener) {
        this.mContext = mContext;
        this.placeList = placeList;
        this.inflater = LayoutInflater.from(mContext);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReceptionsPlacesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.reception_place_list_item, parent, false);
        return new ReceptionsPlacesHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceptionsPlacesHolder holder, int position) {
        PlaceInfoModel item = placeList.get(position);

        // The heading is the address, or the name when the address is empty, in which case both
        // views show the name.
        String address = !item.getAddress().isEmpty() ? item.getAddress() : item.getName();

        holder.title.setText(address);
        holder.name.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return placeList.size();
    }

    /**
     * Inner class so the click handler can look the tapped item up in the adapter's list.
     */
    public class ReceptionsPlacesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView name;
        private ReceptionPlacesClickListener listener;

        public ReceptionsPlacesHolder(@NonNull View itemView, ReceptionPlacesClickListener listener) {
            super(itemView);
            title = itemView.findViewById(R.id.reception_place_list_item_title);
            name = itemView.findViewById(R.id.reception_place_list_item_place_name);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position and item come from the same list index, so the callback gets the place
            // bound to that row.
            listener.onClick(view, getAdapterPosition(), placeList.get(getAdapterPosition()));
        }
    }
}
