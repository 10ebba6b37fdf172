/*
 * Builds a fixed set of display strings for an appointment ticket from either of two API models,
 * so screens read one shape whatever the source. fromReceptionTicket copies most fields as they
 * are and reformats only the date. fromResultItemInfoModel takes names and the address from nested
 * objects and splits one combined date-time string into a date label and a time label. Both date
 * helpers parse with the pattern they are given and return an empty string when parsing fails, so
 * a bad date shows as blank and does not stop construction.
 */
package ru.welderex.mydocapp.common.model;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.welderex.mydocapp.RedocApi.Api.Appointment.CreateReception.ReceptionTicket;
import ru.welderex.mydocapp.RedocApi.Api.Appointment.GetActiveTickets.ResultItemInfoModel;

public class Ticket {

    private final String numberLabel;
    private final String pinLabel;
    private final String serviceLabel;
    private final String placeLabel;
    private final String addressLabel;
    private final String dateLabel;
    private final String timeLabel;
    private final String timeIntervalLabel;

    /**
     * Private, so instances come only from the two factory methods. Arguments are stored in the
     * order passed, so callers must keep the number, pin, service, place, address, date, time,
     * interval order.
     */
    private Ticket(String numberLabel,
                   String pinLabel,
                   String serviceLabel,
                   String placeLabel,
                   String addressLabel,
                   String dateLabel,
                   String timeLabel,
                   String timeIntervalLabel) {

        this.numberLabel = numberLabel;
        this.pinLabel = pinLabel;
        this.serviceLabel = serviceLabel;
        this.placeLabel = placeLabel;
        this.addressLabel = addressLabel;
        this.dateLabel = dateLabel;
        this.timeLabel = timeLabel;
        this.timeIntervalLabel = timeIntervalLabel;
    }

    public static Ticket fromReceptionTicket(ReceptionTicket ticket) {

        // The time string is used as received; only the date goes through getDate, with a
        // dd.MM.yyyy input pattern. getAttributes() must be non-null or this throws
        // NullPointerException.
        return new Ticket(ticket.getTicketNumber(),
                ticket.getTicketPin(),
                ticket.getService(),
                ticket.getPlace(),
                ticket.getAddress(),
                getDate(ticket.getDate(), "dd.MM.yyyy"),
                ticket.getTime(),
                ticket.getAttributes().getpName()
        );
    }

    public static Ticket fromResultItemInfoModel(ResultItemInfoModel model) {

        // getService(), getPlace() and getAttributes() must each be non-null, or this throws
        // NullPointerException before any Ticket is made.
        return new Ticket(model.getTicketNumber(),
                model.getTicketPin(),
                model.getService().getName(),
                model.getPlace().getName(),
                model.getPlace().getAddress(),
                getDate(model.getTicketDateTime(), "yyyy-MM-dd'T'HH:mm:ss"),
                getTime(model.getTicketDateTime(), "yyyy-MM-dd'T'HH:mm:ss"),
                model.getAttributes().getpName()
        );
    }

    private static String getDate(String dateString, String pattern) {

        SimpleDateFormat parser = new SimpleDateFormat(pattern);

        // The array follows Calendar numbering, where Sunday is 1, so index 0 stays empty and the
        // Russian names run from Sunday to Saturday. EEEE in the output pattern picks its name
        // from here.
        DateFormatSymbols daysOfWeek = new DateFormatSymbols() {
            @Override
            public String[] getWeekdays() {
                return new String[]{"", "Воскресенье", "Понедельник", "Вторник", "Среда",
                        "Четверг", "Пятница", "Суббота"};
            }
        };

        try {
            Date parsedDate = parser.parse(dateString);
            // Output keeps the day first and appends the weekday name after a space, so dd.MM.yyyy
            // input comes out as the same digits followed by the weekday.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy EEEE", daysOfWeek);

            return outputFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException; callers get an empty label, never null.
        return "";
    }

    private static String getTime(String dateString, String pattern) {

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            Date date = sdf.parse(dateString);
            // Only hour and minute are written, in 24-hour form; the seconds from the input are
            // dropped.
            SimpleDateFormat ouputDateFormat = new SimpleDateFormat("HH:mm", new Locale("ru", "RU"));

            return ouputDateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public String getNumberLabel() {
        return numberLabel;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public String getPinLabel() {
        return pinLabel;
    }

    public String getServiceLabel() {
        return serviceLabel;
    }

    public String getPlaceLabel() {
        return placeLabel;
    }

    public String getTimeIntervalLabel() {
        return timeIntervalLabel;
    }

    public String getAddressLabel() {
        return addressLabel;
    }
}
