// Stand-in for Adyen Checkout v5 ComponentCallback (only v4 is served, under other packages).
package com.adyen.checkout.components.core;

import com.adyen.checkout.core.PermissionHandlerCallback;

public interface ComponentCallback<T> {
    void onError(ComponentError componentError);

    void onStateChanged(T state);

    void onSubmit(T state);

    void onAdditionalDetails(ActionComponentData actionComponentData);

    void onPermissionRequest(String requiredPermission, PermissionHandlerCallback permissionCallback);
}
