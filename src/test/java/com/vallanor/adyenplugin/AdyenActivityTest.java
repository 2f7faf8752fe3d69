/*
 * Starts AdyenActivity with a payment method and a Google Pay configuration in its intent, and
 * checks what it hands back. Each test instance builds the activity and takes the sheet it started
 * for a result, then answers that sheet through the shadow and reads the result code and extras
 * the activity set before finishing. A googlepay method yields payment and billing-address JSON; a
 * cancelled sheet or a method of another type finishes with RESULT_CANCELED.
 */
package com.vallanor.adyenplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adyen.checkout.components.core.PaymentMethod;
import com.adyen.checkout.googlepay.GooglePayConfiguration;
import com.google.android.gms.wallet.PaymentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdyenActivityTest {
    /**
     * setup runs the activity up to resumed, and the sheet is already started by the time it
     * returns.
     */
    private final AdyenActivity activity = Robolectric.buildActivity(AdyenActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), AdyenActivity.class)
                    .putExtra("PAYMENT_METHOD", new PaymentMethod("googlepay"))
                    .putExtra("CHECKOUT_CONFIGURATION", new GooglePayConfiguration("MoneyTransferECOM", "EUR", "12.50")))
            .setup().get();
    private final ShadowActivity shadow = shadowOf(activity);
    /**
     * Field order matters: the shadow must exist before the started sheet can be taken from it.
     */
    private final ShadowActivity.IntentForResult sheet = shadow.getNextStartedActivityForResult();

    @Test
    public void googlePayReturnsThePaymentAndBillingAddress() {
        assertEquals(949, sheet.requestCode);
        Intent answer = new Intent();
        // Worked mapping: token tok-42 becomes googlePayToken and VISA googlePayCardNetwork;
        // address1, locality, countryCode and administrativeArea become street, city, country and
        // stateOrProvince, and postalCode keeps its name.
        PaymentData.fromJson("{\"paymentMethodData\":{\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"tok-42\"},"
                + "\"info\":{\"cardNetwork\":\"VISA\",\"billingAddress\":{\"address1\":\"1 Main St\",\"postalCode\":\"10115\","
                + "\"locality\":\"Berlin\",\"countryCode\":\"DE\",\"administrativeArea\":\"BE\"}}}}").putIntoIntent(answer);
        shadow.receiveResult(sheet.intent, Activity.RESULT_OK, answer);

        assertTrue(activity.isFinishing());
        // On success the activity finishes with 959, not RESULT_OK.
        assertEquals(959, shadow.getResultCode());
        assertEquals("{\"paymentMethod\":{\"type\":\"googlepay\",\"googlePayToken\":\"tok-42\",\"googlePayCardNetwork\":\"VISA\"}}",
                shadow.getResultIntent().getStringExtra("PAYMENT_RESPONSE"));
        assertEquals("{\"street\":\"1 Main St\",\"postalCode\":\"10115\",\"city\":\"Berlin\",\"country\":\"DE\",\"stateOrProvince\":\"BE\"}",
                shadow.getResultIntent().getStringExtra("BILLING_ADDRESS"));
    }

    @Test
    public void cancelledSheetFinishesWithoutAResult() {
        // A cancelled sheet brings no data intent.
        shadow.receiveResult(sheet.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }

    @Test
    public void withoutGooglePayItFinishesWithoutAResult() {
        // With a "scheme" method the activity finishes during setup and starts no sheet.
        AdyenActivity card = Robolectric.buildActivity(AdyenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdyenActivity.class)
                        .putExtra("PAYMENT_METHOD", new PaymentMethod("scheme"))
                        .putExtra("CHECKOUT_CONFIGURATION", new GooglePayConfiguration("MoneyTransferECOM", "EUR", "12.50")))
                .setup().get();
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());
    }
}
