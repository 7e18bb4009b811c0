package com.crashlytics.android.core;

/**
 * Stand-in for Crashlytics' core (not served by any registry here): it holds its disabled flag.
 */
public class CrashlyticsCore {

    public final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
