// Stand-in for Adyen Checkout v5 ActionComponentData (only v4 is served, under other packages): the details of an additional
// action; Google Pay needs none.
package com.adyen.checkout.components.core;

public class ActionComponentData {
}
