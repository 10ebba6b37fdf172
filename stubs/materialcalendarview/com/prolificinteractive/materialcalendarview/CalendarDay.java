// Stand-in for CalendarDay of the material-calendarview library 2.x
// (com.prolificinteractive.materialcalendarview), written for this project because the real
// library is not available to the build. It holds only what the app calls.
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.threeten.bp.LocalDate;

/**
 * One calendar day. Months run from 1 (January) to 12, as in LocalDate. Equal days are equal
 * objects, so a CalendarDay works as a HashSet or HashMap key.
 */
public final class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {

        this.date = date;
    }

    /**
     * Returns null for a null date.
     */
    public static CalendarDay from(@Nullable LocalDate date) {

        return date == null ? null : new CalendarDay(date);
    }

    /**
     * month is 1..12.
     */
    @NonNull
    public static CalendarDay from(int year, int month, int day) {

        return new CalendarDay(LocalDate.of(year, month, day));
    }

    @NonNull
    public LocalDate getDate() {

        return date;
    }

    public int getYear() {

        return date.getYear();
    }

    /**
     * 1 (January) to 12.
     */
    public int getMonth() {

        return date.getMonthValue();
    }

    public int getDay() {

        return date.getDayOfMonth();
    }

    @Override
    public boolean equals(Object o) {

        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {

        return date.hashCode();
    }

    @Override
    public String toString() {

        return "CalendarDay{" + date + "}";
    }
}
