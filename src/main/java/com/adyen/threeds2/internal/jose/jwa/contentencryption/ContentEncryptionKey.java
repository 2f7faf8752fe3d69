package com.adyen.threeds2.internal.jose.jwa.contentencryption;

import decoder.state.IndexHolder;

// Holds an outlined hidden-string decoder step: moves to the next char.
public final class ContentEncryptionKey {
    private ContentEncryptionKey() {
    }

    public static void incrementIndex(IndexHolder from, IndexHolder to) {
        to.index = from.index + 1;
    }
}
