// Stand-in for Adyen Checkout v5 ComponentError (only v4 is served, under other packages): the failure a component reports.
package com.adyen.checkout.components.core;

public class ComponentError {
    public final Exception exception;

    public ComponentError(Exception exception) {
        this.exception = exception;
    }
}
