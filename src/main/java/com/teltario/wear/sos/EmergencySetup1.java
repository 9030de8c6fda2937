/*
 * Adds nothing to EmergencySetup1Preload except its own listener type, which the host activity
 * implements; all screen behaviour is inherited.
 */
package com.teltario.wear.sos;

/**
 * Countdown step of EmergencyMain. It counts down, sounds and vibrates exactly like the preload
 * variant and reports the same setup1 and timeout URIs; only its listener type belongs to
 * EmergencyMain.
 */
public class EmergencySetup1 extends EmergencySetup1Preload {

    /**
     * The framework recreates fragments by reflection, so a public no-argument constructor is
     * required.
     */
    public EmergencySetup1() {
    }

    /**
     * Extends the preload listener, so the inherited onAttach accepts EmergencyMain.
     */
    public interface OnFragmentInteractionListener extends EmergencySetup1Preload.OnFragmentInteractionListener {
    }
}
