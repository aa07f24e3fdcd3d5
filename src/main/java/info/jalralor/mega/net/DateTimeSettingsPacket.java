package info.jalralor.mega.net;

import info.jalralor.binaryserializer.BinarySerializable;
import info.jalralor.binaryserializer.Serialize;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Пакет с датой и временем табло: местное время в секундах от 1970 года.
 */
@BinarySerializable
public class DateTimeSettingsPacket extends Packet {

    /**
     * Поправка в секундах, добавляемая к времени компьютера при синхронизации.
     */
    public static int timeZoneAdjustment = 0;

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @Serialize(offset = 0)
    private final int stamp;

    DateTimeSettingsPacket(int stamp) {
        this.stamp = stamp;
        setPacketType(PacketType.DATETIME_SETTINGS);
    }

    private void postCreate() throws InvalidPacketException {
        checkType(PacketType.DATETIME_SETTINGS);
    }

    public int getStamp() {
        return stamp;
    }

    /**
     * Переводит время календаря в метку табло с учетом {@link #timeZoneAdjustment}.
     */
    public static int convertCalendarToStamp(Calendar c) {
        // Adding the zone offset makes the stamp count local clock time: 12:00 at UTC+3 gives the
        // seconds of 12:00 UTC, 10800 more than the true epoch value.
        long millis = c.getTimeInMillis() + c.getTimeZone().getOffset(c.getTimeInMillis());
        return (int) (millis / 1000) + timeZoneAdjustment;
    }

    /**
     * Переводит метку табло в календарь с теми же датой и временем в местном часовом поясе.
     */
    public static Calendar convertTimestampToCalendar(int stamp) {
        // Reading the fields in UTC undoes the offset added by convertCalendarToStamp.
        Calendar utc = new GregorianCalendar(UTC);
        utc.setTimeInMillis(stamp * 1000L);
        Calendar result = new GregorianCalendar();
        // clear() resets milliseconds and all other fields, so only the six set below count.
        result.clear();
        result.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
                utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
        return result;
    }
}
