package com.adyen.threeds2.internal.deviceinfo.parameter.settings.system;

// Holds an outlined hidden-string decoder step. It is called on a null Companion, so it is static.
public final class MuteStreamsAffected {
    private MuteStreamsAffected() {
    }

    public static final class Companion {
        private Companion() {
        }

        public static long widen(char value) {
            return value;
        }
    }
}
