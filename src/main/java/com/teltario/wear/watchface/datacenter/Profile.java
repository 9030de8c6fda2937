package com.teltario.wear.watchface.datacenter;

/**
 * The wellness profile: height in cm, weight in kg and the daily step goal.
 */
public class Profile {
    private final int height;
    private final int weight;
    private final int targetStep;

    public Profile(int height, int weight, int targetStep) {
        this.height = height;
        this.weight = weight;
        this.targetStep = targetStep;
    }

    public int getHeight() {
        return height;
    }

    public int getTargetStep() {
        return targetStep;
    }

    public int getWeight() {
        return weight;
    }
}
