/*
 * Parses the four recurrence columns into rule arrays and millisecond date arrays in one
 * constructor. Each column is handled on its own, and the first malformed value aborts
 * construction with an exception. Rule text is split into lines, each handed to EventRecurrence.
 * Date text is split into lines and then commas, each line choosing its own time zone before
 * parseDate turns every date into epoch milliseconds.
 */
package com.teltario.wear.datamanager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The recurrence of a calendar event from its RRULE, RDATE, EXRULE and EXDATE columns, in the
 * RFC 5545 text the calendar stores. Several rules are separated by newlines. A date list is
 * "[TZID;]date[,date...]", each date "yyyyMMddTHHmmss" (in TZID, or local time without one),
 * "yyyyMMddTHHmmssZ" (UTC) or "yyyyMMdd" (an all-day date, taken at UTC midnight), and may also be
 * split over lines. A column that is null or empty leaves its field null.
 */
public class RecurrenceSet {
    /**
     * Each of these is null when its column was blank; otherwise it holds one entry per non-blank
     * rule line or date, in text order.
     */
    public EventRecurrence[] rrules;
    public long[] rdates;
    public EventRecurrence[] exrules;
    public long[] exdates;

    /**
     * Throws IllegalArgumentException on a rule without a known FREQ or on a malformed date.
     */
    public RecurrenceSet(String rruleStr, String rdateStr, String exruleStr, String exdateStr) {
        rrules = parseRules(rruleStr);
        rdates = parseDates(rdateStr);
        exrules = parseRules(exruleStr);
        exdates = parseDates(exdateStr);
    }

    private static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    private static EventRecurrence[] parseRules(String str) {
        if (isEmpty(str)) {
            return null;
        }
        List<EventRecurrence> rules = new ArrayList<>();
        for (String line : str.split("\n")) {
            if (!isEmpty(line)) {
                EventRecurrence recurrence = new EventRecurrence();
                recurrence.parse(line);
                rules.add(recurrence);
            }
        }
        return rules.toArray(new EventRecurrence[rules.size()]);
    }

    private static long[] parseDates(String str) {
        if (isEmpty(str)) {
            return null;
        }
        List<Long> dates = new ArrayList<>();
        for (String line : str.split("\n")) {
            // The zone resets for every line, so a TZID prefix affects only the dates on its own
            // line.
            TimeZone tz = TimeZone.getDefault();
            int semicolon = line.indexOf(';');
            if (semicolon >= 0) {
                // TimeZone.getTimeZone gives GMT for an ID it does not know rather than failing.
                tz = TimeZone.getTimeZone(line.substring(0, semicolon).trim());
                line = line.substring(semicolon + 1);
            }
            for (String date : line.split(",")) {
                if (!isEmpty(date)) {
                    dates.add(parseDate(date.trim(), tz));
                }
            }
        }
        long[] result = new long[dates.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = dates.get(i);
        }
        return result;
    }

    private static long parseDate(String date, TimeZone tz) {
        // Length picks the form: 8 is all-day, 16 ending in Z is UTC, 15 is local; anything else,
        // or a missing T at index 8, is rejected.
        boolean allDay = date.length() == 8;
        boolean utc = date.length() == 16 && date.charAt(15) == 'Z';
        if (!allDay && ((!utc && date.length() != 15) || date.charAt(8) != 'T')) {
            throw new IllegalArgumentException("bad recurrence date: " + date);
        }
        try {
            Calendar c = Calendar.getInstance(allDay || utc ? TimeZone.getTimeZone("UTC") : tz);
            // clear zeroes every field, milliseconds included, so only the parsed parts set the
            // time.
            c.clear();
            // Calendar months start at 0, hence the - 1.
            c.set(Integer.parseInt(date.substring(0, 4)),
                    Integer.parseInt(date.substring(4, 6)) - 1,
                    Integer.parseInt(date.substring(6, 8)));
            if (!allDay) {
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date.substring(9, 11)));
                c.set(Calendar.MINUTE, Integer.parseInt(date.substring(11, 13)));
                c.set(Calendar.SECOND, Integer.parseInt(date.substring(13, 15)));
            }
            return c.getTimeInMillis();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad recurrence date: " + date);
        }
    }
}
