/*
 * Lists the services offered at a reception place and lets the user pick a multiplier per service,
 * then reports a row tap together with a shared progress bar and context. A service's maximum
 * comes from its attributes; above 1, the row shows a button that opens a menu of choices from 1
 * to the maximum. The choice is written into that service model's additional info as JSON, and
 * binding reads it back so a re-bound row shows the stored choice.
 */
package ru.welderex.mydocapp.RecyclerAdapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetServicesByPlaceid.ServiceInfoModel;

public class SelectReceptionServiceRecyclerAdapter extends RecyclerView.Adapter<SelectReceptionServiceRecyclerAdapter.SelectReceptionServicesHolder> {
    /**
     * The caller's list, kept by reference; choices are written into its models, so the caller
     * sees them there.
     */
    List<ServiceInfoModel> services = new ArrayList<>();
    Context mContext;
    LayoutInflater inflater;
    SelectReceptionServiceClickListener listener;
    /**
     * Handed unchanged to the click listener on every tap; the adapter itself never shows or hides
     * it.
     */
    ProgressBar throbber;

    public SelectReceptionServiceRecyclerAdapter(Context mContext, List<ServiceInfoModel> services, SelectReceptionServiceClickListener listener, ProgressBar throbber) {
        this.mContext = mContext;
        this.services = services;
        this.inflater = LayoutInflater.from(mContext);
        this.listener = listener;
        this.throbber = throbber;
    }

    @NonNull
    @Override
    public SelectReceptionServicesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.select_reception_service_item_multiplier_layout, parent, false);
        return new SelectReceptionServicesHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectReceptionServicesHolder holder, int position) {
        ServiceInfoModel item = services.get(position);
        holder.serviceName.setText(item.getName());
        String attributeMaxTicketMultiplier = "max_ticket_multiplier";
        // The maximum is the attribute's text parsed as an int, "1" when the key is absent; text
        // that is not a whole number throws NumberFormatException here.
        int maxMultiplier = Integer.parseInt(
                item.getAttributes().getOrDefault(
                        attributeMaxTicketMultiplier, "1"
                )
        );
        // With a maximum of 1 there is nothing to choose, so the button and its description are
        // hidden.
        if(maxMultiplier == 1) {
            holder.selectMultiplierBtn.setVisibility(View.GONE);
            holder.description.setVisibility(View.GONE);
        } else
        {
            // A recycled row may come from a service with a maximum of 1, which hid both views.
            holder.selectMultiplierBtn.setVisibility(View.VISIBLE);
            holder.description.setVisibility(View.VISIBLE);
            // The button shows this row's own choice, 1 while none is stored on the model.
            String multiplier = "1";
            if (item.getAdditionalInfo() != null) {
                try {
                    // Stored info is JSON such as {"multiplier":"2"}; a missing key also yields
                    // "1".
                    multiplier = new JSONObject(item.getAdditionalInfo()).optString("multiplier", "1");
                } catch (JSONException e) {
                    // Not a choice made here, so the button keeps 1.
                }
            }
            holder.selectMultiplierBtn.setText(multiplier);
            // A new click listener replaces the one from the previous binding, so the menu uses
            // this row's maximum and position.
            holder.selectMultiplierBtn.setOnClickListener(view -> {
                // Create popup menu
                Context wrapper = new ContextThemeWrapper(mContext, R.style.popupMenuStyle);
                PopupMenu popup = new PopupMenu(wrapper, view);

                // Item id and order both equal the value, so the menu lists choices in ascending
                // order and the chosen id is the multiplier itself; a maximum of 3 gives items 1,
                // 2 and 3.
                for (int i = 1; i <= maxMultiplier; i++) {
                    popup.getMenu().add(0, i, i, String.valueOf(i));
                }

                popup.show();

                // when item menu clicked
                popup.setOnMenuItemClickListener(
                        menuItem -> {
                            int itemid = menuItem.getItemId();

                            switch (itemid){
                                case 0:
                                    return false;
                                default:
                                    // show the chosen multiplier on the button
                                    holder.selectMultiplierBtn.setText(String.valueOf(menuItem.getItemId()));

                                    JSONObject additionalInfoJson = null;
                                    try {
                                        additionalInfoJson = new JSONObject().put(
                                                "multiplier",
                                                String.valueOf(menuItem.getItemId())
                                        );
                                        // Replaces the whole additional info with just the
                                        // multiplier: choosing 2 stores {"multiplier":"2"}, which
                                        // onBindViewHolder reads back to label the button.
                                        services.get(position).setAdditionalInfo(additionalInfoJson.toString());

                                    } catch (JSONException e) {
                                        throw new RuntimeException(e);
                                    }

                                    // Returning true marks the menu click as handled.
                                    return true;
                            }
                        }
                );
            });
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class SelectReceptionServicesHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView serviceName;
        TextView description;
        Button selectMultiplierBtn;
        TextInputLayout countServiceInput;
        SelectReceptionServiceClickListener listener;

        public SelectReceptionServicesHolder(@NonNull View itemView, SelectReceptionServiceClickListener listener) {
            super(itemView);

            serviceName = itemView.findViewById(R.id.select_service_item_service_name);
            description = itemView.findViewById(R.id.description);
            selectMultiplierBtn = itemView.findViewById(R.id.selectMultiplier);

            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped service with the progress bar and context given to the adapter's
            // constructor.
            listener.onClick(
                    view,
                    getAdapterPosition(),
                    services.get(getAdapterPosition()),
                    throbber,
                    mContext
            );
        }
    }
}
