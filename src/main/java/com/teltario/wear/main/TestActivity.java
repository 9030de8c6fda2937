/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.teltario.wear.main;

public class TestActivity {
}
