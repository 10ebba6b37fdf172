/*
 * Shows news items in a RecyclerView, one row each with a preview image, an unescaped title and a
 * reformatted publication date, and narrows them by a pattern matched against titles. Items arrive
 * through addNews into the full list. Each addNews and each setFilterPattern runs the filter,
 * which builds the matching list on a worker thread and copies it into the displayed list on the
 * UI thread. Binding, item counts and clicks all read the displayed list, so positions refer to
 * the filtered rows.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.parser.Parser;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.JsonModels.NewsFromMfcItemModel;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements Filterable {
    /**
     * Every item added so far; addNews swaps in a new list rather than changing this one, and the
     * filter only reads it.
     */
    private List<NewsFromMfcItemModel> newsList = new ArrayList<>();
    /**
     * The rows on screen: the list object passed to the constructor, cleared and refilled in place
     * by each filter pass.
     */
    private List<NewsFromMfcItemModel> filteredNewsList = new ArrayList<>();
    private String portalUrl;
    /**
     * Pattern last given to setFilterPattern, reapplied by addNews; the empty default lets every
     * item through.
     */
    String filterPattern = "";

    private LayoutInflater inflater;
    private NewsRecyclerClickIstener listener;

    /**
     * The full list starts empty, so until the first filter pass the rows are just what the
     * caller's list holds.
     */
    public NewsAdapter(Context context, List<NewsFromMfcItemModel> filteredNewsList, NewsRecyclerClickIstener listener) {
        this.filteredNewsList = filteredNewsList;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        final NewsFromMfcItemModel item = filteredNewsList.get(position);

        Picasso.get()
                .load(item.getPreviewPicture())
                .fit()
                .centerInside()
                .into(holder.newsImageView);
        // Titles can contain HTML entities, and these become plain characters here, e.g. "&amp;"
        // becomes "&".
        holder.newsTitle.setText(Parser.unescapeEntities(item.getTitle(), true));
        // The date is read as day.month.year and rewritten with the day unpadded and the month
        // name spelled out in the device locale, so a day of 05 shows as 5.
        SimpleDateFormat dt = new SimpleDateFormat("dd.MM.yyyy");
        String date = "";

        try {
            if (item.getPublicDateTime() != null) {
                Date newDate = dt.parse(item.getPublicDateTime());
                dt = new SimpleDateFormat("d MMMM yyyy");
                date = dt.format(newDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty when the date is null or fails to parse, which also clears a date left on a
        // recycled row.
        holder.newsCreationData.setText(date);
    }

    public void addNews(List<NewsFromMfcItemModel> newsList) {
        if (newsList != null) {
            // A new list, so a filter pass still reading the old one on its thread is not disturbed.
            List<NewsFromMfcItemModel> all = new ArrayList<>(this.newsList);
            all.addAll(newsList);
            this.newsList = all;
            // The displayed list changes only when this filter pass publishes, so new items appear
            // only if they match the stored pattern.
            getFilter().filter(filterPattern);
        }
    }

    @Override
    public int getItemCount() {
        return this.filteredNewsList.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<NewsFromMfcItemModel> result = new ArrayList<>();

            // A blank or whitespace-only pattern keeps every item, in the order of the full list.
            if (constraint.toString().trim().isEmpty()) {
                result.addAll(newsList);
            } else {
                // Case-insensitive substring test after trimming both sides: the pattern "  Docs "
                // becomes "docs" and matches a title "New docs ready".
                String trimmedPattern = constraint.toString().toLowerCase().trim();

                for (NewsFromMfcItemModel item : newsList) {
                    if (item.getTitle().toLowerCase().trim().contains(trimmedPattern)) {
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
            if (results.values != null) {
                // Refills the displayed list in place rather than replacing it, so the
                // constructor's list object stays the one the rows come from.
                filteredNewsList.clear();
                filteredNewsList.addAll((List<NewsFromMfcItemModel>) results.values);
                notifyDataSetChanged();
            }
        }
    };

    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView newsTitle;
        final TextView newsCreationData;
        final ImageView newsImageView;
        private NewsRecyclerClickIstener mListener;

        public NewsViewHolder(View itemView, NewsRecyclerClickIstener listener) {
            super(itemView);

            this.newsImageView = itemView.findViewById(R.id.news_image_view);
            this.newsTitle = itemView.findViewById(R.id.news_title);
            this.newsCreationData = itemView.findViewById(R.id.news_creation_date);


            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Takes the item from the filtered list, so the callback gets the row the user
            // actually tapped. A row tapped before the relayout after new results has no position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            mListener.onClick(view, getAdapterPosition(), filteredNewsList.get(getAdapterPosition()));
        }
    }

    public void setFilterPattern(String filterPattern) {
        this.filterPattern = filterPattern;
        getFilter().filter(filterPattern);
    }


}
