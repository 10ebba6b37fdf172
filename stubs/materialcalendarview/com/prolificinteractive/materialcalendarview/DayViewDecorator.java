// Stand-in for DayViewDecorator of the material-calendarview library 2.x
// (com.prolificinteractive.materialcalendarview), written for this project because the real
// library is not available to the build.
package com.prolificinteractive.materialcalendarview;

/**
 * Decides which days it changes (shouldDecorate) and how (decorate, on a fresh DayViewFacade for
 * each day). MaterialCalendarView applies decorators in the order they were added, so for the same
 * property a later decorator wins.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
