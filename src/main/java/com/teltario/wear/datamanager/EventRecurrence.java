/*
 * Parses only the FREQ part of a recurrence rule into an int constant and keeps the trimmed rule
 * text for toString.
 */
package com.teltario.wear.datamanager;

import java.util.Locale;

/**
 * One RFC 5545 recurrence rule (RRULE or EXRULE value), e.g. "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO".
 * freq holds the rule's FREQ as one of the constants below; the other parts are kept as text.
 */
public class EventRecurrence {
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    private static final String[] FREQ_NAMES = {
            "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY"};

    public int freq;

    private String rule;

    /**
     * Throws IllegalArgumentException when the rule has no known FREQ.
     */
    public void parse(String recur) {
        rule = recur.trim();
        freq = 0;
        // Parts are split on ';' and matched by key ignoring case, so freq=weekly;interval=2
        // yields WEEKLY (5): the constant is the name's index in FREQ_NAMES plus SECONDLY. If FREQ
        // appears more than once, the last recognized value wins.
        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase("FREQ")) {
                // Locale.US keeps upper-casing independent of the device locale, so names like
                // DAILY still match.
                String name = part.substring(eq + 1).trim().toUpperCase(Locale.US);
                for (int i = 0; i < FREQ_NAMES.length; i++) {
                    if (FREQ_NAMES[i].equals(name)) {
                        freq = i + SECONDLY;
                    }
                }
            }
        }
        if (freq == 0) {
            throw new IllegalArgumentException("no valid FREQ in recurrence rule: " + recur);
        }
    }

    @Override
    public String toString() {
        return rule;
    }
}
