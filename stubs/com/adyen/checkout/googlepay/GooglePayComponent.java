// Stand-in for Adyen Checkout v5 GooglePayComponent and its PROVIDER (only v4 is served, under other
// packages). Google Pay is available for a "googlepay"/"paywithgoogle" payment method with a configuration;
// startGooglePayScreen opens the payment sheet with the PaymentDataRequest (JSON) built from the
// configuration; handleActivityResult turns the PaymentData the sheet hands back into the submitted
// details {type, googlePayToken, googlePayCardNetwork}.
package com.adyen.checkout.googlepay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.adyen.checkout.components.core.ComponentAvailableCallback;
import com.adyen.checkout.components.core.ComponentCallback;
import com.adyen.checkout.components.core.ComponentError;
import com.adyen.checkout.components.core.PaymentComponentData;
import com.adyen.checkout.components.core.PaymentMethod;
import com.google.android.gms.wallet.PaymentData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayComponent {
    public static final Provider PROVIDER = new Provider();
    private static final String ACTION_PAYMENT_SHEET = "com.adyen.checkout.googlepay.PAYMENT_SHEET";
    private static final String EXTRA_PAYMENT_DATA_REQUEST = "paymentDataRequest";

    private final PaymentMethod paymentMethod;
    private final GooglePayConfiguration configuration;
    private final ComponentCallback<GooglePayComponentState> callback;

    private GooglePayComponent(PaymentMethod paymentMethod, GooglePayConfiguration configuration,
                               ComponentCallback<GooglePayComponentState> callback) {
        this.paymentMethod = paymentMethod;
        this.configuration = configuration;
        this.callback = callback;
    }

    public void startGooglePayScreen(Activity activity, int requestCode) {
        try {
            JSONObject tokenization = new JSONObject().put("type", "PAYMENT_GATEWAY").put("parameters",
                    new JSONObject().put("gateway", "adyen").put("gatewayMerchantId", configuration.merchantAccount));
            JSONObject card = new JSONObject().put("type", "CARD")
                    .put("parameters", new JSONObject().put("billingAddressRequired", true))
                    .put("tokenizationSpecification", tokenization);
            JSONObject request = new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray().put(card))
                    .put("transactionInfo", new JSONObject().put("totalPriceStatus", "FINAL")
                            .put("totalPrice", configuration.totalPrice).put("currencyCode", configuration.currencyCode));
            // Launches an activity for a private intent action carrying the request JSON; the
            // library instead loads payment data through Google Pay's PaymentsClient and resolves
            // that task for the result.
            activity.startActivityForResult(new Intent(ACTION_PAYMENT_SHEET)
                    .putExtra(EXTRA_PAYMENT_DATA_REQUEST, request.toString()), requestCode);
        } catch (JSONException e) {
            callback.onError(new ComponentError(e));
        }
    }

    public void handleActivityResult(int resultCode, Intent data) {
        PaymentData paymentData = resultCode == Activity.RESULT_OK ? PaymentData.getFromIntent(data) : null;
        if (paymentData == null) {
            callback.onError(new ComponentError(new Exception("Google Pay returned no payment data")));
            return;
        }
        try {
            JSONObject methodData = new JSONObject(paymentData.toJson()).getJSONObject("paymentMethodData");
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("type", paymentMethod.getType());
            details.put("googlePayToken", methodData.getJSONObject("tokenizationData").getString("token"));
            details.put("googlePayCardNetwork", methodData.getJSONObject("info").optString("cardNetwork"));
            GooglePayComponentState state = new GooglePayComponentState(new PaymentComponentData(new JSONObject(details)), paymentData);
            callback.onStateChanged(state);
            callback.onSubmit(state);
        } catch (JSONException e) {
            callback.onError(new ComponentError(e));
        }
    }

    public static final class Provider {
        public void isAvailable(Application application, PaymentMethod paymentMethod, GooglePayConfiguration configuration,
                                ComponentAvailableCallback callback) {
            String type = paymentMethod.getType();
            // Answers at once from the type and a non-null configuration only; the library also
            // asks Google Pay whether the device is ready to pay.
            callback.onAvailabilityResult(configuration != null
                    && ("googlepay".equals(type) || "paywithgoogle".equals(type)), paymentMethod);
        }

        public GooglePayComponent get(Activity activity, PaymentMethod paymentMethod, GooglePayConfiguration configuration,
                                      ComponentCallback<GooglePayComponentState> callback, Object order, String key) {
            return new GooglePayComponent(paymentMethod, configuration, callback);
        }
    }
}
