/*
 * A calendar decorator that disables every day not in the collection it was built with. The
 * collection is therefore the set of days left open to choose.
 */
package ru.welderex.mydocapp.ui;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

public class ReceptionDisabledDaysDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;

    public ReceptionDisabledDaysDecorator(Collection<CalendarDay> calendarDays) {

        // Copied into a HashSet so each shouldDecorate call is a hash lookup; CalendarDay equality
        // decides membership.
        this.dates = new HashSet<>(calendarDays);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        // Inverted test: a day in the set is left alone and any other day is decorated. With a set
        // of only the 3rd and 5th, the 4th gets disabled.
        return !dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {

        // Runs only for days that shouldDecorate accepted.
        view.setDaysDisabled(true);
    }
}
