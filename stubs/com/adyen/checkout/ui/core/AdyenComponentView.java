// Stand-in for Adyen Checkout v5 AdyenComponentView (ui-core 5.x is served but needs the unserved components-core 5.x):
// the view a component is attached to. The Google Pay component draws nothing in it (its sheet is
// a screen of its own), so there is nothing to attach.
package com.adyen.checkout.ui.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.adyen.checkout.googlepay.GooglePayComponent;

public class AdyenComponentView extends FrameLayout {
    public AdyenComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(GooglePayComponent component, LifecycleOwner lifecycleOwner) {
    }
}
