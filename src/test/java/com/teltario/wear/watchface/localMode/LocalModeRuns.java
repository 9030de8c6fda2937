/*
 * Test helper that resets Faces for a square watch and nulls the static self-typed instances of
 * LocalMode, LocalModeScheduler and InstantLaunchDataManager.
 */
package com.teltario.wear.watchface.localMode;

import com.teltario.wear.instantlaunch.InstantLaunchDataManager;
import com.teltario.wear.watchface.ui.Faces;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Faces.reset(square watch), and drops the watch's own process-wide instances the power and button jobs use. */
public final class LocalModeRuns {
    private LocalModeRuns() {
    }

    public static void reset() throws IllegalAccessException {
        Faces.reset(false);
        for (Class<?> c : new Class<?>[] {LocalMode.class, LocalModeScheduler.class, InstantLaunchDataManager.class}) {
            for (Field field : c.getDeclaredFields()) {
                // Only static fields whose type is the class itself are cleared, so other static
                // state stays.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == c) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
