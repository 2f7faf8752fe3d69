// Stand-in for Adyen Checkout v5 PaymentMethod (only v4 is served, under other packages): a payment method by its type
// ("googlepay", "scheme", ...), handed over as a Parcelable.
package com.adyen.checkout.components.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMethod implements Parcelable {
    private final String type;

    public PaymentMethod(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source.readString());
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
