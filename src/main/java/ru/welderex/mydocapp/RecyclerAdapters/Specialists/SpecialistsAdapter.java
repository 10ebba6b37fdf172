/*
 * Shows one row per schedule entry with the specialist's name and forwards row taps to the
 * supplied listener. Each holder keeps the listener. Because the holder is an inner class, it
 * reads the adapter's schedule list directly to pass the tapped entry along.
 */
package ru.welderex.mydocapp.RecyclerAdapters.Specialists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.ScheduleInfoModel;

public class SpecialistsAdapter extends RecyclerView.Adapter<SpecialistsAdapter.SelectReceptionSpecialistsHolder> {
    Context mContext;
    LayoutInflater inflater;
    /**
     * Backing list; its order defines the positions reported to the listener and the count
     * returned by getItemCount.
     */
    List<ScheduleInfoModel> schedule;
    SelectReceptionSpecialistClickListener listener;
    ProgressBar throbber;

    public SpecialistsAdapter(Context context,
                              List<ScheduleInfoModel> schedule,
                              SelectReceptionSpecialistClickListener listener,
                              ProgressBar throbber) {
        this.mContext = context;
        // The inflater is built once from the given context and reused for each new row view.
        this.inflater = LayoutInflater.from(this.mContext);
        this.schedule = schedule;
        this.listener = listener;
        this.throbber = throbber;
    }

    @NonNull
    @Override
    public SelectReceptionSpecialistsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row to the
        // parent itself.
        View v = inflater.inflate(R.layout.select_specialist_fragment_item, parent, false);
        return new SelectReceptionSpecialistsHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectReceptionSpecialistsHolder holder, int position) {
        ScheduleInfoModel fullSchedule = schedule.get(position);
        holder.specialistName.setText(fullSchedule.getSpecialist().getName());
    }


    @Override
    public int getItemCount() {
        return schedule.size();
    }

    public class SelectReceptionSpecialistsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView specialistName;
        final SelectReceptionSpecialistClickListener listener;

        public SelectReceptionSpecialistsHolder(@NonNull View itemView,
                                                SelectReceptionSpecialistClickListener listener) {
            super(itemView);

            specialistName = itemView.findViewById(R.id.select_specialist_fio);
            this.listener = listener;

            // The whole row is clickable, not only the name text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The current adapter position is used both as the reported index and to fetch the
            // entry, so the two refer to the same item.
            listener.onClick(v, (this.getAdapterPosition()), schedule.get(this.getAdapterPosition()));
        }
    }
}
