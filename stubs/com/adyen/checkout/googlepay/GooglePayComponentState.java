// Stand-in for Adyen Checkout v5 GooglePayComponentState (only v4 is served, under other packages): the
// submitted payment details and the Google Pay PaymentData they came from.
package com.adyen.checkout.googlepay;

import com.adyen.checkout.components.core.PaymentComponentData;
import com.google.android.gms.wallet.PaymentData;

public class GooglePayComponentState {
    private final PaymentComponentData data;
    private final PaymentData paymentData;

    GooglePayComponentState(PaymentComponentData data, PaymentData paymentData) {
        this.data = data;
        this.paymentData = paymentData;
    }

    public PaymentComponentData getData() {
        return data;
    }

    public PaymentData getPaymentData() {
        return paymentData;
    }
}
