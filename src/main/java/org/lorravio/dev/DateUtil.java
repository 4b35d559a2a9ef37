/*
 * Converts a date string to a java.sql.Date by trying a fixed list of patterns in order. It
 * returns the first pattern that strictly consumes the whole string and raises SQLException when
 * none fits.
 */
package org.lorravio.dev;

import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DateUtil {
    
    /**
     * Order decides ambiguous input: a string shaped like dd-MM-yyyy whose first two numbers are
     * both 12 or less matches MM-dd-yyyy first and is read month first. The dd-MM-yyyy pattern is
     * reached only when the first number exceeds 12.
     */
    private static final List<String> DATE_FORMATS = new ArrayList<>();

    static {
        DATE_FORMATS.add("yyyy-MM-dd"); // Format ISO 
        DATE_FORMATS.add("dd/MM/yyyy"); // Format européen
        DATE_FORMATS.add("MM-dd-yyyy"); // Format américain
        DATE_FORMATS.add("dd-MM-yyyy"); 
        DATE_FORMATS.add("yyyy/MM/dd"); 
        DATE_FORMATS.add("yyyy.MM.dd"); 
        DATE_FORMATS.add("dd.MM.yyyy"); 
        DATE_FORMATS.add("MM/dd/yyyy"); 
        DATE_FORMATS.add("yyyyMMdd");
    }

    public static Date parseStringToSQLDate(String dateStr) throws SQLException {
        for (String format : DATE_FORMATS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                sdf.setLenient(false); // Strict parsing
                ParsePosition position = new ParsePosition(0);
                java.util.Date parsedDate = sdf.parse(dateStr, position); // Attempt to parse the whole date
                // Strict mode makes parse return null for impossible values such as month 13. The
                // index check rejects input with text left over after the pattern, so a pattern
                // must cover the whole string to succeed.
                if (parsedDate == null || position.getIndex() != dateStr.length()) {
                    // Thrown only to reach the catch below and move on to the next pattern.
                    throw new ParseException(dateStr, position.getErrorIndex());
                }
                // None of the patterns carry a time or zone, so the result holds midnight of that
                // day in the JVM default time zone.
                return new Date(parsedDate.getTime()); // Return java.sql.Date if successful
            } catch (ParseException e) {
                // Try the next format if parsing fails
            }
        }
        // Reached only after all nine patterns have failed.
        throw new SQLException("Impossible de convertir la chaîne de date : " + dateStr);
    }

}
