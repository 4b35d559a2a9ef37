package org.lorravio.tools;

/**
 * La classe {@code DateFormatter} fournit des formats pour les objets {@code java.util.Date}.
 * Elle est utilisée pour standardiser le format des dates dans l'application.
 */
public class DateFormatter {
    /**
     * Format de date pour les objets {@code java.sql.Date}.
     * Exemple : "yyyy-MM-dd".
     */
    String date_format = "yyyy-MM-dd";

    /**
     * Format de date et d'heure pour les objets {@code java.sql.Timestamp} et {@code java.util.Date}.
     * Exemple : "dd-MM-yyyy HH:mm:ss".
     */
    String dateTime_format = "dd-MM-yyyy HH:mm:ss";

    /**
     * Format de l'heure pour les objets {@code java.sql.Time}.
     * Exemple : "HH:mm:ss.SSS".
     */
    String time_format = "HH:mm:ss.SSS";

    /**
     * Obtient le format de date pour les objets {@code java.sql.Date}.
     * @return le format de date
     */
    public String getDate_format() {
        return date_format;
    }

    /**
     * Définit le format de date pour les objets {@code java.sql.Date}.
     * @param date_format le nouveau format de date
     */
    public void setDate_format(String date_format) {
        // No check is made here: any string, null included, is stored as the pattern.
        this.date_format = date_format;
    }

    /**
     * Obtient le format de date et d'heure pour les objets {@code java.sql.Timestamp} et {@code java.util.Date}.
     * @return le format de date et d'heure
     */
    public String getDateTime_format() {
        // This pattern puts the day first, unlike the year-first date pattern. A value written
        // with one of them cannot be read back with the other.
        return dateTime_format;
    }

    /**
     * Définit le format de date et d'heure pour les objets {@code java.sql.Timestamp} et {@code java.util.Date}.
     * @param dateTime_format le nouveau format de date et d'heure
     */
    public void setDateTime_format(String dateTime_format) {
        this.dateTime_format = dateTime_format;
    }

    /**
     * Obtient le format de l'heure pour les objets {@code java.sql.Time}.
     * @return le format de l'heure
     */
    public String getTime_format() {
        // The time pattern keeps milliseconds, so times carry three fraction digits, e.g.
        // 14:05:09.042.
        return time_format;
    }

    /**
     * Définit le format de l'heure pour les objets {@code java.sql.Time}.
     * @param time_format le nouveau format de l'heure
     */
    public void setTime_format(String time_format) {
        this.time_format = time_format;
    }
}
