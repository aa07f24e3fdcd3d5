package info.jalralor.mega.net;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Разбор времени вида Ч:ММ или Ч:ММ:СС.
 */
public class TimeParser {

    /**
     * Hours take one or two digits, minutes exactly two, and seconds are optional with exactly two
     * digits.
     */
    private static final Pattern TIME = Pattern.compile("^(\\d{1,2}):(\\d{2})(?::(\\d{2}))?$");

    private TimeParser() {
    }

    /**
     * @return число секунд от начала суток
     * @throws IllegalArgumentException если строка не является временем
     */
    public static int parseTime(String s) throws IllegalArgumentException {
        // A null string becomes empty, so it fails the match with IllegalArgumentException rather
        // than NullPointerException. Surrounding spaces are allowed.
        Matcher m = TIME.matcher(s == null ? "" : s.trim());
        if (!m.matches())
            throw new IllegalArgumentException("Строка не является временем: " + s);
        int h = Integer.parseInt(m.group(1));
        int min = Integer.parseInt(m.group(2));
        int sec = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        // The pattern accepts values such as 99:99, so the ranges are checked here.
        if (h > 23 || min > 59 || sec > 59)
            throw new IllegalArgumentException("Недопустимое время: " + s);
        // Result is 0..86399. For example, "1:05:30" gives 3600 + 300 + 30 = 3930.
        return h * 3600 + min * 60 + sec;
    }
}
