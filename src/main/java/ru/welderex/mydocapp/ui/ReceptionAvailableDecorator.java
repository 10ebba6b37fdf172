/*
 * Marks a fixed set of calendar days with a dot and enables them, for a MaterialCalendarView that
 * asks this decorator about each day.
 */
package ru.welderex.mydocapp.ui;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class ReceptionAvailableDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;

    public ReceptionAvailableDecorator(Collection<CalendarDay> calendarDays) {

        // Copied into a HashSet so shouldDecorate is a hash lookup; later changes to the passed
        // collection have no effect.
        this.dates = new HashSet<>(calendarDays);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {

        view.setDaysDisabled(false);
        view.addSpan(new DotSpan());
    }
}
