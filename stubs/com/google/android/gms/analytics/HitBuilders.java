// Stand-in for the Google Play services client library (not the real library), written from the callers in this project.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of the parameter maps of analytics hits. */
public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> mParams = new HashMap<String, String>();

        /**
         * This stub keys hits by plain names such as "category", unlike the library, which uses
         * its own parameter keys.
         */
        @SuppressWarnings("unchecked")
        T set(String name, String value) {
            mParams.put(name, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mParams);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("type", "event");
        }

        public EventBuilder(String category, String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("type", "screenview");
        }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder(String category, String variable, long value) {
            set("type", "timing");
            set("category", category);
            set("variable", variable);
            set("value", String.valueOf(value));
        }
    }
}
