/*
 * Converts between day.month.year text and Joda DateTime or java.time LocalDate values. The
 * LocalDate methods go through the DateTime pair, so both use one pattern.
 */
package info.jalralor.licence;

import java.time.LocalDate;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateFormatter {

    static public DateTime stringToDateTime(String dateString){
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
        return formatter.parseDateTime(dateString);
    }

    static public String dateTimeToString(DateTime dateTime){
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd.MM.yyyy");
        return formatter.print(dateTime);
    }

    public static String localDateToString(LocalDate localDate) {
        // withDate keeps the current time of day and zone from new DateTime(); only the date is
        // printed, so they never reach the text.
        DateTime dt = new DateTime().withDate(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth());
        return dateTimeToString(dt);
    }

    public static LocalDate stringToLocalDate(String dateText) {
        DateTime dt = stringToDateTime(dateText);
        // Copies year, month and day, dropping the parsed time and zone.
        return LocalDate.of(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth());
    }


    /**
     * Same day-month-year order, but separated by slashes.
     */
    public static String dateTimeToCBRDateParameter(DateTime date){
        return date.toString("dd/MM/yyyy");
    }
}
