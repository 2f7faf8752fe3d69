// Stand-in for Adyen Checkout v5 GooglePayConfiguration (only v4 is served, under other packages): the
// merchant account and the amount the Google Pay sheet asks for, handed over as a Parcelable.
package com.adyen.checkout.googlepay;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePayConfiguration implements Parcelable {
    final String merchantAccount;
    final String currencyCode;
    final String totalPrice;

    public GooglePayConfiguration(String merchantAccount, String currencyCode, String totalPrice) {
        this.merchantAccount = merchantAccount;
        this.currencyCode = currencyCode;
        this.totalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(merchantAccount);
        dest.writeString(currencyCode);
        dest.writeString(totalPrice);
    }

    public static final Creator<GooglePayConfiguration> CREATOR = new Creator<GooglePayConfiguration>() {
        @Override
        public GooglePayConfiguration createFromParcel(Parcel source) {
            return new GooglePayConfiguration(source.readString(), source.readString(), source.readString());
        }

        @Override
        public GooglePayConfiguration[] newArray(int size) {
            return new GooglePayConfiguration[size];
        }
    };
}
