// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Play services analytics v4, not served
// here): builders of hit parameter maps with the Measurement Protocol keys (&t, &ec, &ea, &el, &exd, &exf).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder fills its own map keyed by Measurement Protocol parameters, starting with its hit
 * type under &t. build() returns a copy, so later setters leave maps already built unchanged.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {
        private final Map<String, String> map = new HashMap<String, String>();

        @SuppressWarnings("unchecked")
        protected T set(String paramName, String paramValue) {
            map.put(paramName, paramValue);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(map);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return set("&el", label);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            set("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("&exd", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("&exf", fatal ? "1" : "0");
        }
    }
}
