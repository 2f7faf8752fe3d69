package com.talradex.internal;

public final class BuildConfig extends BuildConfigBase {
    public static final BuildConfig INSTANCE = new BuildConfig();
    private static int marker = 1;
    private static int counter;

    static {
        int step = counter + 35;
        marker = step % 128;
        if (step % 2 == 0) {
            int unused = 57 / 0;
        }
    }

    @Deprecated
    public BuildConfig() {
    }

    @Override
    public final boolean equals(Object obj) {
        int current = marker;
        int step = current + 37;
        counter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        if (this == obj) {
            return true;
        }
        step = current + 13;
        counter = step % 128;
        boolean sameType = obj instanceof BuildConfig;
        if (step % 2 != 0) {
            int unused = 39 / 0;
        }
        if (sameType) {
            return true;
        }
        step = current + 39;
        counter = step % 128;
        if (step % 2 == 0) {
            return false;
        }
        throw null;
    }

    @Override
    public final int hashCode() {
        int step = counter + 103;
        marker = step % 128;
        int hashCode = BuildConfig.class.hashCode();
        step = counter + 13;
        marker = step % 128;
        return hashCode;
    }
}
