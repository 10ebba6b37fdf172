// Stand-in for MaterialCalendarView of the material-calendarview library 2.x
// (com.prolificinteractive.materialcalendarview), written for this project because the real
// library is not available to the build. It holds only what the app calls, plus two getters.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.WeekFields;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A one-month calendar built in code, with single selection. It reads no XML attributes.
 *
 * <p>Views, top to bottom: a header with the Button "<" (previous month), the month title
 * TextView (e.g. "March 2024", tag "mcv_title") and the Button ">" (next month); a row with the
 * short week day names, starting at the locale's first day of the week; six rows of seven day
 * tiles. A tile is a TextView whose text is the day number ("1".."31") and whose tag is its
 * CalendarDay, so a test finds it with findViewWithTag(CalendarDay.from(2024, 3, 15)) and taps it
 * with performClick(). Tiles outside the shown month are empty and invisible.
 *
 * <p>For every tile the decorators whose shouldDecorate accepts the day decorate one
 * DayViewFacade, in the order they were added (a later setDaysDisabled wins). A disabled tile is
 * not enabled (isEnabled() is false), is greyed and ignores taps. The facade's spans are set over
 * the tile's whole text, so they can be read from ((Spanned) tile.getText()).getSpans(...). A tap
 * on an enabled tile selects the day (the tile becomes isSelected()) and calls the
 * OnDateSelectedListener with selected true.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TextView[] tiles = new TextView[WEEKS * DAYS_IN_WEEK];
    private final LinearLayout[] weekRows = new LinearLayout[WEEKS];
    private final DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
    private TextView titleView;

    /**
     * First day of the month shown.
     */
    private LocalDate shownMonth = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selectedDate;
    private OnDateSelectedListener onDateSelectedListener;

    public MaterialCalendarView(Context context) {

        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setOrientation(VERTICAL);
        buildViews();
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {

        this.onDateSelectedListener = listener;
    }

    /**
     * Selects (or unselects) the day without calling the listener and without changing the month
     * shown. Only one day is selected at a time.
     */
    public void setDateSelected(@Nullable CalendarDay day, boolean selected) {

        if (day == null) {
            return;
        }
        if (selected) {
            selectedDate = day;
        } else if (day.equals(selectedDate)) {
            selectedDate = null;
        }
        refresh();
    }

    public void clearSelection() {

        selectedDate = null;
        refresh();
    }

    @Nullable
    public CalendarDay getSelectedDate() {

        return selectedDate;
    }

    /**
     * Shows the month of the given day.
     */
    public void setCurrentDate(@Nullable CalendarDay day) {

        if (day == null) {
            return;
        }
        shownMonth = day.getDate().withDayOfMonth(1);
        refresh();
    }

    /**
     * The first day of the month shown.
     */
    @NonNull
    public CalendarDay getCurrentDate() {

        return CalendarDay.from(shownMonth);
    }

    public void addDecorators(DayViewDecorator... decorators) {

        Collections.addAll(this.decorators, decorators);
        refresh();
    }

    /**
     * Asks every decorator again, for when the data behind them changed.
     */
    public void invalidateDecorators() {

        refresh();
    }

    private void buildViews() {

        Context context = getContext();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        previous.setContentDescription("Previous month");
        previous.setOnClickListener(v -> {
            shownMonth = shownMonth.minusMonths(1);
            refresh();
        });
        titleView = new TextView(context);
        titleView.setTag("mcv_title");
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Button next = new Button(context);
        next.setText(">");
        next.setContentDescription("Next month");
        next.setOnClickListener(v -> {
            shownMonth = shownMonth.plusMonths(1);
            refresh();
        });
        header.addView(previous, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDays.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int tileHeight = Math.round(40 * getResources().getDisplayMetrics().density);
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                TextView tile = new TextView(context);
                tile.setGravity(Gravity.CENTER);
                tile.setClickable(true);
                tile.setOnClickListener(this::onTileClick);
                tiles[week * DAYS_IN_WEEK + i] = tile;
                row.addView(tile, new LayoutParams(0, tileHeight, 1f));
            }
            weekRows[week] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void onTileClick(View tile) {

        // performClick reaches the listener even on a disabled view, so the state is checked here.
        Object tag = tile.getTag();
        if (!(tag instanceof CalendarDay) || !tile.isEnabled()) {
            return;
        }
        CalendarDay day = (CalendarDay) tag;
        selectedDate = day;
        refresh();
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(this, day, true);
        }
    }

    private void refresh() {

        titleView.setText(monthTitle());

        int offset = (shownMonth.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        LocalDate gridStart = shownMonth.minusDays(offset);
        int accent = accentColor();
        for (int week = 0; week < WEEKS; week++) {
            boolean weekInMonth = false;
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                LocalDate date = gridStart.plusDays(week * DAYS_IN_WEEK + i);
                TextView tile = tiles[week * DAYS_IN_WEEK + i];
                if (date.getMonthValue() != shownMonth.getMonthValue()) {
                    tile.setTag(null);
                    tile.setText("");
                    tile.setEnabled(false);
                    tile.setSelected(false);
                    tile.setBackground(null);
                    tile.setVisibility(INVISIBLE);
                    continue;
                }
                weekInMonth = true;
                CalendarDay day = CalendarDay.from(date);
                DayViewFacade facade = new DayViewFacade();
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(facade);
                    }
                }
                boolean disabled = Boolean.TRUE.equals(facade.getDaysDisabled());
                boolean selected = day.equals(selectedDate);

                SpannableString text = new SpannableString(String.valueOf(date.getDayOfMonth()));
                for (Object span : facade.getSpans()) {
                    text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tile.setTag(day);
                tile.setText(text);
                tile.setVisibility(VISIBLE);
                tile.setEnabled(!disabled);
                tile.setSelected(selected);
                if (selected) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(accent);
                    tile.setBackground(circle);
                    tile.setTextColor(Color.WHITE);
                } else {
                    tile.setBackground(null);
                    tile.setTextColor(disabled ? Color.LTGRAY : Color.BLACK);
                }
            }
            weekRows[week].setVisibility(weekInMonth ? VISIBLE : GONE);
        }
    }

    private String monthTitle() {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(shownMonth.getYear(), shownMonth.getMonthValue() - 1, 1);
        String title = new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(calendar.getTime());
        return title.isEmpty() ? title : title.substring(0, 1).toUpperCase(Locale.getDefault()) + title.substring(1);
    }

    private int accentColor() {

        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.rgb(0x3F, 0x51, 0xB5);
    }
}
