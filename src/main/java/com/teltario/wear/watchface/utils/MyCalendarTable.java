/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.teltario.wear.watchface.utils;

public class MyCalendarTable {
}
