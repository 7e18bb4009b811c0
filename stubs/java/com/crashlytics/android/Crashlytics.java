package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (not served by any registry here): a kit that holds its core and
 * reports nothing.
 */
public class Crashlytics extends Kit {

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
