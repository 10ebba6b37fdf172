/*
 * Handles a tap on a specialist row by opening the timeslot screen. It takes the schedule result
 * already stored in the host fragment's arguments and picks the entry at the tapped position. That
 * entry goes into the same Bundle, which is handed to a new SelectTimeslot fragment added over the
 * hidden current one with a back stack entry.
 */
package ru.welderex.mydocapp.RecyclerAdapters.Specialists;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.welderex.mydocapp.NewMainActivity;
import ru.welderex.mydocapp.PageFragments.SelectTimeslot;
import ru.welderex.mydocapp.R;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.ScheduleInfoModel;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetSpecialists.SpecialistsResultModel;

public class SelectReceptionSpecialistClickListenerImpl implements
        SelectReceptionSpecialistClickListener {
    
    private final Fragment hostFragment;

    public SelectReceptionSpecialistClickListenerImpl (Fragment hostFragment){
        this.hostFragment = hostFragment;
    }
    @Override
    public void onClick(View view, int position, ScheduleInfoModel schedule) {
        // The host's own Bundle is changed in place and then shared with the new fragment, so the
        // keys written below stay visible to the host as well.
        Bundle args = hostFragment.getArguments();
        FragmentManager fragmentManager = hostFragment.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.main_container));
        // Pass the schedule entry of the selected specialist on to the timeslot screen
        SpecialistsResultModel specialists = args.getParcelable("ru.welderex.mydoc.select_reception_schedule_args");
        // The position indexes the stored result's schedule list, so the adapter must show that
        // list in the same order.
        args.putParcelable("ru.welderex.mydoc.select_reception_specialist_args", specialists.getSchedule().get(position));

        int maxMultiplier = args.getInt("ru.welderex.mydoc.select_multiplier_args");
        args.putInt("ru.welderex.mydoc.select_multiplier_args", maxMultiplier);

        Fragment selectTimeslotFragment = new SelectTimeslot();
        selectTimeslotFragment.setArguments(args);
        ((NewMainActivity) hostFragment.getActivity()).addMainNestedFragments(selectTimeslotFragment);
        fragmentTransaction.add(R.id.main_container, selectTimeslotFragment).addToBackStack(null).commit();
    }
}
