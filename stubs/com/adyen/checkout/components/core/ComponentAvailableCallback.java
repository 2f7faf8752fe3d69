// Stand-in for Adyen Checkout v5 ComponentAvailableCallback (only v4 is served, under other packages).
package com.adyen.checkout.components.core;

public interface ComponentAvailableCallback {
    void onAvailabilityResult(boolean isAvailable, PaymentMethod paymentMethod);
}
