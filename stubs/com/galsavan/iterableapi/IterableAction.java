// Stand-in for the messaging SDK's IterableAction (com.galsavan.iterableapi, not served): an action by type,
// "openUrl" for links, the action's name for custom actions.
package com.galsavan.iterableapi;

public class IterableAction {
    private final String type;

    IterableAction(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
