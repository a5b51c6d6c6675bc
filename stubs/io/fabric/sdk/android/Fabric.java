// Stand-in for Fabric: there is no Fabric service here; its kits (the Crashlytics and Answers
// stand-ins) need no starting and write to the log.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (instance == null) instance = fabric;
        return instance;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
