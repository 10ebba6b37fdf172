// Stand-in for DayViewFacade of the material-calendarview library 2.x
// (com.prolificinteractive.materialcalendarview), written for this project because the real
// library is not available to the build. It holds only what the app calls.
package com.prolificinteractive.materialcalendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * What the decorators set for one day. MaterialCalendarView hands the same facade to every
 * decorator that wants the day, in order, so a later setDaysDisabled call wins and spans add up.
 */
public class DayViewFacade {

    private Boolean daysDisabled;
    private final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    /**
     * A disabled day is greyed out and cannot be selected.
     */
    public void setDaysDisabled(boolean daysDisabled) {

        this.daysDisabled = daysDisabled;
    }

    /**
     * The span is set over the whole day number text of the tile.
     */
    public void addSpan(Object span) {

        if (span != null) {
            spans.add(span);
        }
    }

    /**
     * Null when no decorator said anything about it.
     */
    Boolean getDaysDisabled() {

        return daysDisabled;
    }

    List<Object> getSpans() {

        return spans;
    }
}
