package ru.welderex.mydocapp.PageFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RecyclerAdapters.Specialists.SelectReceptionSpecialistClickListenerImpl;
import ru.welderex.mydocapp.RecyclerAdapters.Specialists.SpecialistsAdapter;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsResultModel;
import ru.welderex.mydocapp.ui.common.ToolBarView;

/**
 * Shows the specialists of a schedule passed in by the caller. Nothing is fetched from the network
 * here.
 */
public class SelectSpecialistFragment extends Fragment {
    RecyclerView specialistRecycler;
    ProgressBar selectSpecialistThrobber;
    Context mContext;
    SpecialistsResultModel schedule;

    public SelectSpecialistFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();

        View view = inflater.inflate(R.layout.select_specialist_fragment_recycler, container, false);
        selectSpecialistThrobber = view.findViewById(R.id.select_specialist_throbber);
        selectSpecialistThrobber.setVisibility(View.GONE);
        specialistRecycler = view.findViewById(R.id.select_specialist_recycler);

        Bundle args = this.getArguments();
        // onViewCreated uses this schedule without a null check, so the arguments must contain it
        // under this key.
        schedule = args.getParcelable("ru.welderex.mydoc.select_reception_schedule_args");

        ToolBarView.setBackButtonClickListener(view, getActivity());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SelectReceptionSpecialistClickListenerImpl clickListener = new SelectReceptionSpecialistClickListenerImpl(this);

        // The throbber goes to the adapter. It starts hidden, and the adapter may show it while
        // handling a click.
        SpecialistsAdapter adapter = new SpecialistsAdapter(mContext, schedule.getSchedule(), clickListener, selectSpecialistThrobber);

        specialistRecycler.setAdapter(adapter);
    }
}
