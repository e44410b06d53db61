// Stand-in for the Play services ad request: it carries the test devices to the ad manager.
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.al;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

    /** The request as the ad manager reads it. */
    public final al b;

    private AdRequest(Builder builder) {
        b = new al(builder.testDevices);
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
