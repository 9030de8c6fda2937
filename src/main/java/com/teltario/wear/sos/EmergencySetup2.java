/*
 * Adds nothing to EmergencySetup2Preload except its own listener type, which the host activity
 * implements; all screen behaviour is inherited.
 */
package com.teltario.wear.sos;

/**
 * Step of EmergencyMain after the countdown when the contacts are not to be shown. Same screen as
 * the preload variant; only its listener type belongs to EmergencyMain.
 */
public class EmergencySetup2 extends EmergencySetup2Preload {

    /**
     * The framework recreates fragments by reflection, so a public no-argument constructor is
     * required.
     */
    public EmergencySetup2() {
    }

    /**
     * Extends the preload listener, so the inherited onAttach accepts EmergencyMain.
     */
    public interface OnFragmentInteractionListener extends EmergencySetup2Preload.OnFragmentInteractionListener {
    }
}
