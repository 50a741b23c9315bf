package com.brabeza;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.mpxj.DateOrder;

/**
 * The date format of a project: one of the formats MS Project numbers
 * 0 to 20, with the order of day, month and year and the date separator
 * of the project.
 */
public class DateFormatter {
    /**
     * The patterns of the formats in day-month-year order, by format number.
     */
    private static final String[] PATTERNS = {
        "dd/MM/yy HH:mm", "dd/MM/yy", "dd MMMM yyyy HH:mm", "dd MMMM yyyy", "dd MMM HH:mm",
        "dd MMM ''yy", "dd MMMM", "dd MMM", "EEE dd/MM/yy HH:mm", "EEE dd/MM/yy", "EEE dd MMM ''yy",
        "EEE HH:mm", "dd/MM", "dd", "HH:mm", "EEE dd MMM", "EEE dd/MM", "EEE dd", "u/'W'ww",
        "u/'W'ww/yy HH:mm", "dd/MM/yyyy"
    };

    /** Dates in the form 25/05/98. */
    public static final DateFormatter DD_MM_YY = new DateFormatter(1);

    private int value;
    private DateOrder order = DateOrder.DMY;
    private String separator = "/";

    private DateFormatter(int value) {
        this.value = value;
    }

    /**
     * Get a new formatter for a format number.
     * @param value The format number, 0 to 20; any other gives DD_MM_YY.
     * @return The formatter.
     */
    public static DateFormatter getInstance(int value) {
        return new DateFormatter(value >= 0 && value < PATTERNS.length ? value : DD_MM_YY.value);
    }

    /**
     * Get the format number.
     * @return The format number.
     */
    public int getValue() {
        return value;
    }

    /**
     * Set which of day, month and year comes first.
     * @param order The date order.
     */
    public void setFormatFirst(DateOrder order) {
        this.order = order;
    }

    /**
     * Set the separator of day, month and year.
     * @param separator The separator.
     */
    public void setDateSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Format a date.
     * @param date The date.
     * @return The formatted date.
     */
    public String format(Date date) {
        String pattern = PATTERNS[value];
        if (order == DateOrder.MDY)
            pattern = pattern.replace("dd/MM", "MM/dd");
        else if (order == DateOrder.YMD)
            pattern = pattern.replace("dd/MM/yyyy", "yyyy/MM/dd").replace("dd/MM/yy", "yy/MM/dd")
                    .replace("dd/MM", "MM/dd");
        return new SimpleDateFormat(pattern.replace("/", "'" + separator.replace("'", "''") + "'")).format(date);
    }
}
