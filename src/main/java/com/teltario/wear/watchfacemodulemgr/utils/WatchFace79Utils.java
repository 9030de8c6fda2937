package com.teltario.wear.watchfacemodulemgr.utils;

/**
 * Animation tables of WatchFace79. One cycle is a full turn of the dial, in which the widgets go
 * once around the center while the background light comes up, then a rest with the light on
 * that fades out at the end. At the face's 55 ms per frame a cycle lasts about 7 s.
 */
public class WatchFace79Utils {
    private static final int TURN_FRAMES = 40;
    private static final int CYCLE_FRAMES = 128;
    private static final int FADE_FRAMES = 20;
    private static final int BACKGROUND_FRAMES = 36;

    /**
     * Animation frame to background bitmap (0..35): the 36 backgrounds spread over the turn, the
     * first one at rest.
     */
    public static final int[] FRAME_MAPPING_TABLE = new int[CYCLE_FRAMES];
    /**
     * 1 where the widgets step on by 9 degrees: 40 steps bring them back to their start angles.
     */
    public static final int[] SHOULD_ROTATE_WIDGET = new int[CYCLE_FRAMES];

    static {
        for (int i = 0; i < TURN_FRAMES; i++) {
            FRAME_MAPPING_TABLE[i] = i * BACKGROUND_FRAMES / TURN_FRAMES;
            SHOULD_ROTATE_WIDGET[i] = 1;
        }
    }

    /**
     * 0 at frame 0 (the ambient frame), rising to 0xff over the turn, fading out over the last
     * frames of the cycle.
     */
    public static int getBackgroundOpacityByFrameNumber(int frameNumber) {
        if (frameNumber < TURN_FRAMES) {
            return 0xff * frameNumber / TURN_FRAMES;
        } else if (frameNumber >= CYCLE_FRAMES - FADE_FRAMES) {
            return 0xff * (CYCLE_FRAMES - frameNumber) / FADE_FRAMES;
        }
        return 0xff;
    }

    /**
     * The widgets fade out in the first half of the turn and back in in the second; they are
     * fully opaque (0xff, and so tappable) only while they stand still.
     */
    public static int getWidgetOpacityByFrameNumber(int frameNumber) {
        if (frameNumber < TURN_FRAMES) {
            return 0xff * Math.abs(frameNumber - TURN_FRAMES / 2) / (TURN_FRAMES / 2);
        }
        return 0xff;
    }
}
