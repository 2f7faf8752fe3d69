// Stand-in for de.epay.segment.SegmentApplication (an outside analytics Application base, not served):
// a plain Application, so the app's Application subclass starts without the analytics service.
package de.epay.segment;

import android.app.Application;

public class SegmentApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
