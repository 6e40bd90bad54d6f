// Stand-in for Fabric: building and starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    Fabric() {
    }

    /**
     * Starts no kits, unlike Fabric, which initializes them here.
     */
    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
