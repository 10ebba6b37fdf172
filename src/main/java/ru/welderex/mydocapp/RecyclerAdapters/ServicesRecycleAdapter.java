/*
 * Shows service groups in a RecyclerView, one row per group titled with its group title, and
 * reports taps through the listener with the tapped group. The adapter keeps the caller's list
 * itself, so later changes show only once the caller notifies it.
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

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServicesListModel;

public class ServicesRecycleAdapter extends RecyclerView.Adapter<ServicesRecycleAdapter.ServiceHolder> {
    ArrayList<ServicesListModel> serviceModels = new ArrayList<ServicesListModel>();

    ServiceItemClickListener listener;
    Context mContext;
    LayoutInflater inflater;

    /**
     * Replaces the empty default list with the caller's.
     */
    public ServicesRecycleAdapter(Context mContext, ArrayList<ServicesListModel> serviceModels, ServiceItemClickListener listener) {
        this.mContext = mContext;
        this.serviceModels = serviceModels;
        this.listener = listener;
        this.inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.service_enlargable_list_item, parent, false);
        return new ServiceHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
        // Only the group title is bound; no other field of the model appears in the row.
        holder.title.setText(serviceModels.get(position).getGroupTitle());
    }

    @Override
    public int getItemCount() {
        return serviceModels.size();
    }

    /**
     * Inner class so the click handler can reach the adapter's list.
     */
    public class ServiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ServiceItemClickListener listener;

        public ServiceHolder(@NonNull View itemView, ServiceItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.title = itemView.findViewById(R.id.service_enlargable_list_item_title);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // Position and item come from the same list, read at tap time by current adapter
            // position.
            listener.onClick(view, getAdapterPosition(), serviceModels.get(getAdapterPosition()));
        }
    }
}
