// Stand-in for OnDateSelectedListener of the material-calendarview library 2.x
// (com.prolificinteractive.materialcalendarview), written for this project because the real
// library is not available to the build.
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

/**
 * Called when the user taps an enabled day; selected is true for a day that became selected.
 * Selecting a day from code (setDateSelected) does not call it.
 */
public interface OnDateSelectedListener {

    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
