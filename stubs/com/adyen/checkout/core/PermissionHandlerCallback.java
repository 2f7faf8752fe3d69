// Stand-in for Adyen Checkout v5 PermissionHandlerCallback (only v4 is served, under other packages); Google Pay asks for no
// permission, so nothing is called on it.
package com.adyen.checkout.core;

public interface PermissionHandlerCallback {
}
