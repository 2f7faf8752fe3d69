// Stand-in for the messaging SDK's IterableActionContext (com.galsavan.iterableapi, not served): the action
// being run and where it came from.
package com.galsavan.iterableapi;

public class IterableActionContext {
    public final IterableAction action;
    public final String source;

    IterableActionContext(IterableAction action, String source) {
        this.action = action;
        this.source = source;
    }
}
