/*
 * Lists services by name in a RecyclerView and narrows them by a case-insensitive name substring.
 * The adapter owns its full and displayed lists. setFilterPattern and addServices both run the
 * filter, which builds matches on a worker thread and hands them to publishResults on the UI
 * thread. Binding, counts and clicks all read the displayed list. The last pattern is kept so
 * appended services are filtered the same way.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.ServiceModel;

public class ServicesListRecyclerAdapter extends RecyclerView.Adapter<ServicesListRecyclerAdapter.ServicesListHolder> implements Filterable {
    ArrayList<ServiceModel> serviceModels;
    ArrayList<ServiceModel> serviceModelsFiltered;
    LayoutInflater inflater;
    ServicesRecyclerClickIstener listener;

    String filterPattern = "";


    public ServicesListRecyclerAdapter(Context mContext, ArrayList<ServiceModel> serviceModels, ServicesRecyclerClickIstener listener) {
        // Both lists are copies, so later changes to the caller's list do not alter what the
        // adapter shows.
        this.serviceModelsFiltered = new ArrayList<>(serviceModels);
        this.serviceModels = new ArrayList<>(serviceModels);
        this.inflater = LayoutInflater.from(mContext);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ServicesListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View servicesItem = inflater.inflate(R.layout.services_list_item, parent, false);

        return new ServicesListHolder(servicesItem, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ServicesListHolder holder, int position) {
        ServiceModel model = serviceModelsFiltered.get(position);
        holder.title.setText(model.getName());
    }

    public void setFilterPattern(String filterPattern) {
        // Storing the pattern lets addServices reapply it.
        this.filterPattern = filterPattern;
        getFilter().filter(filterPattern);
    }

    /**
     * Appends to a copy of the full list, which then replaces it, so a filter pass still running
     * on the worker thread keeps reading the list it started with; then filters again with the
     * current pattern. A null list throws here.
     */
    public void addServices(ArrayList<ServiceModel> items) {
        ArrayList<ServiceModel> appended = new ArrayList<>(this.serviceModels);
        appended.addAll(items);
        this.serviceModels = appended;
        getFilter().filter(filterPattern);
    }

    @Override
    public int getItemCount() {
        return this.serviceModelsFiltered.size();
    }

    public class ServicesListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        private ServicesRecyclerClickIstener mListener;

        public ServicesListHolder(@NonNull View itemView, ServicesRecyclerClickIstener listener) {
            super(itemView);
            this.title = itemView.findViewById(R.id.service_name_txt);
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Looks the tapped service up in the displayed list, so a tap maps to the filtered row
            // the user sees.
            mListener.onClick(view, getAdapterPosition(), serviceModelsFiltered.get(getAdapterPosition()));
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ServiceModel> result = new ArrayList<>();

            // A blank pattern keeps every service in full-list order; otherwise the trimmed,
            // lowercased name must contain the trimmed, lowercased pattern, so "Pass" matches
            // "passport renewal".
            if (constraint.toString().trim().isEmpty()) {
                result.addAll(serviceModels);
            } else {
                String trimmedPattern = constraint.toString().toLowerCase().trim();

                for (ServiceModel item : serviceModels) {
                    if (item.getName().toLowerCase().trim().contains(trimmedPattern)) {
                        result.add(item);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            filterResults.count = result.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            if (results.values != null) {
                // After the first pass the displayed list and the filter's own list are one
                // object, so clearing first keeps old results from piling up before the new ones
                // are added.
                serviceModelsFiltered.clear();
                this.result.addAll((List<ServiceModel>) results.values);
                // From here on the rows come from the filter's list, not the copy made in the
                // constructor.
                serviceModelsFiltered = (ArrayList<ServiceModel>) this.result;
                notifyDataSetChanged();
            }
        }

        // Kept across passes and reused as the displayed list; only publishResults, on the UI
        // thread, writes it.
        List<ServiceModel> result = new ArrayList<>();
    };
}
