// Stand-in for the messaging SDK's in-app message manager (com.galsavan.iterableapi, not served): holds the
// auto-display switch (no in-app messages arrive here).
package com.galsavan.iterableapi;

public class IterableInAppManager {
    private boolean autoDisplayPaused;

    public void setAutoDisplayPaused(boolean paused) {
        autoDisplayPaused = paused;
    }

    public boolean isAutoDisplayPaused() {
        return autoDisplayPaused;
    }
}
