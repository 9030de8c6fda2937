package com.teltario.wear.watchface.datacenter;

/**
 * One wellness ECG reading: relax and stress, each 0..100.
 */
public class ECG {
    private final int relax;
    private final int stress;

    public ECG(int relax, int stress) {
        this.relax = relax;
        this.stress = stress;
    }

    public int getRelax() {
        return relax;
    }

    public int getStress() {
        return stress;
    }
}
