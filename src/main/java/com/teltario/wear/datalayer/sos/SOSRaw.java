/*
 * Declares SOSRaw, an empty class with no fields or methods.
 */
package com.teltario.wear.datalayer.sos;

public class SOSRaw {
}
