/*
 * Checked error that Duration.parse throws for text it cannot read.
 */
package com.teltario.wear.datamanager;

/**
 * A date, duration or recurrence text that does not follow RFC 5545.
 */
public class DateException extends Exception {

    public DateException(String message) {
        super(message);
    }
}
