// Stand-in for Adyen Checkout v5 PaymentComponentData and its SERIALIZER (only v4 is served, under other packages): the
// payment method details a component submits, serialized as {"paymentMethod": {...}}.
package com.adyen.checkout.components.core;

import java.util.Collections;

import org.json.JSONObject;

public class PaymentComponentData {
    public static final Serializer SERIALIZER = new Serializer();

    private final JSONObject paymentMethod;

    public PaymentComponentData(JSONObject paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public static final class Serializer {
        public JSONObject serialize(PaymentComponentData data) {
            return new JSONObject(Collections.singletonMap("paymentMethod", data.paymentMethod));
        }
    }
}
