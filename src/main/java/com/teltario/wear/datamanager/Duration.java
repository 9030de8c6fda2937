/*
 * Turns a calendar DURATION string into milliseconds with a single left-to-right scan, keeping the
 * result in millis for getMillis.
 */
package com.teltario.wear.datamanager;

/**
 * RFC 5545 duration as the calendar stores it in an event's DURATION, e.g. "P3600S", "PT1H30M",
 * "P1D" or "-P2W": an optional sign, then "P", then weeks or days, then after "T" hours, minutes
 * and seconds. Until a parse succeeds it is zero long.
 */
public class Duration {
    private long millis;

    public Duration() {
    }

    /**
     * Parses str into this duration. Null, empty or malformed text throws and leaves the duration
     * zero.
     */
    public void parse(String str) throws DateException {
        millis = 0;
        if (str == null || str.isEmpty()) {
            throw new DateException("empty duration");
        }
        int index = 0;
        long sign = 1;
        char c = str.charAt(0);
        if (c == '-' || c == '+') {
            sign = c == '-' ? -1 : 1;
            index++;
        }
        if (index >= str.length() || str.charAt(index) != 'P') {
            throw new DateException("duration must start with P: " + str);
        }
        long seconds = 0;
        long n = 0;
        boolean inTime = false;
        boolean hasNumber = false;
        boolean hasPart = false;
        // Digits build n; a designator letter adds n times its unit in seconds and clears n. T is
        // accepted only once and only while no number is pending, W and D only before it, H and M
        // only after it. E.g. -PT1H30M gives 3600 + 1800 = 5400 s, so -5400000 ms.
        for (index++; index < str.length(); index++) {
            c = str.charAt(index);
            if (c >= '0' && c <= '9') {
                n = n * 10 + (c - '0');
                hasNumber = true;
            } else if (c == 'T' && !hasNumber && !inTime) {
                inTime = true;
            } else if (!hasNumber) {
                throw new DateException("missing number before " + c + " in " + str);
            } else {
                // M before T (a month) is not accepted and falls through to the error below.
                if (c == 'W' && !inTime) {
                    seconds += n * 7 * 24 * 60 * 60;
                } else if (c == 'D' && !inTime) {
                    seconds += n * 24 * 60 * 60;
                } else if (c == 'H' && inTime) {
                    seconds += n * 60 * 60;
                } else if (c == 'M' && inTime) {
                    seconds += n * 60;
                } else if (c == 'S') {
                    // The calendar also writes seconds without the "T", as in "P3600S".
                    seconds += n;
                } else {
                    throw new DateException("unexpected " + c + " in duration " + str);
                }
                n = 0;
                hasNumber = false;
                hasPart = true;
            }
        }
        // A trailing number with no letter, as in PT5, or no part at all, as in P or PT, is
        // rejected.
        if (hasNumber || !hasPart) {
            throw new DateException("incomplete duration " + str);
        }
        // Seconds become milliseconds only here, so the sign applies once, to the total.
        millis = sign * seconds * 1000;
    }

    public long getMillis() {
        return millis;
    }
}
