// Stand-in for the messaging SDK's IterableCustomActionHandler (com.galsavan.iterableapi, not served).
package com.galsavan.iterableapi;

public interface IterableCustomActionHandler {
    boolean handleIterableCustomAction(IterableAction action, IterableActionContext actionContext);
}
