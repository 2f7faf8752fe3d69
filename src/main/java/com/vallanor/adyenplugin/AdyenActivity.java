/*
 * Translucent activity that takes one Google Pay payment through the Adyen checkout component and
 * returns the payment data to whatever started it. onCreate reads the payment method and
 * configuration from intent extras and asks the component provider whether Google Pay is
 * available. If it is, the activity builds the component, attaches it to the layout's view and
 * opens the Google Pay sheet, whose result comes back through onActivityResult into the component.
 * onSubmit serializes the payment data, pulls out an optional billing address and finishes with
 * both as string extras. Unavailability or a component error finishes without any data.
 */
package com.vallanor.adyenplugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.adyen.checkout.components.core.ActionComponentData;
import com.adyen.checkout.components.core.ComponentAvailableCallback;
import com.adyen.checkout.components.core.ComponentCallback;
import com.adyen.checkout.components.core.ComponentError;
import com.adyen.checkout.components.core.PaymentComponentData;
import com.adyen.checkout.components.core.PaymentMethod;
import com.adyen.checkout.core.PermissionHandlerCallback;
import com.adyen.checkout.googlepay.GooglePayComponent;
import com.adyen.checkout.googlepay.GooglePayComponentState;
import com.adyen.checkout.googlepay.GooglePayConfiguration;
import com.adyen.checkout.ui.core.AdyenComponentView;
import com.google.android.gms.wallet.PaymentData;
import com.renvotix.moneytransfer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AdyenActivity extends AppCompatActivity {
    public final String TAG = AdyenActivity.class.getSimpleName();

    /**
     * Request code for the Google Pay sheet, used both when opening it and when routing its
     * result.
     */
    private static final int REQUEST_CODE = 949;
    /**
     * Used below as the result code passed to setResult, not as a request code.
     */
    private static final int ADYEN_PLUGIN_REQUEST_CODE = 959;
    /**
     * Set only after the availability check succeeds and stays null before that.
     */
    private GooglePayComponent googlePayComponent;
    private PaymentMethod paymentMethod;
    private GooglePayConfiguration checkoutConfiguration;

    private AdyenComponentView adyenComponentView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            // Hands the sheet's result code and data to the component, which reports back through
            // the callback registered in isGoogleAvailable.
            googlePayComponent.handleActivityResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView to take effect. It lets the activity show
        // over its caller without a title bar.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.adyen_component_layout);

        // Both extras are read as Parcelables under these keys and are null if the starter did not
        // supply them.
        paymentMethod = getIntent().getParcelableExtra("PAYMENT_METHOD");
        checkoutConfiguration = getIntent().getParcelableExtra("CHECKOUT_CONFIGURATION");

        isGoogleAvailable();
    }

    private void isGoogleAvailable(){
        // The availability check runs asynchronously and uses the application context.
        GooglePayComponent.PROVIDER.isAvailable(
                this.getApplication(),
                paymentMethod,
                checkoutConfiguration,
                new ComponentAvailableCallback() {
                    @SuppressLint("ResourceType")
                    @Override
                    public void onAvailabilityResult(boolean isAvailable, @NonNull PaymentMethod paymentMethod) {
                        if (isAvailable) {
                            // Uses the PaymentMethod handed to the availability callback, which
                            // shadows the field of the same name.
                            googlePayComponent = GooglePayComponent.PROVIDER.get(
                                    AdyenActivity.this,
                                    paymentMethod,
                                    checkoutConfiguration,
                                    new ComponentCallback<GooglePayComponentState>() {
                                        @Override
                                        public void onError(@NonNull ComponentError componentError) {
                                            // finish() without setResult, so the caller receives
                                            // RESULT_CANCELED.
                                            finish();
                                        }

                                        @Override
                                        public void onStateChanged(@NonNull GooglePayComponentState googlePayComponentState) {
                                        }

                                        @Override
                                        public void onSubmit(@NonNull GooglePayComponentState googlePayComponentState) {
                                            // Stays "{}" when no address is found, so the
                                            // BILLING_ADDRESS extra is always present.
                                            JSONObject billingAddressJson = new JSONObject();

                                            JSONObject paymentJson = PaymentComponentData.SERIALIZER.serialize(googlePayComponentState.getData());

                                            PaymentData paymentData = googlePayComponentState.getPaymentData();

                                            if (paymentData != null) {
                                                try {
                                                    // Follows paymentMethodData.info.billingAddress.
                                                    // getJSONObject throws if either of the first two
                                                    // levels is missing, and the catch below absorbs
                                                    // that, while optJSONObject lets the address itself
                                                    // be absent.
                                                    JSONObject rootJson = new JSONObject(paymentData.toJson());
                                                    JSONObject billingAddress = rootJson.getJSONObject("paymentMethodData")
                                                            .getJSONObject("info")
                                                            .optJSONObject("billingAddress");

                                                    if (billingAddress != null) {
                                                        // Renames the Google Pay fields address1→street,
                                                        // locality→city, countryCode→country and
                                                        // administrativeArea→stateOrProvince, with optString
                                                        // giving "" for absent ones. For example,
                                                        // {"address1":"1 Main St","locality":"Springfield"}
                                                        // becomes street "1 Main St", city "Springfield",
                                                        // and "" for the rest.
                                                        billingAddressJson.put("street", billingAddress.optString("address1"));
                                                        billingAddressJson.put("postalCode", billingAddress.optString("postalCode"));
                                                        billingAddressJson.put("city", billingAddress.optString("locality"));
                                                        billingAddressJson.put("country", billingAddress.optString("countryCode"));
                                                        billingAddressJson.put("stateOrProvince", billingAddress.optString("administrativeArea"));
                                                    }
                                                } catch (JSONException e) {
                                                    // Billing address is optional; malformed data is ignored
                                                }
                                            }

                                            Intent resultIntent = new Intent();
                                            // Both payloads travel as JSON strings, so the
                                            // receiver has to parse them back.
                                            resultIntent.putExtra("PAYMENT_RESPONSE", paymentJson.toString());
                                            resultIntent.putExtra("BILLING_ADDRESS", billingAddressJson.toString());
                                            // The activity returns with result code 959 instead of
                                            // RESULT_OK.
                                            setResult(ADYEN_PLUGIN_REQUEST_CODE, resultIntent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdditionalDetails(@NonNull ActionComponentData actionComponentData) {
                                        }

                                        @Override
                                        public void onPermissionRequest(@NonNull String s, @NonNull PermissionHandlerCallback permissionHandlerCallback) {
                                        }
                                    },
                                    null,
                                    null
                            );

                            // The layout adyen_component_layout must contain a view with this id.
                            // attach binds the component to this activity as its lifecycle owner.
                            adyenComponentView = findViewById(R.id.ADYEN_PLUGIN_VIEW);
                            adyenComponentView.attach(googlePayComponent, AdyenActivity.this);
                            // Opens the sheet, and its outcome returns under REQUEST_CODE to
                            // onActivityResult.
                            googlePayComponent.startGooglePayScreen(AdyenActivity.this, REQUEST_CODE);
                        } else {
                            // Without Google Pay the caller gets the default RESULT_CANCELED.
                            finish();
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
